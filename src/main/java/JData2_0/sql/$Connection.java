package JData2_0.sql;

import com.zallevia.datasource.BasePooledConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
* The connection to the gateway server: one socket per physical connection, shared by the logical
* handles made from it for a pooled connection.
* @see JData2_0.sql.$Statement
*/

public class $Connection extends $Base implements Connection
{
/** The server's host name */
  public String serverName;

/** The server's port */
  public int nConnectPort;

/** The default fetch size of the statements made on this connection */
  public int nFetchSize = DEF_FETCHSIZE;

/** The character set of the strings exchanged with the server; "Unicode" for two bytes per char */
  public String characterSet;

/** The url property the connection was made with */
  public String sConnectionURL;

/** The user the connection was made with */
  public String userName;

/** The driver version */
  public int nMajorVersion = 2;
  public int nMinorVersion = 0;

/** Auto commit is off; set by setAutoCommit */
  public boolean bAutoCommitOff;

/** The streams of the socket and the lock held over each exchange, shared with the logical handles */
  private Socket sckServer;
  private DataInputStream isIn;
  private DataOutputStream osOut;
  /**
   * A logical handle gets the physical connection's lock, so every exchange on the shared socket
   * is serialized.
   */
  private Object oLock = new Object();

/** The last id given out; ids are unique over all connections of this JVM */
  private static int nLastId;

/** Connection has been closed */
  private boolean bClosed;

/** For a logical handle: the physical connection, its pooled owner and the owner's notify method */
  private $Connection cPhysical;
  private BasePooledConnection pooledOwner;
  private Method mNotify;

/** The ids of the statements made on this connection */
  private Vector vStatementIds = new Vector();

/**
*	Public no-arg constructor, so BaseDatasource can create the connection by name.
*/
  public $Connection()
  {
	  // The object type goes into the header of every request.
	  nObjectType = TYPE_CONNECTION;
  }

/**
*	Opens the socket to the server and logs on with every data source property as name=value.
*	@param pProps The data source properties.
*	@param pooledCon The pooled connection that owns this connection, or null.
*	@return This connection.
*/
  public Connection connect(Properties pProps, BasePooledConnection pooledCon) throws SQLException
  {
	  // Every property is sent at logon below, user and password included.
	  serverName = pProps.getProperty("serverName");
	  String sPort = pProps.getProperty("portNumber");
	  // A missing port fails here, before any socket is opened.
	  if(sPort == null)
		  throw new SQLException("No port number set for the server");
	  // A port that is not a number throws NumberFormatException, not SQLException.
	  nConnectPort = Integer.parseInt(sPort.trim());
	  characterSet = pProps.getProperty("characterSet");
	  userName = pProps.getProperty("user");
	  sConnectionURL = pProps.getProperty("url");

	  try
	  {
		  // A failure to open the socket is reported as SQLException with host and port.
		  sckServer = new Socket(serverName, nConnectPort);
		  isIn = new DataInputStream(sckServer.getInputStream());
		  osOut = new DataOutputStream(sckServer.getOutputStream());
	  }
	  catch (IOException e)
	  {
		  throw new SQLException("Cannot connect to " + serverName + ":" + nConnectPort + " " + e.toString());
	  }

	  Vector vArgs = new Vector();
	  // Arguments follow the order of propertyNames, which is not fixed, so the server must not
	  // rely on it. Each one looks like serverName=localhost.
	  for(Enumeration e = pProps.propertyNames(); e.hasMoreElements();)
	  {
		  String sName = (String)e.nextElement();
		  vArgs.addElement(sName + "=" + pProps.getProperty(sName));
	  }
	  String[] sArgs = new String[vArgs.size()];
	  vArgs.copyInto(sArgs);
	  try
	  {
		  ToServer(this, CONN_CONNECT, sArgs);
	  }
	  catch (SQLException sqlE)
	  {
		  // The socket is closed so a failed logon leaves nothing open; the server's message is
		  // rethrown unchanged.
		  CloseSocket();
		  throw sqlE;
	  }
	  return this;
  }

/**
*	Makes a logical handle over this physical connection, for a pooled connection.
*	@param pooledCon The pooled connection to notify.
*	@param notifyMethod Its notify method, called with null on close and with the exception on an I/O failure.
*/
  public Connection getLogicalConnectionHandle(BasePooledConnection pooledCon, Method notifyMethod)
  {
	  // The no-arg constructor sets the object type; nothing is sent to the server for a handle.
	  $Connection cHandle = new $Connection();
	  cHandle.cPhysical = this;
	  cHandle.pooledOwner = pooledCon;
	  cHandle.mNotify = notifyMethod;
	  cHandle.serverName = serverName;
	  cHandle.nConnectPort = nConnectPort;
	  // These values are copied once, so later changes on this connection do not reach existing
	  // handles.
	  cHandle.nFetchSize = nFetchSize;
	  cHandle.characterSet = characterSet;
	  cHandle.sConnectionURL = sConnectionURL;
	  cHandle.userName = userName;
	  // The socket, streams and lock are shared, not copied; closing the physical connection ends
	  // them for every handle.
	  cHandle.sckServer = sckServer;
	  cHandle.isIn = isIn;
	  cHandle.osOut = osOut;
	  cHandle.oLock = oLock;
	  return cHandle;
  }

/**
*	Asks the server whether the table is there and can be read; used by the pooling engine to check a free connection.
*	@param sTable The table name.
*	@return False when the table cannot be read.
*/
  public boolean connectionVerifyMethod(String sTable)
  {
	  try
	  {
		  // Any failure, server error or I/O, gives false; on a handle an I/O failure also
		  // notifies the pooled owner.
		  ToServer(this, CONN_PING, new String[] {sTable});
	  }
	  catch (SQLException e)
	  {
		  return false;
	  }
	  return true;
  }

/**
*	Returns a fresh id for a statement or result set, or for a pseudo handle.
*/
  public int NextId(boolean bObject)
  {
	  // bObject does not affect the value; ids come from one counter for every connection in the
	  // JVM.
	  synchronized ($Connection.class)
	  {
		  return ++nLastId;
	  }
  }

/**
*	The connection exchanges strings as two bytes per character.
*/
  public boolean isUnicode()
  {
	  return isUnicode(characterSet);
  }

/**
*	Sends a command with string arguments and sets the object's bReceive to the reply.
*/
  public void ToServer($Base oObject, byte nCommand, String[] sArgs) throws SQLException
  {
	  byte[][] bArgs = null;
	  // A null string stays null and goes out as length 0, the same as an empty string. Strings
	  // are encoded with the platform default charset.
	  if(sArgs != null)
	  {
		  bArgs = new byte[sArgs.length][];
		  for(int i = 0; i < sArgs.length; i++)
			  bArgs[i] = sArgs[i] == null ? null : sArgs[i].getBytes();
	  }
	  ToServer(oObject, nCommand, bArgs, null, null);
  }

/**
*	Sends a command for an object and sets the object's bReceive to the reply.
*	@param oObject The object the command is for; its type and ids go in the request.
*	@param nCommand The command code.
*	@param bArgs The arguments, or null.
*	@param osSend Another stream to send on, or null for this connection's socket.
*	@param isReceive Another stream to read from, or null for this connection's socket.
*	@exception SQLException The server's message, or an I/O failure.
*/
  public void ToServer($Base oObject, byte nCommand, byte[][] bArgs, DataOutputStream osSend, DataInputStream isReceive)
  throws SQLException
  {
	  // The lock covers the whole request and reply; a second socket (cancel) needs none.
	  if(osSend != null)
		  Exchange(oObject, nCommand, bArgs, osSend, isReceive);
	  else
	  {
		  // The handles share this lock, so a request and its reply are never interleaved with
		  // another caller's.
		  synchronized (oLock)
		  {
			  Exchange(oObject, nCommand, bArgs, osOut, isIn);
		  }
	  }
  }

