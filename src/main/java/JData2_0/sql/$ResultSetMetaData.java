package JData2_0.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** 
* The methods of class provide information about a ResultSet's columns.
* @see JData2_0.sql.$ResultSet
*/

public class $ResultSetMetaData extends $Base implements ResultSetMetaData
{
/** The number of columns in the result set */
  private int nColumns;

/** Holds the columns properties */
  private ColAttrib[] Col;

/** Holds the statement that created the resultset */
  private $Statement sStatement;

/**
*	Constructs the meta data object
*	@param cConnect The connection object for this session. Used to send the request to the server.
*	@param pStatement The statement object that created the result set for us to get the meta data from.
*/
  public $ResultSetMetaData($Connection cConnect, $Statement pStatement) throws SQLException
  {
	  // The object type 4 and the statement's object id address this object's requests; the id is
	  // read here, so pStatement must not be null.
	  cConnection = cConnect;
	  nObjectType = TYPE_RESULTSET_METADATA;
	  sStatement = pStatement;
	  nStatementId = pStatement.nObjectId;

	  // GetNumColumns may parse the statement's last response; a failure reaches the caller. With
	  // no column data nColumns is -1, so every per-column getter throws "Number out of range".
	  nColumns = pStatement.GetNumColumns();
  }
  
/**
*	Gets (lazy-fetches) the column info from the server for the specific column.
*/
  private ColAttrib GetColAttrib(int nColumn) throws SQLException
  {
	  // Columns are 1-based. The check runs before the lazy fetch, so an out-of-range index never
	  // contacts the server.
	  if(nColumn < 1 || nColumn > nColumns) throw new SQLException("Number out of range");

	  // The server is asked only once per instance and later calls reuse Col. The reply is read
	  // into a local Col that is kept only once all of it is read, so if the request or parsing
	  // throws, the next call asks again.
	  if(Col == null)
	  {
		  ColAttrib[] Col = new ColAttrib[nColumns];
		  for(int i = 0; i < nColumns; i++)
			  Col[i] = new ColAttrib();

		  // Command 0 asks for the meta info; the reply is then read from bReceive.
		  cConnection.ToServer(this, (byte) 0, null, null, null);			//get the meta info from the server

		  String strNumeric;
		  // The reply is a flat run of cells, 16 per column in the fixed order read below;
		  // changing the order or count shifts every later field. Each cell takes its length plus
		  // 6 bytes, so a 5-byte label moves nPos from 0 to 11.
		  int nPos = 0;
		  for(int i = 0; i < nColumns; i++)
		  {
			  byte[] bLabel = Unbundle(bReceive, nPos);							//get the column label
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  Col[i].strColumnLabel = new String(bLabel);

			  byte[] bCatName = Unbundle(bReceive, nPos);
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  Col[i].strCatalogName = new String(bCatName);

			  byte[] bDispSize = Unbundle(bReceive, nPos);						//display size
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bDispSize);
			  // Numeric cells hold decimal text; non-numeric text throws NumberFormatException,
			  // which is not an SQLException.
			  Integer nDispSize = new Integer(strNumeric);
			  Col[i].nColumnDisplaySize = nDispSize.intValue();

			  byte[] bColType = Unbundle(bReceive, nPos);						//column type
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bColType);
			  Integer nColType = new Integer(strNumeric);
			  Col[i].nColumnType = nColType.intValue();

			  byte[] bColName = Unbundle(bReceive, nPos);						//column type name		
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  Col[i].strColumnTypeName = new String(bColName);

			  byte[] bPrec = Unbundle(bReceive, nPos);							//precision
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bPrec);
			  Integer nPrec = new Integer(strNumeric);
			  Col[i].nPrecision = nPrec.intValue();

			  byte[] bScale = Unbundle(bReceive, nPos);							//scale
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bScale);
			  Integer nScale = new Integer(strNumeric);
			  Col[i].nScale = nScale.intValue();

			  byte[] bSchemaName = Unbundle(bReceive, nPos);					//schema name
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  Col[i].strSchemaName = new String(bSchemaName);
			  Col[i].nScale = nScale.intValue();

			  byte[] bTabName = Unbundle(bReceive, nPos);						//table name
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  Col[i].strTableName = new String(bTabName);

			  byte[] bAutoIncr = Unbundle(bReceive, nPos);						//autoincrement
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bAutoIncr);
			  Integer nAutoIncr = new Integer(strNumeric);
			  // Flags are true only for exactly 1; any other value reads as false.
			  Col[i].bAutoIncrement = nAutoIncr.intValue() == 1 ? true : false;

			  byte[] bCase = Unbundle(bReceive, nPos);							//case sensitivity
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bCase);
			  Integer nCase = new Integer(strNumeric);
			  Col[i].bCaseSensitive = nCase.intValue() == 1 ? true : false;

			  byte[] bCurrency = Unbundle(bReceive, nPos);						//currency flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bCurrency);
			  Integer nCurrency = new Integer(strNumeric);
			  Col[i].bCurrency = nCurrency.intValue() == 1 ? true : false;

			  byte[] bDefinitelyWriteable = Unbundle(bReceive, nPos);			//definitely write able flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bDefinitelyWriteable);
			  Integer nDefinitelyWriteable = new Integer(strNumeric);
			  Col[i].bDefiniteWriteable = nDefinitelyWriteable.intValue() == 1 ? true : false;

			  byte[] bNullable = Unbundle(bReceive, nPos);						//nullable flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bNullable);
			  Integer nNullable = new Integer(strNumeric);
			  Col[i].nNullable = nNullable.intValue();

			  byte[] bReadOnly = Unbundle(bReceive, nPos);						//read only flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bReadOnly);
			  Integer nReadOnly = new Integer(strNumeric);
			  Col[i].bReadOnly = nReadOnly.intValue() == 1 ? true : false;

			  byte[] bSearchable = Unbundle(bReceive, nPos);					//searchable flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bSearchable);
			  Integer nSearchable = new Integer(strNumeric);
			  Col[i].bSearchable = nSearchable.intValue() == 1 ? true : false;

			  byte[] bSigned = Unbundle(bReceive, nPos);						//signed flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bSigned);
			  Integer nSigned = new Integer(strNumeric);
			  // Unlike the other flags, signed is true when the cell holds 0 and false otherwise.
			  Col[i].bSigned = nSigned.intValue() == 0 ? true : false;

			  byte[] bWriteable = Unbundle(bReceive, nPos);						//writeable flag
			  nPos += BytesToInt(bReceive, nPos) + DATA_VALUE_OFFSET;
			  strNumeric = new String(bWriteable);
			  Integer nWriteable = new Integer(strNumeric);
			  Col[i].bWriteable = nWriteable.intValue() == 1 ? true : false;
		  }
		  this.Col = Col;

	  }
	  // Convert the 1-based column number to the array index.
	  return Col[nColumn - 1];
  }

