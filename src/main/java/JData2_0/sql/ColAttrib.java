package JData2_0.sql;

/**
 * The properties of one result set column, as $ResultSetMetaData reads them from the server.
 */
class ColAttrib {
	/**
	 * Public, unchecked fields; nColumnType and nNullable hold whatever codes the server sent.
	 */
	public String strColumnLabel;
	public String strCatalogName;
	public int nColumnDisplaySize;
	public int nColumnType;
	public String strColumnTypeName;
	public int nPrecision;
	public int nScale;
	public String strSchemaName;
	public String strTableName;
	public boolean bAutoIncrement;
	public boolean bCaseSensitive;
	public boolean bCurrency;
	public boolean bDefiniteWriteable;
	public int nNullable;
	public boolean bReadOnly;
	public boolean bSearchable;
	public boolean bSigned;
	public boolean bWriteable;
}
