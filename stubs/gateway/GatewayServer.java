package gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the gateway server that the driver in JData2_0.sql talks to; the real server is
 * not part of this project and cannot be had. It speaks the wire protocol of ../shared/GATEWAY.md
 * on localhost, one thread per connection, and hands every call on to an in-memory H2 database
 * (jdbc:h2:mem:&lt;databaseName&gt;) opened with the connection's user and password.
 * Start: main(port); tests use start(0) and stop().
 * Connection commands as the driver's $Connection sends them: CONN_ISOLATION and CONN_READONLY
 * set the value given and reply with the value in force (with no argument they only reply);
 * CONN_CLOSE_STATEMENTS names the statement ids to release; CONN_PING reads the table named.
 * A cancel (statement command 97) arrives on a socket of its own and cancels the running
 * statement of that id, ids being unique over the driver's connections.
 */
public class GatewayServer {
	private final ServerSocket server;
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws Exception {
		GatewayServer g = start(Integer.parseInt(args[0]));
		System.out.println("Gateway stand-in listening on localhost:" + g.getPort());
	}

	public static GatewayServer start(int port) throws IOException {
		GatewayServer g = new GatewayServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread t = new Thread(g::accept, "gateway-accept");
		t.start();
		return g;
	}

	private GatewayServer(ServerSocket server) {
		this.server = server;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Closes the listening socket and every connection. */
	public void stop() throws IOException {
		server.close();
		for (Session s : sessions)
			s.socket.close();
	}

	private void accept() {
		try {
			while (true) {
				Session s = new Session(server.accept());
				sessions.add(s);
				new Thread(s, "gateway-session").start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	/** The state of one statement id: its H2 statement, current result set and cursor. */
	static class Stmt {
		Statement st;
		boolean prepared;
		int type = ResultSet.TYPE_FORWARD_ONLY, concur = ResultSet.CONCUR_READ_ONLY;
		ResultSet rs;
		String cursorName = "";
		int lowRow; // lowest-numbered row sent by the last fetch
		List<int[]> outParams = new ArrayList<>(); // index, type
	}

	/** One client socket. */
	class Session implements Runnable {
		final Socket socket;
		Connection db;
		boolean unicode, readOnly;
		Charset charset = StandardCharsets.UTF_8;
		final Map<Integer, Stmt> stmts = new ConcurrentHashMap<>();

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					int objectType = in.readByte();
					int command = in.readByte();
					in.readInt(); // object id
					int statementId = in.readInt();
					byte[][] args = new byte[in.readInt()][];
					for (int i = 0; i < args.length; i++) {
						args[i] = new byte[in.readInt()];
						in.readFully(args[i]);
					}
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					String error = "";
					try {
						dispatch(objectType, command, statementId, args, new DataOutputStream(reply));
					} catch (Exception e) {
						error = e.getMessage() == null ? e.toString() : e.getMessage();
					}
					byte[] r = reply.toByteArray(), m = error.getBytes(StandardCharsets.UTF_8);
					out.writeInt(r.length);
					out.write(r);
					out.writeInt(m.length);
					out.write(m);
					out.flush();
				}
			} catch (EOFException e) {
				// client went away
			} catch (IOException e) {
				// socket closed
			} finally {
				sessions.remove(this);
				try {
					if (db != null)
						db.close();
				} catch (SQLException e) {
				}
			}
		}

		void dispatch(int objectType, int command, int id, byte[][] args, DataOutputStream out) throws Exception {
			switch (objectType) {
			case 1: connection(command, args, out); break;
			case 2: statement(command, id, args, out); break;
			case 3: resultSet(command, stmt(id), args, out); break;
			case 4: columnMetaData(stmt(id), out); break;
			case 5: databaseMetaData(command, args, out); break;
			default: throw new SQLException("Unknown object type " + objectType);
			}
		}

		Stmt stmt(int id) {
			return stmts.computeIfAbsent(id, k -> new Stmt());
		}

		String text(byte[] b) {
			return new String(b);
		}

		void connection(int command, byte[][] args, DataOutputStream out) throws Exception {
			switch (command) {
			case 1: // connect
				Properties p = new Properties();
				for (byte[] a : args) {
					String s = text(a);
					int i = s.indexOf('=');
					p.setProperty(s.substring(0, i), s.substring(i + 1));
				}
				String cs = p.getProperty("characterSet");
				unicode = "Unicode".equals(cs);
				charset = unicode ? StandardCharsets.UTF_16LE : cs != null ? Charset.forName(cs) : StandardCharsets.UTF_8;
				db = DriverManager.getConnection("jdbc:h2:mem:" + p.getProperty("databaseName", "") + ";DB_CLOSE_DELAY=-1",
						p.getProperty("user", ""), p.getProperty("password", ""));
				break;
			case 2: db.setAutoCommit(text(args[0]).equals("1")); break;
			case 3: db.commit(); break;
			case 4: db.rollback(); break;
			case 5:
				if (args.length > 0)
					db.setTransactionIsolation(Integer.parseInt(text(args[0])));
				textCell(out, String.valueOf(db.getTransactionIsolation()));
				break;
			case 6:
				if (args.length > 0) {
					readOnly = text(args[0]).equals("1");
					db.setReadOnly(readOnly);
				}
				textCell(out, readOnly ? "1" : "0");
				break;
			case 7: textCell(out, db.getCatalog()); break;
			case 8: textCell(out, db.nativeSQL(text(args[0]))); break;
			case 9: db.close(); break;
			case 10: // close the statements of a logical handle
				for (byte[] a : args)
					close(stmts.remove(Integer.parseInt(text(a))));
				break;
			case 11: db.setCatalog(text(args[0])); break;
			case 99: // is the table there and readable
				try (Statement s = db.createStatement()) {
					s.executeQuery("SELECT * FROM " + text(args[0]) + " WHERE 1=0").close();
				}
				break;
			default: throw new SQLException("Unknown connection command " + command);
			}
		}

		void close(Stmt s) throws SQLException {
			if (s == null)
				return;
			if (s.rs != null)
				s.rs.close();
			if (s.st != null)
				s.st.close();
		}

		void statement(int command, int id, byte[][] args, DataOutputStream out) throws Exception {
			if (command == 97) { // cancel, on a socket of its own
				for (Session other : sessions) {
					Stmt s = other.stmts.get(id);
					if (s != null && s.st != null)
						s.st.cancel();
				}
				return;
			}
			Stmt s = stmt(id);
			switch (command) {
			case 1: execute(s, args, out); break;
			case 2: close(stmts.remove(id)); break;
			case 3:
			case 11: {
				s.type = cursorType(text(args[0]));
				s.concur = concurrency(text(args[1]));
				String sql = new String(args[2], unicode ? StandardCharsets.UTF_16LE : Charset.defaultCharset());
				s.st = command == 3 ? db.prepareStatement(sql, s.type, s.concur) : db.prepareCall(sql, s.type, s.concur);
				s.prepared = true;
				break;
			}
			case 4:
				if (s.prepared)
					executePrepared(s, args, out);
				else
					executeMetaQuery(s, args, out);
				break;
			case 5: { // out parameters
				int max = 0;
				for (int[] o : s.outParams)
					max = Math.max(max, o[0]);
				for (int i = 1; i <= max; i++) {
					int type = Types.NULL;
					for (int[] o : s.outParams)
						if (o[0] == i)
							type = o[1];
					valueCell(out, type, type == Types.NULL ? null : ((CallableStatement) s.st).getObject(i));
				}
				break;
			}
			case 7: batch(s, args, out); break;
			case 8: preparedBatch(s, args, out); break;
			case 9: { // more results
				boolean more = s.st.getMoreResults();
				s.rs = more ? s.st.getResultSet() : null;
				cell(out, Types.TINYINT, false, new byte[] {(byte) (more ? 1 : 0)});
				intCell(out, more ? -1 : s.st.getUpdateCount());
				if (more)
					columns(out, s.rs);
				break;
			}
			default: throw new SQLException("Unknown statement command " + command);
			}
		}

		int cursorType(String s) {
			int t = Integer.parseInt(s);
			return t == 0 ? ResultSet.TYPE_FORWARD_ONLY : t;
		}

		int concurrency(String s) {
			int c = Integer.parseInt(s);
			return c == 0 ? ResultSet.CONCUR_READ_ONLY : c;
		}

		/** Applies slots 0-7 of an execute to the statement. */
		void settings(Stmt s, byte[][] args) throws SQLException {
			s.st.setMaxFieldSize(Integer.parseInt(text(args[0])));
			// H2 refuses a fetch size above max rows, so the fetch size is set with no limit in force.
			s.st.setMaxRows(0);
			s.st.setFetchSize(Integer.parseInt(text(args[5])));
			s.st.setMaxRows(Integer.parseInt(text(args[1])));
			s.st.setQueryTimeout(Integer.parseInt(text(args[2])));
			s.st.setEscapeProcessing(Boolean.parseBoolean(text(args[3])));
			s.cursorName = text(args[4]);
		}

		/** Slot 9 and batch SQL are UTF-16LE when the first flag char of slot 8 is '1'. */
		String sql(byte[][] args, int slot) {
			return new String(args[slot], args[8].length > 0 && args[8][0] == '1' ? StandardCharsets.UTF_16LE : Charset.defaultCharset());
		}

		void execute(Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			if (s.st == null) {
				s.type = cursorType(text(args[6]));
				s.concur = concurrency(text(args[7]));
				s.st = db.createStatement(s.type, s.concur);
			}
			settings(s, args);
			boolean isQuery = s.st.execute(sql(args, 9));
			result(s, isQuery ? s.st.getResultSet() : null, s.st.getUpdateCount(), out);
		}

		/** The execute reply: the update count cell, then for a result set its columns. */
		void result(Stmt s, ResultSet rs, int count, DataOutputStream out) throws Exception {
			s.rs = rs;
			s.lowRow = 0;
			intCell(out, rs == null ? count : -1);
			if (rs != null)
				columns(out, rs);
		}

		void columns(DataOutputStream out, ResultSet rs) throws Exception {
			ResultSetMetaData md = rs.getMetaData();
			textCell(out, String.valueOf(md.getColumnCount()));
			for (int i = 1; i <= md.getColumnCount(); i++) {
				textCell(out, md.getColumnLabel(i));
				textCell(out, String.valueOf(md.getScale(i)));
			}
		}

		void executePrepared(Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			settings(s, args);
			PreparedStatement ps = (PreparedStatement) s.st;
			s.outParams.clear();
			ps.clearParameters();
			bind(args, 10, ps, null, s);
			boolean isQuery = ps.execute();
			result(s, isQuery ? ps.getResultSet() : null, ps.getUpdateCount(), out);
		}

		/**
		 * Binds the parameter pairs from args[pos] up to the end marker, to a prepared statement or
		 * to the columns of an updatable result set; returns the position after the marker.
		 */
		int bind(byte[][] args, int pos, PreparedStatement ps, ResultSet rs, Stmt s) throws Exception {
			for (; args[pos][4] != 99; pos += 2) {
				byte[] h = args[pos];
				int index = ((h[0] & 0xFF) << 8) | (h[1] & 0xFF);
				int type = (short) (((h[2] & 0xFF) << 8) | (h[3] & 0xFF));
				int io = h[4];
				if (io != 1) {
					Object value = h[5] == 1 ? null : decode(type, args[pos + 1]);
					if (rs != null)
						rs.updateObject(index, value);
					else if (value == null)
						ps.setNull(index, Types.NULL);
					else
						ps.setObject(index, value);
				}
				if (io != 0) {
					((CallableStatement) ps).registerOutParameter(index, type);
					s.outParams.add(new int[] {index, type});
				}
			}
			return pos + 2;
		}

		Object decode(int type, byte[] b) {
			String t = type == Types.CHAR ? new String(b, charset) : new String(b, StandardCharsets.ISO_8859_1);
			switch (type) {
			case -8: return new String(b, StandardCharsets.UTF_16LE);
			case Types.VARBINARY: return b;
			case Types.INTEGER: return Integer.valueOf(t);
			case Types.BIGINT: return Long.valueOf(t);
			case Types.SMALLINT: return Short.valueOf(t);
			case Types.TINYINT: return Byte.valueOf(t);
			case Types.DOUBLE:
			case Types.FLOAT: return Double.valueOf(t);
			case Types.DECIMAL:
			case Types.NUMERIC: return new BigDecimal(t);
			case Types.BIT: return t.equals("1");
			case Types.DATE: return java.sql.Date.valueOf(t);
			case Types.TIME: return Time.valueOf(t);
			case Types.TIMESTAMP: return Timestamp.valueOf(t);
			default: return t;
			}
		}

		void batch(Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			if (s.st == null)
				s.st = db.createStatement();
			for (int i = 10; i < args.length; i++)
				intCell(out, s.st.executeUpdate(sql(args, i)));
		}

		void preparedBatch(Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			PreparedStatement ps = (PreparedStatement) s.st;
			for (int pos = 10; pos < args.length;) {
				ps.clearParameters();
				pos = bind(args, pos, ps, null, s);
				intCell(out, ps.executeUpdate());
			}
		}

		/** A statement never prepared: slot 9 names the DatabaseMetaData method, its arguments follow. */
		void executeMetaQuery(Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			String name = text(args[9]).trim();
			List<String> meta = new ArrayList<>();
			for (int i = 10; i < args.length; i++)
				meta.add(text(args[i]).equals("null") ? null : text(args[i]));
			Method method = null;
			for (Method m : DatabaseMetaData.class.getMethods())
				if (m.getName().equals(name) && m.getParameterCount() <= meta.size()
						&& (method == null || m.getParameterCount() > method.getParameterCount()))
					method = m;
			if (method == null)
				throw new SQLException("Unknown meta query " + name);
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String v = meta.get(i);
				if (v == null || types[i] == String.class)
					values[i] = v;
				else if (types[i] == int.class)
					values[i] = Integer.valueOf(v);
				else if (types[i] == boolean.class)
					values[i] = Boolean.valueOf(v);
				else
					values[i] = v.split(",");
			}
			result(s, (ResultSet) method.invoke(db.getMetaData(), values), 0, out);
		}

		void resultSet(int command, Stmt s, byte[][] args, DataOutputStream out) throws Exception {
			ResultSet rs = s.rs;
			switch (command) {
			case 1: fetch(s, text(args[0]), Integer.parseInt(text(args[1])), out); break;
			case 2:
				if (rs != null)
					rs.close();
				s.rs = null;
				break;
			case 3: textCell(out, s.cursorName.length() > 0 ? s.cursorName : "CURSOR_" + System.identityHashCode(s)); break;
			case 4:
				rs.moveToInsertRow();
				try {
					bind(args, 1, null, rs, s);
					rs.insertRow();
				} finally {
					rs.moveToCurrentRow();
				}
				break;
			case 5:
				rs.absolute(Integer.parseInt(text(args[0])));
				bind(args, 1, null, rs, s);
				rs.updateRow();
				break;
			case 6:
				rs.absolute(Integer.parseInt(text(args[0])));
				rs.deleteRow();
				break;
			default: throw new SQLException("Unknown result set command " + command);
			}
		}

		/** Sends up to n rows from "orient:pos"; see GATEWAY.md for the orients. */
		void fetch(Stmt s, String where, int n, DataOutputStream out) throws Exception {
			ResultSet rs = s.rs;
			if (rs == null)
				return;
			char orient = where.charAt(0);
			int pos = Integer.parseInt(where.substring(2));
			boolean down = orient == 'P' || (orient == 'A' && pos < 0);
			boolean on; // the cursor stands on the first row to send
			if (orient == 'A')
				on = rs.absolute(pos);
			else if (orient == 'P')
				on = s.lowRow > 1 && rs.absolute(s.lowRow - 1);
			else
				on = rs.next();
			int sent = 0;
			while (on && sent < n) {
				row(out, rs);
				sent++;
				s.lowRow = down || sent == 1 ? rs.getRow() : s.lowRow;
				if (sent < n)
					on = down ? rs.previous() : rs.next();
			}
			if (sent == 0) // ran off the end: P:0 then starts from the last row
				s.lowRow = rs.getType() != ResultSet.TYPE_FORWARD_ONLY && rs.isAfterLast() && rs.last() ? rs.getRow() + 1 : 0;
		}

		void row(DataOutputStream out, ResultSet rs) throws Exception {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				valueCell(out, md.getColumnType(i), rs.getObject(i));
		}

		void columnMetaData(Stmt s, DataOutputStream out) throws Exception {
			ResultSetMetaData md = s.rs != null ? s.rs.getMetaData() : ((PreparedStatement) s.st).getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Object[] v = {md.getColumnLabel(i), md.getCatalogName(i), md.getColumnDisplaySize(i), md.getColumnType(i),
						md.getColumnTypeName(i), md.getPrecision(i), md.getScale(i), md.getSchemaName(i), md.getTableName(i),
						md.isAutoIncrement(i), md.isCaseSensitive(i), md.isCurrency(i), md.isDefinitelyWritable(i),
						md.isNullable(i), md.isReadOnly(i), md.isSearchable(i), !md.isSigned(i), md.isWritable(i)};
				for (Object o : v)
					textCell(out, o instanceof Boolean ? ((Boolean) o ? "1" : "0") : String.valueOf(o));
			}
		}

