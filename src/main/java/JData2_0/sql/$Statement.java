package JData2_0.sql;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
* The methods in class Statement are used for creating SQL statements, executing them and viewing their results.
* @see JData2_0.sql.$Connection
* @see JData2_0.sql.$ResultSet
*/

public class $Statement extends $Base implements Statement
{
/** The update count for the statement */
  protected int nUpdateCount;

/** The maximum field size we can bring back from the server */
  private int nMaxFieldSize;

/**	The maximum number of rows the server returns */
  private int nMaxRows;

/**	The query time out we can accept for this statement */
  private int nQueryTimeout;

/**	How to handle escape sequences */
  private boolean bEscapeProcessing = true;

/** The cursor name */
  private String sCursorName="";

/**	The current result set for this statement */
  protected $ResultSet rsCurrentResultSet;

/** The number of columns for the current resultset */
  public int nCols;

/** The column names */
  public String[] sColName;

/** The column scales */
  public int[] nColScale;

/** The statement's meta parameters */
  private String[] sMetaParams;

/** The statement's bound parameters */
  public $BoundParams oBound;

/** The statement's cursor type */
  public int nCursorType;

/** The statement's cursor concurrency */
  public int nCursorConcur;

/** The statement's fetch size */
  public int nFetchSize;

/** The statement's fetch direction */
  public int nFetchDirection;

/** Holds batch statements */
  protected Vector vBatch;

/** The number of fixed parameters that precede the meta and bound parameters */
  protected final int STATEMENT_PARAMS = 10;	

/** Statement SQL */ protected String sUserSQL;

/** Statement has been closed */
  private boolean bClosed;

/**
*	Protected statement constructor for subclasses.
*/
  protected $Statement()
  {
  }

/**
*	Creates a statment object
*	@param cConnect The data connection object.
*	@param _nCursorType The cursor type used for result sets created by this statement  
*	@param _nCursorConcur The cursor concurrency type used for result sets created by this statement 
*/
  public $Statement($Connection cConnect, int _nCursorType, int _nCursorConcur)
  {
	  cConnection = cConnect;

	  // A fresh object id from the connection; the statement id equals it, and meta data objects
	  // copy it to address this statement.
	  nObjectId = cConnection.NextId(true);
	  nStatementId = nObjectId;
	  nObjectType = TYPE_STATEMENT;
	  nCursorType = _nCursorType;
	  nCursorConcur = _nCursorConcur;
	  oBound = null;
	  nFetchSize = cConnection.nFetchSize;

	  vBatch = new Vector();											//hold the statements in the batch
  }

/**
*	Deletes the statement resources
*/
  protected void finalize()
  {
	  // Runs at garbage collection; close() sends the release only while the statement and its
	  // connection are open, and errors are dropped.
	  try
	  {
		  close();														//deallocate server-side statement resources
	  }
	  catch (SQLException sqlE)
	  {
	  }
  }
  
/**
*	Returns the numbers of columns in the result set, reading the column data if it has not been read yet.
*	@return The number of columns in the result set
*/
protected int GetNumColumns() throws SQLException
{
  // -1 marks the last response as not yet parsed; Send sets it before each request. If there is no
  // column data, -1 is returned as is. Before any request nCols is 0.
  if(nCols==-1)
    GetColumnData(0);

  return nCols;
}

/**
*	If the statement is of type FORWARD_ONLY return true.
*	@return True if the cursor type is 0 or FORWARD_ONLY.
*/
  public boolean isForwardOnly()throws SQLException
  {
	  // 0 is treated as forward-only alongside ResultSet.TYPE_FORWARD_ONLY.
	  if(nCursorType == 0)
		  return true;
	  if(nCursorType == ResultSet.TYPE_FORWARD_ONLY)
		  return true;
	  else
		  return false;
  }

/**
*	Packs the statement and passes it to the driver command stream.
*	@param bOut The buffer that holds the command.
*	@param sSQL The actual SQL.
*	@param bUnicode The SQL is in unicode.
*	@param sMeta The meta parameters; null entries are replaced with "null".
*	@param oBds The bound parameters.
*/
  protected void PackStatementParams(byte[][] bOut, String sSQL, boolean bUnicode, String[] sMeta, $BoundParams oBds)
  throws SQLException
  {
	  // Slots 0 to 9 are fixed; their count must equal STATEMENT_PARAMS, since meta and bound
	  // parameters start right after.
	  bOut[0] = String.valueOf(nMaxFieldSize).getBytes();
	  bOut[1] = String.valueOf(nMaxRows).getBytes();
	  bOut[2] = String.valueOf(nQueryTimeout).getBytes();
	  bOut[3] = String.valueOf(bEscapeProcessing).getBytes();

	  bOut[4] = sCursorName.getBytes();
	  bOut[5] = String.valueOf(nFetchSize).getBytes();
	  bOut[6] = String.valueOf(nCursorType).getBytes();
	  bOut[7] = String.valueOf(nCursorConcur).getBytes();

	  // For driverType 1, slot 8 holds a new pseudo handle; otherwise it is 8 flag chars, the
	  // first '1' when the connection is unicode and the rest NUL.
	  if(driverType == 1)
		  bOut[8] = String.valueOf(cConnection.NextId(false)).getBytes();					//add the pseudo statement handle 
	  else
	  {
		  char[] cFlags = new char[8];
		  if(cConnection.isUnicode())
			  cFlags[0] = '1';
		  bOut[8] = new String(cFlags).getBytes();
	  }
	  if(bUnicode)
		  bOut[9] = unicodeBytes(sSQL);
	  else
		  bOut[9] = sSQL.getBytes();

	  int nC = STATEMENT_PARAMS;
	  if(sMeta != null)
	  {
		  for(int i = 0, nLen = sMeta.length; i < nLen; i++, nC++)
		  {
			  // Null meta entries are replaced in the caller's array itself.
			  if(sMeta[i] == null)
					sMeta[i] = "null";
			  bOut[nC] = sMeta[i].getBytes();
		  }
	  }
	  
	  // Bound parameters follow the meta parameters; with 2 meta entries they start at slot 12.
	  if(oBds != null)
		  oBds.packParams(bOut, nC, false);
  }

/**
*	Sends a command with its packed parameters to the server.
*	@param nCommand The command code.
*	@param bSQL The packed parameters.
*/
  protected void Send(byte nCommand, byte[][] bSQL) throws SQLException
  {
	  // Forces GetNumColumns to re-parse the response to this request.
	  nCols = -1;
	  try
	  {
		  cConnection.ToServer(this, nCommand, bSQL, null, null);
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
  }

/**
*	Gets the update count and stores it internally. To be delivered later via getUpdateCount()
*	If nothing has been received from the server the update count is 0.
*	@param p_offset The position to start unbundling from.
*	@return The update count
*/
  protected int GetUpdateCount(int p_offset) throws SQLException
  {
	  // Reset first so a missing response reports 0 rather than the previous count.
	  nUpdateCount = 0;
	  if(bReceive == null)	
		  return nUpdateCount;
	  try
	  {
		  byte[] aData = Unbundle(bReceive, p_offset);
		  nUpdateCount = BytesToInt(aData, 0);
		  return nUpdateCount;
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
  }

/**
*	Allocates the column name and column scale arrays.
*	@param nCount The number of columns
*/
  public void initColNames(int nCount)
  {
	  sColName = new String[nCount];
	  nColScale = new int[nCount];
  }

/**
*	Sets the column names and scale if any. The first cell of the block is skipped.
*	@param nStart The buffer position to start from
*	@return True if column names were set.
*/
  protected boolean GetColumnData(int nStart) throws SQLException
  {
	  // The cell at nStart (the update count) is skipped. If nothing follows it, the response
	  // holds no result set and nCols is left unchanged. A 4-byte count cell at 0 puts the column
	  // count cell at 10.
	  if(bReceive == null) return false;

	  int nInt = nStart;
	  int nBlockLen = BytesToInt(bReceive, nInt);
	  byte[] aData = Unbundle(bReceive, nInt);
	  nInt += nBlockLen + DATA_VALUE_OFFSET;

	  if(nInt >= bReceive.length) return false;

	  //first cell identifies the number of columns in the resultset.
	  byte[] aCols = Unbundle(bReceive, nInt);
	  String sCols = new String(aCols);
	  // The column count is decimal text; non-numeric text throws NumberFormatException.
	  nCols = new Integer(sCols).intValue();
	  initColNames(nCols);

	  // Each column is a name cell followed by a scale cell; a scale that is not a number leaves
	  // 0.
	  for(int nC=0; nC < nCols; nC++)
	  {
		  nInt += BytesToInt(bReceive, nInt) + DATA_VALUE_OFFSET;
		  //unbundle the next cell
		  aData = Unbundle(bReceive, nInt);

		  sColName[nC] = new String(aData);

		  nInt += BytesToInt(bReceive, nInt) + DATA_VALUE_OFFSET;
		  aData = Unbundle(bReceive, nInt);

		  try
		  {
			  Integer nLen = new Integer(new String(aData));
			  nColScale[nC] = nLen.intValue();
		  }
		  catch (NumberFormatException ne)
		  {
		  }
	  }
	  return true;
  }

/**
*	Execute the SQL prepared statement passed in sql string and returns the ResultSet generated by the execution
*   @param sql The SQL statement
*	@return A ResultSet that contains the data produced by the query
*/
  public ResultSet executeQuery(String sSQL) throws SQLException
  {
	  // Only executeQuery checks bClosed; execute and executeUpdate do not.
	  if(bClosed)
		  throw new SQLException("Statement is closed");

	  // For driverType 1, later results are pulled until a result set comes or the update count
	  // goes negative. getMoreResults rewrites nUpdateCount; a negative count from DoExecute skips
	  // the loop.
	  if(driverType == 1)
	  {
		  boolean bResultSet = false;

		  int nUpCount = DoExecute(sSQL);

		  if(nUpCount < 0) 
		  {
			  bResultSet = true;
		  }

		  //skip the update counts until a result set or the end of the results
		  while(nUpdateCount >= 0 && !bResultSet) 
		  {
			  boolean bMoreResults = getMoreResults(); 
			  if(bMoreResults) 
			  {
				  bResultSet = true;
			  }
		  }

		  if(! bResultSet)
		  {
			  throw new SQLException("Statement::executeQuery This statement did not return a result set");
		  }
	  }
	  else
	  {
		  // Every driver type reaching here returns on the first pass: the result set when the
		  // count is negative, otherwise null.
		  while(true)
		  {
			  int nUpCount = DoExecute(sSQL);
			  if(nUpCount < 0) return rsCurrentResultSet;
			  if(driverType != 1) return null;
			  if(getMoreResults() || nUpCount == -1) return rsCurrentResultSet;
		  }
	  }
	  return rsCurrentResultSet;
  }

/**
*	Bundles up the SQL Statement or Statement Block into a single byte stream, sends it to server,
*	returns the number of rows affected and stores result set (if any) <p>
*	If the server generates a resultset we process it and store it in a ResultSet object
*	format:- nprefixLen ResultSetData
*
*	@param sSQL The sql
*	@return Returns either: <br>
*           The number of rows affected by an INSERT, UPDATE, or DELETE <br>
*           (A row count for SQL Data Definition Language statements is always 0.) <br>
*           a negative value if a result set is returned
*/
  private int DoExecute(String sSQL) throws SQLException
  { 
	  // The result set of an earlier request does not outlive it.
	  rsCurrentResultSet = null;
	  // Unicode encoding of the SQL is used only when no meta parameters are set.
	  boolean bUnicode = sMetaParams == null ? cConnection.isUnicode() : false;
	  int nSize = STATEMENT_PARAMS + (sMetaParams == null ? 0 : sMetaParams.length);

	  if(oBound != null)
		  nSize += oBound.getPackLength();					//make our parameters array that big

	  byte[][] bSQL = new byte[nSize][];

	  PackStatementParams(bSQL, sSQL, bUnicode, sMetaParams, oBound);

	  // Command 1 is plain SQL; 4 is used with bound parameters, and with meta parameters unless
	  // driverType is 1.
	  int nCommand = STAT_EXECDIRECT;
	  if(oBound != null)
		  nCommand = STAT_EXECUTE;
	  if(sMetaParams != null)
	  {
		  if(driverType != 1)
			  nCommand = STAT_EXECUTE;
		  // Meta parameters apply to one execution only.
		  sMetaParams = null;
	  }

	  Send((byte)nCommand, bSQL);

	  // A negative count means a result set follows.
	  int nUpCount = GetUpdateCount(0);	//setup an update count

	  if(nUpCount < 0)
	  {
		  // Without column data no result set is made.
		  if(GetColumnData(0))
		  {
			  createResultSet();							//create a result set for the output
		  }
	  }
	  return nUpCount;
  }

/**
*	Creates a result set for the server side result set
*/
  protected void createResultSet()throws SQLException
  {
	  rsCurrentResultSet = new $ResultSet(cConnection, this);
  }

/**
*	Execute the meta query that returns the new variant resultset
*	@param sql The SQL statement
*	@return A ResultSet that contains the data produced by the query
*/
  public ResultSet executeMetaQuery(String sSQL, String[] sMeta) throws SQLException
  {
	  // A null meta array becomes {"x"} so the meta path (no unicode, command 4 off driverType 1)
	  // is still taken.
	  if(sMeta==null)
	  {
		  sMeta = new String[1];
		  sMeta[0] = "x";
	  }
	  sMetaParams = sMeta;
	  return executeQuery(sSQL);
  }

/**
*	Cancels the statement over a separate connection to the server. Another thread should 
*	have sent the statement. This method can then be used to cancel it. 
*/
  public void cancel() throws SQLException
  {
	  // The statement runs on the main connection in another thread, so the cancel (command 97)
	  // goes over a new socket to the same server and port.
	  Socket sckImpostor;
	  DataInputStream isIn;
	  DataOutputStream osOut;

	  try 
	  {
		  sckImpostor = new Socket(cConnection.serverName, cConnection.nConnectPort);
		  try
		  {
			  isIn = new DataInputStream(sckImpostor.getInputStream());
			  osOut = new DataOutputStream(sckImpostor.getOutputStream());
			  cConnection.ToServer(this, STAT_CANCEL, null, osOut, isIn); 
		  }
		  finally
		  {
			  sckImpostor.close();
		  }
	  }
	  catch (IOException e)
	  {
		  // Only IOException is mapped here; an SQLException from ToServer propagates.
		  throw new SQLException("Cannot cancel statement");
	  }
  }

/**
*	Clears all the warnings reported on for this Connection object.
*   After a call to this method, the method getWarnings returns null until a new warning is reported for this statement.
*/
  public void clearWarnings() throws SQLException
  {
  }

/**
*	Releases this statement object's database and JDBC resources immediately instead 
*	of waiting for this to happen when it is automatically closed.
*/
  public void close() throws SQLException
  {
	  // No release is sent when the connection is closed or the statement already was.
	  if(cConnection.isClosed())
		  return;					// return, whole connection (session) has been closed
	  if(bClosed)
		  return;					// statement has been closed

	  // Server errors on release are ignored; the statement is marked closed either way.
	  try
	  {
		  cConnection.ToServer(this, STAT_CLOSE, null);	//release the server-side statement
	  }
	  catch (SQLException e)
	  {
	  }
	  bClosed = true;
  }

/**
*	Executes any kind of sql statement of a rdbms such as insert, update, delete, create. 
*	@return True if the statement produced a result set
*/
  public boolean execute(String sSQL) throws SQLException
  {
	  // True only for a negative count with a result set object present.
	  if(DoExecute(sSQL) < 0)
		  return rsCurrentResultSet != null;
	  else
		  return false;
  }

/**
*	Executes a statement. Makes it easier to switch from driver to driver by not distinguishing
*	between update and select statements. This method allows this to transpire.
*   @param sql The SQL statement
*	@return Returns either: <br>
*           The number of rows affected by an INSERT, UPDATE, or DELETE <br>
*           (A row count for SQL Data Definition Language statements is always 0.) <br>
*			or 0 if result set returned
*/
  public int executeUpdate(String sSQL) throws SQLException
  {
	  int nRet = DoExecute(sSQL);

	  // A result set counts as 0 rows.
	  if(nRet < 0)
	  {
		  return 0;
	  }
	  return nRet;
  }

/**
*	Gets the current max field size of this statement.
*	@return the current max column size limit; zero means unlimited.
*/
  public int getMaxFieldSize() throws SQLException
  {
	  return nMaxFieldSize;
  }

/**
*	Gets the current max row count of this statement.
*	@return The current max row size limit; zero means unlimited.
*/
  public int getMaxRows() throws SQLException
  {
	  return nMaxRows;
  }

/**
*	Moves to this statement's next result (internal method). If the next item is a result set it is wrapped in a resultset object.
*   @return True if the next result is a ResultSet object; 
*           false if it is an update count or there are no more results
*/
  public boolean getMoreResults()throws SQLException
  {
	  // The previous result set is dropped before asking, so it is null whenever the next result
	  // is an update count.
	  if(rsCurrentResultSet != null)
		  rsCurrentResultSet = null;

	  byte[][] bSQL = new byte[1][1];
	  // Command 9 carries a new pseudo id from the connection.
	  bSQL[0] = String.valueOf(cConnection.NextId(false)).getBytes();
	  Send(STAT_MORE_RESULTS, bSQL);

	  if(bReceive != null)
	  {
		  // Reply layout: a code cell, then the update count cell, then for a non-zero code the
		  // column count and name/scale cells. A 1-byte code cell puts the update count at 7.
		  byte[] aData = Unbundle(bReceive, 0);						//result byte is the first cell
		  byte bCode = aData[0];
		  int nNxt = DATA_VALUE_OFFSET + BytesToInt(bReceive, 0);					//result set block not there if no result returned
		  // Code 0: only an update count follows.
		  if(bCode==0)												//none result set follows
		  {
			  GetUpdateCount(nNxt);
			  return false;
		  }

		  GetColumnData(nNxt);										//result set block follows
		  createResultSet();

		  // GetColumnData skipped this same cell, so the count is read from nNxt.
		  GetUpdateCount(nNxt);										//we might just get a recount set
		  return true;
	  }
	  // With no reply, nUpdateCount keeps its earlier value.
	  return false;
  }

/**
*	Gets the current query time out in seconds.
*   @return The current query time out limit in seconds; zero means there is no limit
*/
  public int getQueryTimeout() throws SQLException
  {
	  return nQueryTimeout;
  }

/**
*	Gets the current result as a ResultSet object.
*	@return Returns the current result as a ResultSet object
*/
  public ResultSet getResultSet() throws SQLException
  {
	  return rsCurrentResultSet;
  }

/**
*	Returns the current result as an update count.
*	This method can be called repeatedly to retrieve all the update counts for the current request.
*	@return The current result as an update count
*/
  public int getUpdateCount() throws SQLException
  {
	  return nUpdateCount;
  }

/**
*	Gets the first warning reported by calls on this Statement. Not implemented.
*	@return Always null.
*/
  public SQLWarning getWarnings() throws SQLException
  {	
    return null;
  }

/**
*	Defines the SQL cursor name that will be used by subsequent Statement execute methods. This name can
*	then be used in SQL positioned update/delete statements in <code>executeUpdate</code>
*/
  public void setCursorName(String sName) throws SQLException
  {
	  sCursorName = sName;
  }

/**
*	If the second argument is set to true, and the driver supports escape processing, the driver will do
*	escape substitution of the current statement before translating it into a native SQL statement.
*	If the second argument is set to false, no escape processing will take place
*	@param bOn Turn on escape processing.
*/
  public void setEscapeProcessing(boolean bOn) throws SQLException
  {
	  bEscapeProcessing = bOn;
  }

/**
*	Sets the limit for the maximum column size to the specified number of bytes. This is the maximum 
*	amount of data returned for any column value; it only affects BINARY, VARBINARY, 
*	LONGVARBINARY, CHAR, VARCHAR, and LONGVARCHAR columns. If the limit is exceeded, the excess data is silently discarded.
*	@param nMax The new column size limit in bytes; zero means unlimited.
*/
  public void setMaxFieldSize(int nMax) throws SQLException
  {
	  if(nMax < 0)
		  throw new SQLException("Max field size cannot be negative");

	  nMaxFieldSize = nMax;
  }

/** 
*	Sets the maximum number of rows that any ResultSet object can contain to the given number. If the limit is exceeded, 
*   the excess rows are silently dropped
*	@param nMax The maximum number of rows
*/
  public void setMaxRows(int nMax) throws SQLException
  {
	  if(nMax < 0)
		  throw new SQLException("Max rows cannot be negative");

	  nMaxRows = nMax;
  }

/**
*	Sets the number, in seconds, of seconds to wait for a SQL statement to execute to the given number of 
*	seconds. If the limit is exceeded, one of the methods called in Statement throws an SQLException.
*	@param nSec The query in seconds.
*/
  public void setQueryTimeout(int nSec) throws SQLException
  {
	  if(nSec < 0)
		  throw new SQLException("Query timeout cannot be negative");

	  nQueryTimeout = nSec;
  }

/**
*	This provides a hint as to the number of rows to be fetched from the database when more rows needed for ResultSet objects 
*	genrated using this statement. If the value specified is zero, the fetch size is set to 100.
*   @param The number of rows to fetch
*/
  public void setFetchSize(int nRows) throws SQLException
  {
	  // Zero selects the default of 100; negative is rejected.
	  if(nRows > 0)
		  nFetchSize = nRows;
	  else
	  {
		  if(nRows==0)
			  nFetchSize = DEF_FETCHSIZE;
		  else
			  throw new SQLException("Fetch size cannot be negative");
	  }
  }

/**
*	Return the current number of rows to fetch from the database for ResultSet objects
*   @return The current number of rows to fetch
*/
  public int getFetchSize() throws SQLException
  {
	  return nFetchSize;
  }

/**
*	Sets the fetch direction
*	@param nDirection The fetch direction for ResultSet objects generated using this statement
*/
  public void setFetchDirection(int nDirection) throws SQLException
  {
	  if(nDirection != ResultSet.FETCH_FORWARD && nDirection != ResultSet.FETCH_REVERSE && nDirection != ResultSet.FETCH_UNKNOWN)
		  throw new SQLException("Invalid fetch direction");

	  nFetchDirection = nDirection;
  }

/**
*	Return the current fetch direction
*	@return The current fetch direction for ResultSet objects generated using this statement.
*/
  public int getFetchDirection() throws SQLException
  {
	  return mapFetchDirection(nFetchDirection);
  }

/**
*	The result set type.
*	@return One of the result set type constants.
*/
  public int getResultSetType()throws java.sql.SQLException
  {
	  return mapType(nCursorType);
  }

/**
*	The concurrency of the current result set.
*	@return One of the concurrency type constants.
*/
  public int getResultSetConcurrency()throws java.sql.SQLException
  {
	  return mapConcur(nCursorConcur);
  }

/**
*	Add the sql statement to the batch of SQL statements that will be sent to server for processing. To be 
*	applied this SQL should not be of Select type.
*	@param sql SQL statement
*/
  public void addBatch(String sSQL) throws SQLException
  {
	  // SELECTs are not rejected here but when the batch runs.
	  vBatch.addElement(sSQL);
  }

/**
*	Empties this Statement object's current list of SQL commands.
*/
  public void clearBatch() throws SQLException
  {
	  vBatch = new Vector();
  }

/**
*   Check for syntax that is not allowed in the batch.
*/
  protected boolean isSelectSyntax(String sSQL)
  {
	  if(sSQL==null)
		  return false;
	  // Only an all-lower or all-upper "select" passes the quick test, and only a first token
	  // equal to SELECT counts: "select * from t" is true, "Select 1" and " SELECT 1" (first token
	  // is the space) are false.
	  if(sSQL.indexOf("select")>=0 || sSQL.indexOf("SELECT") >=0)
	  {
		  StringTokenizer st = new StringTokenizer(sSQL, " ", true);
		  if(! st.hasMoreTokens())
			  return false;
		  String svalue=st.nextToken();
		  if(svalue.equalsIgnoreCase("SELECT"))
			  return true;
	  }
	  return false;
  }

/**
*	Submits a batch of commands to the database for execution and if all commands execute successfully,
*	returns an array of update counts. The int elements of the array that is returned are ordered to correspond
*	to the commands in the batch, which are ordered according to the order in which they were added to the batch.
*	@return An array of update counts containing one element for each command in the batch. The elements of the array 
*   are ordered according to the order in which commands were added to the batch.
*/
  public int[] executeBatch() throws SQLException, BatchUpdateException
  {
	  int[] nRows = new int[0];

	  if((vBatch == null) || (vBatch.size() == 0)) return  nRows;

	  // nElement counts the statements actually sent; SELECTs are left out of the payload and of
	  // the returned counts.
	  int nElement=vBatch.size();
	  for(int i = 0; i < vBatch.size(); i++)
	  {
		  String sSQL = (String)vBatch.elementAt(i);
		  if(isSelectSyntax(sSQL))
			  --nElement;
	  }

	  // One slot per sent statement after the fixed ones, plus one for the end token on driverType
	  // 1.
	  int nSize = STATEMENT_PARAMS + nElement;
	  if($Base.driverType == 1)	//room for the end-of-batch token
		  ++nSize;

	  byte[][] bSQL = new byte[nSize][];			//need to define a two dimensional array to store each variable length byte array

	  // The fixed slots carry an empty SQL text; batch statements take the slots from
	  // STATEMENT_PARAMS on.
	  PackStatementParams(bSQL, "", cConnection.isUnicode(), null, null);

	  String  sError = null;
	  int nIndex = 0;
	  for(int i = 0; i < vBatch.size(); i++)
	  {
		  String sSQL = (String)vBatch.elementAt(i);
		  // A SELECT is skipped, but the rest of the batch is still sent and the call then throws
		  // BatchUpdateException.
		  if(isSelectSyntax(sSQL))
			  sError = "SELECTS are not permitted in the batch";
		  else
		  {
			  if(cConnection.isUnicode())
				  bSQL[nIndex+STATEMENT_PARAMS] = unicodeBytes(sSQL);
			  else
				  bSQL[nIndex+STATEMENT_PARAMS] = sSQL.getBytes();

			  nIndex++;
		  }
	  }
	  if($Base.driverType == 1)
		  bSQL[nIndex+STATEMENT_PARAMS] = new byte[] {99};	//post pend the end token of the batch

	  try
	  {
		  // A send failure is kept as the message, so counts are still parsed from bReceive and
		  // attached to the exception.
		  Send(STAT_BATCH, bSQL);
	  }
	  catch (SQLException sqlE)
	  {
		  sError = sqlE.toString();
	  }
	  // The batch is cleared whether or not it failed.
	  clearBatch();							//clear the batch in the vector queue

	  if(sError!=null)
		  throw new BatchUpdateException(sError, GetRowCounts(nElement));
	  return  GetRowCounts(nElement);		//no return could be quite ok (no results generated)
  }

/**
*	Gets the row counts from the servers response
*	@return The array of update counts; entries not received are EXECUTE_FAILED
*/
  protected int[] GetRowCounts(int nCount)
  {
	  // Entries start as EXECUTE_FAILED, so counts the server did not send stay failed.
	  int [] nCnt = new int[nCount];				//make up a return from server
	  for(int k=0; k<nCount; k++)
		  nCnt[k]=Statement.EXECUTE_FAILED;		//default processing in case we dont get anything back

	  if(bReceive != null)
	  {
		  int nNxtCell = 0;
		  try
		  {
			  for(int j = 0; j < nCount && nNxtCell < bReceive.length; j++)
			  {
				  // Cells are read in order, each taking its length plus 6 bytes.
				  byte[] aCount = Unbundle(bReceive, nNxtCell);	//no exception if nothing found for the cell
				  nNxtCell += BytesToInt(bReceive, nNxtCell) + DATA_VALUE_OFFSET;
				  if(aCount != null)
				  {
					  // Cells of up to 4 bytes are binary ints; longer ones are decimal text. The
					  // first non-numeric text cell, or an SQLException, stops reading and leaves
					  // the rest failed. nUpdateCount ends as the last count read.
					  if(aCount.length <= 4)
					  {
						  nUpdateCount = BytesToInt(aCount, 0);
						  nCnt[j] = nUpdateCount;
					  }
					  else
					  {
						  String sCol = new String(aCount);
						  try
						  {
							  Integer nLen = new Integer(sCol);
							  nUpdateCount = nLen.intValue();
							  nCnt[j] = nUpdateCount;
						  }
						  catch (NumberFormatException ne)
						  {
							  break;
						  }
					  }
				  }
			  }
		  }
		  catch (SQLException e)
		  {
		  }
	  }
	  return nCnt;
  }

/**
*	returns the connection object used to generate this statement
*/
  public Connection getConnection()throws SQLException
  {
	  return cConnection;
  }	

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean getMoreResults(int current) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public void setPoolable(boolean poolable) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean isClosed() throws SQLException
  {
	  return bClosed;
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public ResultSet getGeneratedKeys() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public int getResultSetHoldability() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean isPoolable() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public void closeOnCompletion() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean isCloseOnCompletion() throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }

  public boolean isWrapperFor(Class iface) throws SQLException
  {
	  throw new SQLException("Not Supported");
  }
}
