/*
 * Implements JDBC prepared statements on top of $Statement. init sends the statement text with a
 * STAT_PREPARE request, the setters store values in oBound, and the execute methods run through
 * $Statement with an empty SQL string. addBatch snapshots oBound into oBatchBoundParams, and
 * executeBatch packs the statement fields followed by every snapshot into one STAT_BATCH_PREPARED
 * request, then clears the batch. Stream, row id, national character and XML setters, among
 * others, throw through NotSupported, which $CallableStatement reuses.
 */
package JData2_0.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

public class $PreparedStatement extends $Statement implements PreparedStatement {

	// these params are written over the bound params when
	// a batch is executed - that way the vector is tagged
	// on the end of the prepare
	protected Vector oBatchBoundParams;

	/**
	 * Builds a statement with no connection and sends nothing; $CallableStatement runs it
	 * implicitly before its own setup.
	 */
	public $PreparedStatement() {
		nObjectType = TYPE_STATEMENT; // Prepared/Callable
		oBound = new $BoundParams();
	}

	protected $PreparedStatement($Connection connection, String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		init(connection, sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * Stores the connection and cursor settings and takes a new object id that doubles as the
	 * statement id. It also keeps the text in sUserSQL for the batch SELECT check, then sends
	 * STAT_PREPARE with result set type, concurrency and the text as its three fields.
	 */
	protected void init($Connection connection, String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		cConnection = connection;

		nCursorType = resultSetType;
		nCursorConcur = resultSetConcurrency;

		nObjectId = cConnection.NextId(true);
		nStatementId = nObjectId;

		byte[][] b = new byte[3][];

		b[0] = String.valueOf(resultSetType).getBytes();
		b[1] = String.valueOf(resultSetConcurrency).getBytes();

		// The text goes as unicodeBytes on a Unicode connection and in the platform default
		// charset otherwise.
		if (cConnection.isUnicode()) {
			b[2] = unicodeBytes(sql);
		} else {
			b[2] = sql.getBytes();
		}

		nObjectType = TYPE_STATEMENT; // Prepared/Callable
		oBound = new $BoundParams();
		nFetchSize = connection.nFetchSize;
		sUserSQL = sql;
		Send(STAT_PREPARE, b);
	}

	/**
	 * Always throws; it is shared by the unsupported setters here and by the unsupported getters
	 * and setters in $CallableStatement.
	 */
	protected void NotSupported() throws SQLException {
		throw new SQLException("Not Supported");
	}

	public void clearParameters() throws SQLException {
		oBound.ClearParameters();
	}

	/**
	 * An empty SQL string is passed because init has already sent the statement text; executeQuery
	 * and executeUpdate do the same.
	 */
	public boolean execute() throws SQLException {
		return super.execute("");
	}

	public ResultSet executeQuery() throws SQLException {
		return super.executeQuery("");
	}

	public int executeUpdate() throws SQLException {
		return super.executeUpdate("");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		oBound.setAsciiStream(parameterIndex, x, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		oBound.setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		oBound.setBinaryStream(parameterIndex, x, length);
	}

	public void setBoolean(int parameterIndex, boolean bit) throws SQLException {
		oBound.setBoolean(parameterIndex, bit);
	}

	public void setByte(int parameterIndex, byte b) throws SQLException {
		oBound.setByte(parameterIndex, b);
	}

	public void setBytes(int parameterIndex, byte[] b) throws SQLException {
		oBound.setBytes(parameterIndex, b);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		oBound.setDate(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double d) throws SQLException {
		oBound.setDouble(parameterIndex, d);
	}

	public void setFloat(int parameterIndex, float f) throws SQLException {
		oBound.setFloat(parameterIndex, f);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		oBound.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		oBound.setLong(parameterIndex, x);
	}

	public void setNull(int parameterIndex, int nType) throws SQLException {
		oBound.setNull(parameterIndex, nType);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		setObjectParam(parameterIndex, x);
	}

	/**
	 * The target type, and the scale in the next overload, are ignored; the object is stored
	 * exactly as by setObject(int, Object).
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		setObjectParam(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		setObjectParam(parameterIndex, x);
	}

	private void setObjectParam(int parameterIndex, Object x)
			throws SQLException {
		oBound.setObject(parameterIndex, x, cConnection.characterSet);
	}

	/**
	 * Returns x unchanged whatever the target type is.
	 */
	public Object mapCTS(Object x, int targetSqlType) {
		return x;
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		oBound.setShort(parameterIndex, x);
	}

	/**
	 * Uses the connection's characterSet; the three-argument form lets a caller pick another.
	 */
	public void setString(int parameterIndex, String s) throws SQLException {
		setString(parameterIndex, s, cConnection.characterSet);
	}

	public void setString(int parameterIndex, String s, String sCharacterSet)
			throws SQLException {
		oBound.setString(parameterIndex, s, sCharacterSet);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		oBound.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		oBound.setTimestamp(parameterIndex, x);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		oBound.setUnicodeStream(parameterIndex, x, length);
	}

	/**
	 * Appends a copy of the current parameters and only then clears them, so setters called for
	 * the next row cannot change the queued one; the list is created on first use.
	 */
	public void addBatch() throws SQLException {
		if (oBatchBoundParams == null) {
			oBatchBoundParams = new Vector();
		}

		$BoundParams oBoundCopy = oBound.Copy();
		oBatchBoundParams.addElement(oBoundCopy);

		// reset the params
		clearParameters();
	}

	/**
	 * Dropping the list makes executeBatch return an empty array until addBatch runs again.
	 */
	public void clearBatch() throws SQLException {
		oBatchBoundParams = null;
	}

	// The result is an array of update counts, in the same sequence
	// as they were added;
	// throws a BatchUpdateException if one of the SQL statements results in
	// an error (it may have partially executed)
	// throws SQLException for other errors
	public int[] executeBatch() throws SQLException, BatchUpdateException {
		// The check uses the text kept by init; a statement with no sUserSQL skips it.
		if (sUserSQL != null && isSelectSyntax(sUserSQL)) {
			throw new BatchUpdateException("Batch cannot contain SELECTs",
					new int[0]);
		}

		// With no rows added, it returns an empty array without sending a request.
		if (oBatchBoundParams == null) {
			return new int[0];
		}

		int nParams = oBatchBoundParams.size();
		Vector o = new Vector();
		int nPackLenSum = 0;

		// First pass sums each row's field count so the request array can be sized exactly before
		// packing.
		for (int i = 0; i < nParams; i++) {
			$BoundParams b = ($BoundParams) oBatchBoundParams.elementAt(i);
			nPackLenSum += b.getPackLength();
		}

		// The first STATEMENT_PARAMS slots hold statement fields filled by PackStatementParams;
		// each batch row's parameter fields follow in order.
		int nFields = STATEMENT_PARAMS + nPackLenSum;

		// Driver type 1 reserves one extra trailing slot, filled with a single 0xFF byte after
		// packing.
		if ($Base.driverType == 1) {
			nFields++;
		}

		byte[][] b = new byte[nFields][];

		PackStatementParams(b, "", cConnection.isUnicode(), null, null); // 10 fields # 0 - 9

		int nOffset = STATEMENT_PARAMS;
		// Rows are packed in the order they were added; with 3 fields per row, row 1 starts at
		// STATEMENT_PARAMS and row 2 at STATEMENT_PARAMS + 3.
		for (int i = 0; i < nParams; i++) {
			$BoundParams p = ($BoundParams) oBatchBoundParams.elementAt(i);
			int nPackLen = p.getPackLength();

			p.packParams(b, nOffset, false);
			nOffset += nPackLen;
		}

		if ($Base.driverType == 1) {
			byte[] bOCIDummy = new byte[1];
			bOCIDummy[0] = (byte) 0xFF;
			b[b.length - 1] = bOCIDummy;
		}

		// A failed send is held rather than thrown at once, so the batch is cleared either way; it
		// is then rethrown as a BatchUpdateException carrying whatever counts GetRowCounts yields.
		String sException = null;
		try {
			Send(STAT_BATCH_PREPARED, b);
		} catch (SQLException e) {
			sException = e.toString();
		}

		clearBatch();

		if (sException != null) {
			throw new BatchUpdateException(sException, GetRowCounts(nParams));
		}

		return GetRowCounts(nParams);
	}

	/**
	 * Throws while bReceive is null or empty; otherwise it builds metadata over this statement's
	 * connection and state.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		if (bReceive == null || bReceive.length == 0) {
			throw new SQLException("Prepared statement has not been executed");
		}
		return new $ResultSetMetaData(cConnection, this);
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		NotSupported();
	}

	/**
	 * A null Blob binds NULL as LONGVARBINARY; otherwise the whole content is read from position
	 * 1, the first byte, with the length narrowed to int.
	 */
	public void setBlob(int i, Blob x) throws SQLException {
		if (x == null) {
			setNull(i, Types.LONGVARBINARY);
		} else {
			setBytes(i, x.getBytes(1, (int) x.length()));
		}
	}

	public void setCharacterStream(int i, Reader reader, int length)
			throws SQLException {
		setCharacterStream(i, reader, length, cConnection.characterSet);
	}

	/**
	 * A length of zero binds an empty string, and a negative length makes the buffer allocation
	 * throw NegativeArraySizeException.
	 */
	public void setCharacterStream(int i, Reader reader, int length,
			String sCharacterSet) throws SQLException {
		// Reads until length characters have come or the reader ends.
		char[] c = new char[length];
		int n = 0, r;
		try {
			while (n < length && (r = reader.read(c, n, length - n)) != -1)
				n += r;
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
		// Only the n characters actually read are bound, so a reader shorter than length gives a
		// shorter string, not padding.
		oBound.setString(i, new String(c, 0, n), sCharacterSet);
	}

	/**
	 * A null Clob binds NULL as LONGVARCHAR; otherwise the full text from position 1 is bound
	 * through setString with the connection's characterSet.
	 */
	public void setClob(int i, Clob x) throws SQLException {
		if (x == null) {
			setNull(i, Types.LONGVARCHAR);
		} else {
			setString(i, x.getSubString(1, (int) x.length()));
		}
	}

	/**
	 * The calendar is ignored here and in the setTime and setTimestamp overloads below.
	 */
	public void setDate(int i, Date d, Calendar a) throws SQLException {
		setDate(i, d);
	}

	public void setNull(int parameterIndex, int nType, String str)
			throws SQLException {
		// ignored
	}

	public void setRef(int i, Ref x) throws SQLException {
		NotSupported();
	}

	public void setTime(int i, Time t, Calendar a) throws SQLException {
		setTime(i, t);
	}

	public void setTimestamp(int i, Timestamp t, Calendar a)
			throws SQLException {
		setTimestamp(i, t);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		NotSupported();
	}

	/**
	 * Stream setters without an int length, like the newer JDBC setters that follow, throw through
	 * NotSupported.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		NotSupported();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		NotSupported();
		return null;
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		NotSupported();
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		NotSupported();
	}

	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		NotSupported();
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		NotSupported();
	}
}