  private void Exchange($Base oObject, byte nCommand, byte[][] bArgs, DataOutputStream osSend, DataInputStream isReceive)
  throws SQLException
  {
	  String sError;
	  try
	  {
		  // osOut is null until connect opens the socket; this case is reported like any I/O
		  // failure.
		  if(osSend == null)
			  throw new IOException("Connection is not open");
		  // Frame: type, command, object id, statement id, argument count, then each argument as
		  // length and bytes, with ints big-endian. For arguments "1" and "ab": 14 header bytes, 5
		  // and 6 for the arguments, 25 in all.
		  osSend.writeByte(oObject.nObjectType);
		  osSend.writeByte(nCommand);
		  osSend.writeInt(oObject.nObjectId);
		  osSend.writeInt(oObject.nStatementId);
		  osSend.writeInt(bArgs == null ? 0 : bArgs.length);
		  for(int i = 0; bArgs != null && i < bArgs.length; i++)
		  {
			  osSend.writeInt(bArgs[i] == null ? 0 : bArgs[i].length);
			  if(bArgs[i] != null)
				  osSend.write(bArgs[i]);
		  }
		  osSend.flush();

		  // The reply is two length-prefixed blocks, data then error text. bReceive is set before
		  // the error is checked, so it holds the data even when the call throws.
		  byte[] bReply = new byte[isReceive.readInt()];
		  isReceive.readFully(bReply);
		  oObject.bReceive = bReply;
		  byte[] bError = new byte[isReceive.readInt()];
		  isReceive.readFully(bError);
		  // Decoded as UTF-8 whatever characterSet is; an empty text means success.
		  sError = new String(bError, "UTF-8");
	  }
	  catch (IOException e)
	  {
		  // The stream may be left partway through a frame, so a pooled owner is told about the
		  // failure.
		  SQLException sqlE = new SQLException("Communication failure with the server: " + e.toString());
		  Notify(sqlE);
		  throw sqlE;
	  }
	  if(sError.length() > 0)
		  throw new SQLException(sError);
  }

/**
*	Tells the pooled owner of a logical handle that the handle closed (null) or failed.
*/
  private void Notify(SQLException sqlE)
  {
	  // A physical connection has no notify method, so nothing is told.
	  if(mNotify == null)
		  return;
	  try
	  {
		  // Exceptions from the notify call are dropped so the caller sees the original failure.
		  mNotify.invoke(pooledOwner, new Object[] {sqlE});
	  }
	  catch (Exception e)
	  {
	  }
  }