/**
*	Gets the column's table's catalog name.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The table's catalog name.
*/
  public String getCatalogName(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.strCatalogName;
  }

/**
*	Gets the number of the result set columns.
*	@return The column count.  
*/
  public int getColumnCount() throws SQLException
  {
	  // The count captured at construction; it does not follow later executions of the statement.
	  return nColumns;
  }

/**
*	Gets the column display size.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The normal max size in chars; 0 if unlimited or unknown.  
*/
  public int getColumnDisplaySize(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.nColumnDisplaySize;
  }

/**
*	Gets the column label using a string.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The column label.  
*/
  public String getColumnLabel(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.strColumnLabel;
  }

/**
*	Gets the column name using a string
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The column name label.  
*/
  public String getColumnName(int nColumn) throws SQLException
  {
	  // Reads the names parsed from the statement's current response, not the meta fetch, and
	  // checks against the statement's live column count, which can differ from nColumns.
	  if(nColumn < 1 || nColumn > sStatement.GetNumColumns()) throw new SQLException("Number out of range. Valid range is 1 to " + sStatement.GetNumColumns());
	  return sStatement.sColName[nColumn - 1];
  }

/**
*	Gets the column's SQL type.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The column's SQL type.  
*/
  public int getColumnType(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.nColumnType;
  }

/**
*	Gets the column's data source-specific type name.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The column's type name.  
*/
  public String getColumnTypeName(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.strColumnTypeName;
  }

/**
*	Gets the column's number of decimal digits.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The column's number of decimal digits.  
*/
  public int getPrecision(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.nPrecision;
  }

/**
*	Gets the column's number of digits to right of decimal point.
*	@param nColumn The first column is 1, the second is 2, etc.  
*	@return The column's number of digits to right of decimal point.
*/
  public int getScale(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.nScale;
  }

/**
*	Gets the column's schema name.
*	@param nColumn The first column is 1, the second is 2, etc.  
*	@return The column's schema name.  
*/
  public String getSchemaName(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.strSchemaName;
  }

/**
*	Gets the column's table name.
*	@param nColumn The first column is 1, the second is 2, etc.  
*	@return The column's table name.  
*/
  public String getTableName(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.strTableName;
  }

/**
*	Is the column automatically numbered?
*	@param nColumn The first column is 1, the second is 2, etc.  
*	@return True if auto increment.
*/
  public boolean isAutoIncrement(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bAutoIncrement;
  }

/**
*	Is the column case sensitive?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if its case sensitive.  
*/
  public boolean isCaseSensitive(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bCaseSensitive;
  }

/**
*	Is the column a cash value?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if its cash value.  
*/
  public boolean isCurrency(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bCurrency;
  }

/**
*	Can we definitely write to this column. This doesnt mean we should write to this column.
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if we can definitely write to this column.  
*/
  public boolean isDefinitelyWritable(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bDefiniteWriteable;
  }

/**
*	What is the nullable status for this column? 
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return One of: 
*	ResultSetMetaData.columnNoNulls--might not allow NULL values
*	ResultSetMetaData.columnNullable--definitely allows NULL values
*	ResultSetMetaData.columnNullableUnknown--nullable status unknown 
*/
  public int isNullable(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.nNullable;
  }

/**
*	Can we only read this column?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if read only.  
*/
  public boolean isReadOnly(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bReadOnly;
  }

/**
*	Can we use a SQL WHERE clause on this column?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if we can use a SQL WHERE clause on this column.  
*/
  public boolean isSearchable(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bSearchable;
  }

/**
*	Is the column a signed number?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if we can use signed number
*/
  public boolean isSigned(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bSigned;
  }

/**
*	Is it possible for a write on this column to succeed?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return True if a write on this column will succeed
*/
  public boolean isWritable(int nColumn) throws SQLException
  {
	  ColAttrib ColT;
	  try
	  {
		  ColT = GetColAttrib(nColumn);	
	  }
	  catch (SQLException sqlE)
	  {
		  throw sqlE;
	  }
	  return ColT.bWriteable;
  }

/**
*	What is the fully-qualified name of the Java class to which the value from <code>getColumn</code> will be casted?
*	@param nColumn The first column is 1, the second is 2, etc. 
*	@return The class name. (Not used here)
*/
  public String getColumnClassName(int nColumn)  throws SQLException
  {
	  // Always the empty string, for any column number, with no range check.
	  return "";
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