		/** The 67 values in the index order of $DatabaseMetaData.GetData; 12 is unused. */
		final String[] META = {"allProceduresAreCallable", "allTablesAreSelectable", "supportsTransactions",
				"getCatalogSeparator", "getCatalogTerm", "getDatabaseProductName", "getDatabaseProductVersion",
				"getExtraNameCharacters", "getProcedureTerm", "getSchemaTerm", "getSearchStringEscape", "getSQLKeywords",
				null, "getDefaultTransactionIsolation", "isCatalogAtStart", "supportsExpressionsInOrderBy",
				"supportsOrderByUnrelated", "supportsGroupByUnrelated", "supportsGroupBy", "supportsMixedCaseIdentifiers",
				"storesUpperCaseIdentifiers", "storesLowerCaseIdentifiers", "storesMixedCaseIdentifiers",
				"supportsMixedCaseQuotedIdentifiers", "storesUpperCaseQuotedIdentifiers",
				"storesLowerCaseQuotedIdentifiers", "storesMixedCaseQuotedIdentifiers",
				"supportsCatalogsInDataManipulation", "supportsCatalogsInIndexDefinitions",
				"supportsCatalogsInPrivilegeDefinitions", "supportsCatalogsInProcedureCalls",
				"supportsCatalogsInTableDefinitions", "supportsSchemasInDataManipulation",
				"supportsSchemasInIndexDefinitions", "supportsSchemasInPrivilegeDefinitions",
				"supportsSchemasInProcedureCalls", "supportsSchemasInTableDefinitions", "supportsOpenCursorsAcrossCommit",
				"supportsOpenCursorsAcrossRollback", "supportsOpenStatementsAcrossCommit",
				"supportsOpenStatementsAcrossRollback", "getNumericFunctions", "getStringFunctions",
				"getSystemFunctions", "getTimeDateFunctions", "supportsPositionedUpdate", "supportsPositionedDelete",
				"getMaxBinaryLiteralLength", "getMaxCharLiteralLength", "getMaxCatalogNameLength",
				"getMaxColumnNameLength", "getMaxColumnsInGroupBy", "getMaxColumnsInIndex", "getMaxColumnsInOrderBy",
				"getMaxColumnsInSelect", "getMaxColumnsInTable", "getMaxConnections", "getMaxCursorNameLength",
				"getMaxIndexLength", "getMaxProcedureNameLength", "getMaxRowSize", "getMaxSchemaNameLength",
				"getMaxStatementLength", "getMaxStatements", "getMaxTableNameLength", "getMaxTablesInSelect",
				"getMaxUserNameLength"};