  private void CloseSocket()
  {
	  try
	  {
		  sckServer.close();
	  }
	  catch (IOException e)
	  {
	  }
  }

  private void CheckClosed() throws SQLException
  {
	  if(bClosed)
		  throw new SQLException("Connection is closed");
  }

/**
*	Reads the one cell of the last reply as a string.
*/
  private String ReplyString() throws SQLException
  {
	  byte[] b = Unbundle(bReceive, 0);
	  return bWasNull ? null : new String(b);
  }

  public Statement createStatement() throws SQLException
  {
	  return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  public Statement createStatement(int nType, int nConcur) throws SQLException
  {
	  CheckClosed();
	  $Statement s = new $Statement(this, nType, nConcur);
	  // Recorded so that closing a logical handle can release these statements on the server.
	  vStatementIds.addElement(String.valueOf(s.nObjectId));
	  return s;
  }

  public PreparedStatement prepareStatement(String sSQL) throws SQLException
  {
	  return prepareStatement(sSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  public PreparedStatement prepareStatement(String sSQL, int nType, int nConcur) throws SQLException
  {
	  CheckClosed();
	  $PreparedStatement s = new $PreparedStatement(this, sSQL, nType, nConcur);
	  vStatementIds.addElement(String.valueOf(s.nObjectId));
	  return s;
  }

  public CallableStatement prepareCall(String sSQL) throws SQLException
  {
	  return prepareCall(sSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  public CallableStatement prepareCall(String sSQL, int nType, int nConcur) throws SQLException
  {
	  CheckClosed();
	  $CallableStatement s = new $CallableStatement(this, sSQL, nType, nConcur);
	  vStatementIds.addElement(String.valueOf(s.nObjectId));
	  return s;
  }

  public DatabaseMetaData getMetaData() throws SQLException
  {
	  CheckClosed();
	  return new $DatabaseMetaData(this);
  }

/**
*	Auto commit is held by the physical connection, so its logical handles see the same state.
*/
  public void setAutoCommit(boolean bOn) throws SQLException
  {
	  CheckClosed();
	  // The state is recorded only after the server accepted the change; on an error it stays as
	  // it was.
	  ToServer(this, CONN_AUTOCOMMIT, new String[] {bOn ? "1" : "0"});
	  (cPhysical == null ? this : cPhysical).bAutoCommitOff = !bOn;
  }

  public boolean getAutoCommit() throws SQLException
  {
	  // No closed check and no round trip: reads the state kept on the physical connection, true
	  // until setAutoCommit(false).
	  return !(cPhysical == null ? this : cPhysical).bAutoCommitOff;
  }

  public void commit() throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_COMMIT, null);
  }

  public void rollback() throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_ROLLBACK, null);
  }

/**
*	Sets the level on the server; the reply holds the level in force.
*/
  public void setTransactionIsolation(int nLevel) throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_ISOLATION, new String[] {String.valueOf(nLevel)});
  }

/**
*	Without an argument the server only replies with the level in force.
*/
  public int getTransactionIsolation() throws SQLException
  {
	  CheckClosed();
	  // Without arguments the command only asks for the level in force.
	  ToServer(this, CONN_ISOLATION, null);
	  return Integer.parseInt(ReplyString());
  }

  public void setReadOnly(boolean bReadOnly) throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_READONLY, new String[] {bReadOnly ? "1" : "0"});
  }

  public boolean isReadOnly() throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_READONLY, null);
	  // Anything but "1", null included, reads as false.
	  return "1".equals(ReplyString());
  }

  public void setCatalog(String sCatalog) throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_SET_CATALOG, new String[] {sCatalog});
  }

  public String getCatalog() throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_CATALOG, null);
	  return ReplyString();
  }

  public String nativeSQL(String sSQL) throws SQLException
  {
	  CheckClosed();
	  ToServer(this, CONN_NATIVE, new String[] {sSQL});
	  return ReplyString();
  }

/**
*	Not implemented.
*	@return Always null.
*/
  public SQLWarning getWarnings() throws SQLException
  {
	  return null;
  }

  public void clearWarnings() throws SQLException
  {
  }

/**
*	Closes the socket; a logical handle instead releases its statements on the server and tells its pooled owner.
*/
  public void close() throws SQLException
  {
	  // A second close does nothing.
	  if(bClosed)
		  return;
	  // A handle must not close the socket, which belongs to the physical connection and its other
	  // handles.
	  if(cPhysical != null)
	  {
		  String[] sIds = new String[vStatementIds.size()];
		  vStatementIds.copyInto(sIds);
		  try
		  {
			  ToServer(this, CONN_CLOSE_STATEMENTS, sIds);
		  }
		  finally
		  {
			  // Marked closed even when releasing the statements fails.
			  bClosed = true;
		  }
		  Notify(null);
		  return;
	  }
	  try
	  {
		  // Errors are ignored so the socket is closed in every case.
		  ToServer(this, CONN_CLOSE, null);
	  }
	  catch (SQLException e)
	  {
	  }
	  bClosed = true;
	  CloseSocket();
  }

  public boolean isClosed() throws SQLException
  {
	  return bClosed;
  }

  private void NotSupported() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public Map getTypeMap() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public void setTypeMap(Map map) throws SQLException
  {
	  NotSupported();
  }

  public void setHoldability(int holdability) throws SQLException
  {
	  NotSupported();
  }

  public int getHoldability() throws SQLException
  {
	  NotSupported();
	  return 0;
  }

  public Savepoint setSavepoint() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Savepoint setSavepoint(String name) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public void rollback(Savepoint savepoint) throws SQLException
  {
	  NotSupported();
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException
  {
	  NotSupported();
  }

  public Statement createStatement(int nType, int nConcur, int nHoldability) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public PreparedStatement prepareStatement(String sSQL, int nType, int nConcur, int nHoldability) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public CallableStatement prepareCall(String sSQL, int nType, int nConcur, int nHoldability) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public PreparedStatement prepareStatement(String sSQL, int autoGeneratedKeys) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public PreparedStatement prepareStatement(String sSQL, int[] columnIndexes) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public PreparedStatement prepareStatement(String sSQL, String[] columnNames) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Clob createClob() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Blob createBlob() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public NClob createNClob() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public SQLXML createSQLXML() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public boolean isValid(int timeout) throws SQLException
  {
	  NotSupported();
	  return false;
  }

  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {
	  throw new SQLClientInfoException("Not Supported", null);
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException
  {
	  throw new SQLClientInfoException("Not Supported", null);
  }

  public String getClientInfo(String name) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Properties getClientInfo() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public void setSchema(String schema) throws SQLException
  {
	  NotSupported();
  }

  public String getSchema() throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public void abort(Executor executor) throws SQLException
  {
	  NotSupported();
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
  {
	  NotSupported();
  }

  public int getNetworkTimeout() throws SQLException
  {
	  NotSupported();
	  return 0;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
	  NotSupported();
	  return null;
  }

  public boolean isWrapperFor(Class iface) throws SQLException
  {
	  NotSupported();
	  return false;
  }
}