		void databaseMetaData(int command, byte[][] args, DataOutputStream out) throws Exception {
			if (command == 99) { // trace
				System.out.println("gateway trace: " + text(args[0]));
				return;
			}
			DatabaseMetaData md = db.getMetaData();
			for (String name : META) {
				Object v = name == null ? "" : DatabaseMetaData.class.getMethod(name).invoke(md);
				textCell(out, v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
			}
		}

		void cell(DataOutputStream out, int type, boolean isNull, byte[] data) throws IOException {
			out.writeInt(data.length);
			out.writeByte(type);
			out.writeByte(isNull ? 1 : 0);
			out.write(data);
		}

		void intCell(DataOutputStream out, int n) throws IOException {
			cell(out, Types.INTEGER, false, new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		}

		/** A name, number or flag: plain text. */
		void textCell(DataOutputStream out, String s) throws IOException {
			if (s == null)
				cell(out, Types.VARCHAR, true, new byte[0]);
			else
				cell(out, Types.VARCHAR, false, s.getBytes());
		}

		/** A value as GATEWAY.md says: text, raw binary, or a string in the connection's character set. */
		void valueCell(DataOutputStream out, int type, Object v) throws Exception {
			if (type == Types.BOOLEAN)
				type = Types.BIT;
			else if (type == Types.BLOB)
				type = Types.LONGVARBINARY;
			else if (type == Types.CLOB || type == Types.NCLOB)
				type = Types.LONGVARCHAR;
			else if (type != (byte) type)
				type = Types.VARCHAR;
			if (v == null) {
				cell(out, type, true, new byte[0]);
				return;
			}
			if (v instanceof Blob)
				v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
			if (v instanceof Clob)
				v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
			String t;
			if (v instanceof byte[]) {
				cell(out, type, false, (byte[]) v);
				return;
			} else if (v instanceof Boolean)
				t = (Boolean) v ? "1" : "0";
			else if (v instanceof Number)
				t = new BigDecimal(v.toString()).toPlainString();
			else if (v instanceof Timestamp)
				t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(v);
			else if (v instanceof java.util.Date)
				t = v.toString();
			else {
				cell(out, unicode ? Types.NVARCHAR : type, false, v.toString().getBytes(charset));
				return;
			}
			cell(out, type, false, t.getBytes(StandardCharsets.ISO_8859_1));
		}
	}
}
