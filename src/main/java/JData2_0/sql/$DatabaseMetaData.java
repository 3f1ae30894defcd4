/*
 * Implements the JDBC DatabaseMetaData interface for one connection. The constructor loads a fixed
 * block of 67 server-supplied fields once, and most scalar questions are then answered from those
 * cached fields. Catalog-style queries (tables, columns, keys, indexes, procedures, type info) go
 * to the server: each one creates a statement on the shared connection and calls executeMetaQuery
 * with the JDBC method name and its arguments as strings. Many capability questions return fixed
 * answers, most of them after sending a trace message that names the method. Three privilege and
 * version queries return an empty, correctly labelled result unless driverType is 1. The methods
 * from getAttributes onward throw SQLException.
 */
package JData2_0.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Every cached field is written only by GetData, which runs once during construction. The getters
 * therefore return a snapshot taken when the object was built and never refresh it. The driver
 * version, URL and user name are the exception: they are read from the connection on each call.
 */
public class $DatabaseMetaData extends $Base implements
	DatabaseMetaData {

   /**
    * Flags filled from reply fields 0–2, 14–40, 45 and 46 through Bool. Each stays false if the
    * load fails before its field is reached.
    */
   private boolean ballProceduresAreCallable;
   private boolean ballTablesAreSelectable;
   private boolean bsupportsTransactions;
   private boolean bisCatalogAtStart;
   private boolean bsupportsExpressionsInOrderBy;
   private boolean bsupportsOrderByUnRelated;
   private boolean bsupportsGroupByUnRelated;
   private boolean bsupportsGroupBy;
   private boolean bsupportsMixedCaseIdentifiers;
   private boolean bstoresUpperCaseIdentifiers;
   private boolean bstoresLowerCaseIdentifiers;
   private boolean bstoresMixedCaseIdentifiers;
   private boolean bsupportsMixedCaseQuotedIdentifiers;
   private boolean bstoresUpperCaseQuotedIdentifiers;
   private boolean bstoresLowerCaseQuotedIdentifiers;
   private boolean bstoresMixedCaseQuotedIdentifiers;
   private boolean bsupportsCatalogsInDataManipulation;
   private boolean bsupportsCatalogsInIndexDefinitions;
   private boolean bsupportsCatalogsInPrivilegeDefinitions;
   private boolean bsupportsCatalogsInProcedureCalls;
   private boolean bsupportsCatalogsInTableDefinitions;
   private boolean bsupportsSchemasInDataManipulation;
   private boolean bsupportsSchemasInIndexDefinitions;
   private boolean bsupportsSchemasInPrivilegeDefinitions;
   private boolean bsupportsSchemasInProcedureCalls;
   private boolean bsupportsSchemasInTableDefinitions;
   private boolean bsupportsOpenCursorsAcrossCommit;
   private boolean bsupportsOpenCursorsAcrossRollback;
   private boolean bsupportsOpenStatementsAcrossCommit;
   private boolean bsupportsOpenStatementsAcrossRollback;
   private boolean bsupportsPositionedUpdate;
   private boolean bsupportsPositionedDelete;

   /**
    * Function lists taken from reply fields 41–44, kept exactly as the server sent them (decoded
    * with the platform default charset). They stay null if the load fails first.
    */
   private String sNumericFunctions;
   private String sStringFunctions;
   private String sSystemFunctions;
   private String sDateTimeFunctions;

   /**
    * Limits filled from reply fields 47–66. A value that does not parse as a decimal integer
    * becomes 0, so 0 can mean either no limit reported or an unparseable value.
    */
   private int nMaxBinaryLiteralLength;
   private int nMaxCharacterLiteralLength;
   private int nMaxCatalogNameLength;
   private int nMaxColumnNameLength;
   private int nMaxColumnsInGroupBy;
   private int nMaxColumnsInIndex;
   private int nMaxColumnsInOrderBy;
   private int nMaxColumnsInSelect;
   private int nMaxColumnsInTable;
   private int nMaxConnections;
   private int nMaxCursorNameLength;
   private int nMaxIndexLength;
   private int nMaxProcedureNameLength;
   private int nMaxRowSize;
   private int nMaxSchemaNameLength;
   private int nMaxStatements;
   private int nMaxStatementLength;
   private int nMaxTableNameLength;
   private int nMaxTablesInSelect;
   private int nMaxUserNameLength;

   /**
    * Holds the single digit from reply field 13, converted from its character code.
    */
   private int ngetDefaultTransactionIsolation;

   /**
    * Names and terms from reply fields 3–11, decoded with the platform default charset. Each stays
    * null if the load fails first.
    */
   private String sCatalogSeparator;
   private String sCatalogTerm;
   private String sDatabaseProductName;
   private String sDatabaseProductVersion;
   private String sExtraNameCharacters;
   private String sProcedureTerm;
   private String sSchemaTerm;
   private String sSearchStringEscape;
   private String sSQLKeywords;

   /**
    * The order of these steps matters. cConnection must be assigned before GetData, because
    * GetData sends its request through it and passes this object to ToServer. The statement id and
    * object type are set on inherited $Base state before that first server call.
    */
   public $DatabaseMetaData($Connection cConnection) {

      this.cConnection = cConnection;
      nStatementId = -1;
      nObjectType = TYPE_DATABASE_METADATA;

      // A SQLException from GetData is swallowed, so construction still succeeds. Fields assigned
      // before the failure keep their values, and the rest stay at Java defaults (false, null, 0).
      // Other exception types are not caught and do propagate.
      try {
         GetData();
      } catch (SQLException se) {
      }
   }

   /**
    * Turns a reply field into a boolean: only a first byte of '1' gives true. Null and empty input
    * give false, and so does any other first byte. For example "1" gives true, while "0", "Y" and
    * "" give false.
    */
   private boolean Bool(byte[] nFld) {
      if (nFld == null)
         return false;
      if (nFld.length == 0)
         return false;
      else
         return (nFld[0] == '1');
   }

   /**
    * Sends a DBMETA_DATA request, then walks the reply held in the inherited bReceive buffer field
    * by field. Each field is stored by its position, not by any name, so the server must send the
    * fields in exactly the order the index checks below expect.
    */
   private void GetData() throws SQLException {

      cConnection.ToServer(this, DBMETA_DATA, null, null, null);

      int nPos = 0;

      byte[] nFld;

      // Indices 0 to 66 are consumed in turn. The count must match the number of fields the server
      // sends for the position arithmetic to stay aligned.
      int nDatabaseColumnCount = 67; // number of metadata fields in the server reply

      for (int i = 0; i < nDatabaseColumnCount; i++) {
         // The field is extracted and its size read at the same offset before nPos moves on. Both
         // calls must therefore come before the position update.
         nFld = Unbundle(bReceive, nPos);
         int nSize = BytesToInt(bReceive, nPos);
         // Advances by a fixed header of DATA_VALUE_OFFSET bytes plus the field's payload size.
         // For example, with nPos 0 and a size of 3, the next field starts at DATA_VALUE_OFFSET +
         // 3.
         nPos += DATA_VALUE_OFFSET + nSize;
         // Each index is matched by a separate if. Exactly one branch applies per iteration for
         // indices 0–11 and 13–66. Index 12 is read and stepped over without being stored
         // anywhere.
         if (i == 0)
            ballProceduresAreCallable = Bool(nFld);
         if (i == 1)
            ballTablesAreSelectable = Bool(nFld);
         if (i == 2)
            bsupportsTransactions = Bool(nFld);
         if (i == 3)
            sCatalogSeparator = new String(nFld);
         if (i == 4)
            sCatalogTerm = new String(nFld);
         if (i == 5)
            sDatabaseProductName = new String(nFld);
         if (i == 6)
            sDatabaseProductVersion = new String(nFld);
         if (i == 7)
            sExtraNameCharacters = new String(nFld);
         if (i == 8)
            sProcedureTerm = new String(nFld);
         if (i == 9)
            sSchemaTerm = new String(nFld);
         if (i == 10)
            sSearchStringEscape = new String(nFld);
         if (i == 11)
            sSQLKeywords = new String(nFld);

         // Converts the first byte from an ASCII digit to its value by subtracting 48 ('0'). For
         // example, '2' (50) gives 2, which matches Connection.TRANSACTION_READ_COMMITTED. Only
         // the first character is used, and an empty field would throw
         // ArrayIndexOutOfBoundsException here.
         if (i == 13)
            ngetDefaultTransactionIsolation = nFld[0] - 48;

         if (i == 14)
            bisCatalogAtStart = Bool(nFld);
         if (i == 15)
            bsupportsExpressionsInOrderBy = Bool(nFld);
         if (i == 16)
            bsupportsOrderByUnRelated = Bool(nFld);
         if (i == 17)
            bsupportsGroupByUnRelated = Bool(nFld);
         if (i == 18)
            bsupportsGroupBy = Bool(nFld);
         if (i == 19)
            bsupportsMixedCaseIdentifiers = Bool(nFld);
         if (i == 20)
            bstoresUpperCaseIdentifiers = Bool(nFld);
         if (i == 21)
            bstoresLowerCaseIdentifiers = Bool(nFld);
         if (i == 22)
            bstoresMixedCaseIdentifiers = Bool(nFld);
         if (i == 23)
            bsupportsMixedCaseQuotedIdentifiers = Bool(nFld);
         if (i == 24)
            bstoresUpperCaseQuotedIdentifiers = Bool(nFld);
         if (i == 25)
            bstoresLowerCaseQuotedIdentifiers = Bool(nFld);
         if (i == 26)
            bstoresMixedCaseQuotedIdentifiers = Bool(nFld);

         if (i == 27)
            bsupportsCatalogsInDataManipulation = Bool(nFld);
         if (i == 28)
            bsupportsCatalogsInIndexDefinitions = Bool(nFld);
         if (i == 29)
            bsupportsCatalogsInPrivilegeDefinitions = Bool(nFld);
         if (i == 30)
            bsupportsCatalogsInProcedureCalls = Bool(nFld);
         if (i == 31)
            bsupportsCatalogsInTableDefinitions = Bool(nFld);
         if (i == 32)
            bsupportsSchemasInDataManipulation = Bool(nFld);
         if (i == 33)
            bsupportsSchemasInIndexDefinitions = Bool(nFld);
         if (i == 34)
            bsupportsSchemasInPrivilegeDefinitions = Bool(nFld);
         if (i == 35)
            bsupportsSchemasInProcedureCalls = Bool(nFld);
         if (i == 36)
            bsupportsSchemasInTableDefinitions = Bool(nFld);
         if (i == 37)
            bsupportsOpenCursorsAcrossCommit = Bool(nFld);
         if (i == 38)
            bsupportsOpenCursorsAcrossRollback = Bool(nFld);
         if (i == 39)
            bsupportsOpenStatementsAcrossCommit = Bool(nFld);
         if (i == 40)
            bsupportsOpenStatementsAcrossRollback = Bool(nFld);

         if (i == 41)
            sNumericFunctions = new String(nFld);
         if (i == 42)
            sStringFunctions = new String(nFld);
         if (i == 43)
            sSystemFunctions = new String(nFld);
         if (i == 44)
            sDateTimeFunctions = new String(nFld);

         if (i == 45)
            bsupportsPositionedUpdate = Bool(nFld);
         if (i == 46)
            bsupportsPositionedDelete = Bool(nFld);

         // n is recomputed on every iteration but parsed only for the numeric range 47–66. This
         // avoids NumberFormatException handling on the text and boolean fields.
         int n = 0;

         // Parses the whole field as a decimal integer. For example "255" gives 255, while "" or
         // "n/a" throw NumberFormatException and are mapped to 0.
         if (i < 47 || i > 66) {
            n = 0;
         } else {
            try {
               n = new Integer(new String(nFld)).intValue();
            } catch (NumberFormatException nf) {
               n = 0;
            }
         }

         // Each numeric index maps to one limit field. Note that field 62 goes to
         // nMaxStatementLength and field 63 to nMaxStatements, which is the reverse of their
         // declaration order.
         if (i == 47)
            nMaxBinaryLiteralLength = n;
         if (i == 48)
            nMaxCharacterLiteralLength = n;
         if (i == 49)
            nMaxCatalogNameLength = n;
         if (i == 50)
            nMaxColumnNameLength = n;
         if (i == 51)
            nMaxColumnsInGroupBy = n;
         if (i == 52)
            nMaxColumnsInIndex = n;
         if (i == 53)
            nMaxColumnsInOrderBy = n;
         if (i == 54)
            nMaxColumnsInSelect = n;
         if (i == 55)
            nMaxColumnsInTable = n;

         if (i == 56)
            nMaxConnections = n;
         if (i == 57)
            nMaxCursorNameLength = n;
         if (i == 58)
            nMaxIndexLength = n;
         if (i == 59)
            nMaxProcedureNameLength = n;
         if (i == 60)
            nMaxRowSize = n;
         if (i == 61)
            nMaxSchemaNameLength = n;
         if (i == 62)
            nMaxStatementLength = n;
         if (i == 63)
            nMaxStatements = n;
         if (i == 64)
            nMaxTableNameLength = n;
         if (i == 65)
            nMaxTablesInSelect = n;
         if (i == 66)
            nMaxUserNameLength = n;
      }
   }

   /**
    * Sends the given text to the server as the single parameter of a TRACE request. The hard-coded
    * capability methods call it before returning their constant, so each of those calls costs one
    * server round trip and can throw SQLException.
    */
   private void Trace(String sText) throws SQLException {
      String[] sParms = new String[1];
      sParms[0] = sText;
      cConnection.ToServer(this, TRACE, sParms);
   }

   /**
    * Builds an empty result set carrying the given column names, for metadata queries this driver
    * answers without the server. A new statement on the connection supplies the column layout, and
    * the result set wraps that statement.
    */
   private ResultSet notSupportedResultSet(String[] sColName)
         throws SQLException {
      $ResultSet rsFail = null;
      $Statement sFail = (($Statement) cConnection.createStatement());
      // The column-name storage is sized from the array length first, and then filled index by
      // index. The column count is also set so the result set sees exactly sColName.length
      // columns.
      sFail.initColNames(sColName.length);
      for (int i = 0; i < sColName.length; i++)
         sFail.sColName[i] = sColName[i];
      sFail.nCols = sColName.length;
      rsFail = new $ResultSet(cConnection, sFail);
      // The result set is placed after its last row before it is returned, so callers get the
      // column layout with no data rows.
      rsFail.setAfterLastRow();
      return rsFail;
   }

   /**
    * Cached value from reply field 0. It is false if construction could not load the metadata.
    */
   public boolean allProceduresAreCallable() throws SQLException {
      return ballProceduresAreCallable;
   }

   /**
    * Cached value from reply field 1.
    */
   public boolean allTablesAreSelectable() throws SQLException {
      return ballTablesAreSelectable;
   }

   /**
    * Fixed answer. The server only receives a trace of the call, and its reply does not affect the
    * result.
    */
   public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
      Trace("dataDefinitionCausesTransactionCommit");
      return true;
   }

   public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
      Trace("dataDefinitionIgnoredInTransactions");
      return true;
   }

   /**
    * Fixed answer of false, returned after the trace request.
    */
   public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
      Trace("doesMaxRowSizeIncludeBlobs");

      return false;
   }

   /**
    * Forwards to the server as a string array in parameter order. The int and boolean arguments
    * become decimal and "true"/"false" text; for example, scope 2 and nullable true are sent as
    * "2" and "true".
    */
   public ResultSet getBestRowIdentifier(String sCatalog,
         String sSchema, String sTable, int nScope, boolean bNullable)
         throws SQLException {
      String[] sMetaIdentifier = new String[5];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchema;
      sMetaIdentifier[2] = sTable;
      sMetaIdentifier[3] = new Integer(nScope).toString();
      sMetaIdentifier[4] = new Boolean(bNullable).toString();
      // Each metadata query creates a fresh statement on the shared connection and casts the
      // result to the driver's own classes.
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getBestRowIdentifier", sMetaIdentifier);
   }

   /**
    * Queries without arguments pass null instead of a parameter array.
    */
   public ResultSet getCatalogs() throws SQLException {
      return ($ResultSet) (($Statement) cConnection.createStatement()).executeMetaQuery(
            "getCatalogs", null);
   }

   public String getCatalogSeparator() throws SQLException {
      return sCatalogSeparator;
   }

   public String getCatalogTerm() throws SQLException {
      return sCatalogTerm;
   }

   /**
    * Only when driverType is 1 is the request sent to the server. Any other value returns an empty
    * result with the standard column names, so callers can still read the column layout.
    */
   public ResultSet getColumnPrivileges(String sCatalog,
         String sSchema, String sTable, String sColumnPattern)
         throws SQLException {
      if ($Base.driverType == 1) {
         String[] sMetaIdentifier = new String[4];
         sMetaIdentifier[0] = sCatalog;
         sMetaIdentifier[1] = sSchema;
         sMetaIdentifier[2] = sTable;
         sMetaIdentifier[3] = sColumnPattern;
         return ($ResultSet) (($Statement) cConnection.createStatement())
               .executeMetaQuery("getColumnPrivileges",
                     sMetaIdentifier);
      } else {
         String[] sColName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME",
               "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE",
               "IS_GRANTABLE" };
         return notSupportedResultSet(sColName);
      }
   }

   /**
    * Forwards the catalog and the three patterns unchanged; null entries are passed through as
    * null.
    */
   public ResultSet getColumns(String sCatalog, String sSchemaPattern,
         String sTableNamePattern, String sColumnNamePattern)
         throws SQLException {
      String[] sMetaIdentifier = new String[4];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchemaPattern;
      sMetaIdentifier[2] = sTableNamePattern;
      sMetaIdentifier[3] = sColumnNamePattern;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getColumns", sMetaIdentifier);
   }

   /**
    * The six identifiers are sent with the primary-side values first, then the foreign-side
    * values, matching the argument order.
    */
   public ResultSet getCrossReference(String sPrimaryCatalog,
         String sPrimarySchema, String sPrimaryTable, String sForeignCatalog,
         String sForeignSchema, String sForeignTable) throws SQLException {
      String[] sMetaIdentifier = new String[6];
      sMetaIdentifier[0] = sPrimaryCatalog;
      sMetaIdentifier[1] = sPrimarySchema;
      sMetaIdentifier[2] = sPrimaryTable;
      sMetaIdentifier[3] = sForeignCatalog;
      sMetaIdentifier[4] = sForeignSchema;
      sMetaIdentifier[5] = sForeignTable;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getCrossReference", sMetaIdentifier);
   }

   public String getDatabaseProductName() throws SQLException {
      return sDatabaseProductName;
   }

   public String getDatabaseProductVersion() throws SQLException {
      return sDatabaseProductVersion;
   }

   /**
    * Returns the value decoded from the first digit of reply field 13. It is 0 if the load failed
    * before that field.
    */
   public int getDefaultTransactionIsolation() throws SQLException {

      return ngetDefaultTransactionIsolation;
   }

   /**
    * Read from the connection on every call rather than cached, so it reflects the connection's
    * current values.
    */
   public int getDriverMajorVersion() {
      return cConnection.nMajorVersion;
   }

   public int getDriverMinorVersion() {
      return cConnection.nMinorVersion;
   }

   public String getDriverName() {
      return "JDataConnect";
   }

   /**
    * Joins the connection's major and minor version numbers with a dot.
    */
   public String getDriverVersion() throws SQLException {
      return cConnection.nMajorVersion + "." + cConnection.nMinorVersion;
   }

   public ResultSet getExportedKeys(String sCatalog, String sSchema,
         String sTable) throws SQLException {
      String[] sMetaIdentifier = new String[3];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchema;
      sMetaIdentifier[2] = sTable;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getExportedKeys", sMetaIdentifier);
   }

   public String getExtraNameCharacters() throws SQLException {
      return sExtraNameCharacters;
   }

   /**
    * Builds a one-character string holding a double quote. It does not depend on the server reply.
    */
   public String getIdentifierQuoteString() throws SQLException {
      char[] gchString = new char[1];
      gchString[0] = '"';
      return new String(gchString);
   }

   public ResultSet getImportedKeys(String sCatalog, String sSchema,
         String sTable) throws SQLException {
      String[] sMetaIdentifier = new String[3];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchema;
      sMetaIdentifier[2] = sTable;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getImportedKeys", sMetaIdentifier);
   }

   /**
    * The two boolean arguments are sent as "true" or "false" strings after the three identifiers.
    */
   public ResultSet getIndexInfo(String sCatalog, String sSchema,
         String sTable, boolean bUnique, boolean bApproximate)
         throws SQLException {
      String[] sMetaIdentifier = new String[5];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchema;
      sMetaIdentifier[2] = sTable;
      sMetaIdentifier[3] = new Boolean(bUnique).toString();
      sMetaIdentifier[4] = new Boolean(bApproximate).toString();
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getIndexInfo", sMetaIdentifier);
   }

   /**
    * This and the following limit getters return values cached from fields 47–66. Each is 0 when
    * the server sent non-numeric text or the load failed.
    */
   public int getMaxBinaryLiteralLength() throws SQLException {
      return nMaxBinaryLiteralLength;
   }

   public int getMaxCharLiteralLength() throws SQLException {
      return nMaxCharacterLiteralLength;
   }

   public int getMaxCatalogNameLength() throws SQLException {
      return nMaxCatalogNameLength;
   }

   public int getMaxColumnNameLength() throws SQLException {
      return nMaxColumnNameLength;
   }

   public int getMaxColumnsInGroupBy() throws SQLException {
      return nMaxColumnsInGroupBy;
   }

   public int getMaxColumnsInIndex() throws SQLException {
      return nMaxColumnsInIndex;
   }

   public int getMaxColumnsInOrderBy() throws SQLException {
      return nMaxColumnsInOrderBy;
   }

   public int getMaxColumnsInSelect() throws SQLException {
      return nMaxColumnsInSelect;
   }

   public int getMaxColumnsInTable() throws SQLException {
      return nMaxColumnsInTable;
   }

   public int getMaxConnections() throws SQLException {
      return nMaxConnections;
   }

   public int getMaxCursorNameLength() throws SQLException {
      return nMaxCursorNameLength;
   }

   public int getMaxIndexLength() throws SQLException {
      return nMaxIndexLength;
   }

   public int getMaxProcedureNameLength() throws SQLException {
      return nMaxProcedureNameLength;
   }

   public int getMaxRowSize() throws SQLException {
      return nMaxRowSize;
   }

   public int getMaxSchemaNameLength() throws SQLException {
      return nMaxSchemaNameLength;
   }

   /**
    * Cached from reply field 62.
    */
   public int getMaxStatementLength() throws SQLException {
      return nMaxStatementLength;
   }

   /**
    * Cached from reply field 63.
    */
   public int getMaxStatements() throws SQLException {
      return nMaxStatements;
   }

   public int getMaxTableNameLength() throws SQLException {
      return nMaxTableNameLength;
   }

   public int getMaxTablesInSelect() throws SQLException {
      return nMaxTablesInSelect;
   }

   public int getMaxUserNameLength() throws SQLException {
      return nMaxUserNameLength;
   }

   /**
    * Returned exactly as received in reply field 41, with no splitting or validation.
    */
   public String getNumericFunctions() throws SQLException {
      return sNumericFunctions;
   }

   /**
    * Sends catalog, schema and table as the three query parameters, unchanged.
    */
   public ResultSet getPrimaryKeys(String sCatalog, String sSchema,
         String sTable) throws SQLException {

      String[] sMetaIdentifier = new String[3];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchema;
      sMetaIdentifier[2] = sTable;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getPrimaryKeys", sMetaIdentifier);
   }

   /**
    * Sends the catalog and the three patterns as four string parameters, unchanged.
    */
   public ResultSet getProcedureColumns(String sCatalog,
         String sSchemaPattern, String sProcedureNamePattern,
         String sColumnNamePattern) throws SQLException {
      String[] sMetaIdentifier = new String[4];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchemaPattern;
      sMetaIdentifier[2] = sProcedureNamePattern;
      sMetaIdentifier[3] = sColumnNamePattern;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getProcedureColumns", sMetaIdentifier);
   }

   public ResultSet getProcedures(String sCatalog, String sSchemaPattern,
         String sProcedureNamePattern) throws SQLException {
      String[] sMetaIdentifier = new String[3];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchemaPattern;
      sMetaIdentifier[2] = sProcedureNamePattern;
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getProcedures    ", sMetaIdentifier);
   }

   public String getProcedureTerm() throws SQLException {
      return sProcedureTerm;
   }

   /**
    * The no-argument overload goes to the server. The two-argument overload further down throws
    * instead.
    */
   public ResultSet getSchemas() throws SQLException {
      return ($ResultSet) (($Statement) cConnection.createStatement()).executeMetaQuery(
            "getSchemas", null);
   }

   public String getSchemaTerm() throws SQLException {
      return sSchemaTerm;
   }

   public String getSearchStringEscape() throws SQLException {
      return sSearchStringEscape;
   }

   public String getSQLKeywords() throws SQLException {
      return sSQLKeywords;
   }

   public String getStringFunctions() throws SQLException {
      return sStringFunctions;
   }

   public String getSystemFunctions() throws SQLException {
      return sSystemFunctions;
   }

   /**
    * Same switch as getColumnPrivileges: a server query only when driverType is 1, and otherwise
    * an empty result with seven standard column names.
    */
   public ResultSet getTablePrivileges(String sCatalog,
         String sSchemaPattern, String sTableNamePattern) throws SQLException {
      if ($Base.driverType == 1) {
         String[] sMetaIdentifier = new String[3];
         sMetaIdentifier[0] = sCatalog;
         sMetaIdentifier[1] = sSchemaPattern;
         sMetaIdentifier[2] = sTableNamePattern;
         return ($ResultSet) (($Statement) cConnection.createStatement())
               .executeMetaQuery("getTablePrivileges", sMetaIdentifier);
      } else {
         String[] sColName = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME",
               "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE" };
         return notSupportedResultSet(sColName);
      }
   }

   /**
    * The type filter is flattened into one comma-separated string for the fourth parameter.
    */
   public ResultSet getTables(String sCatalog, String sSchemaPattern,
         String sTableNamePattern, String[] sTypes) throws SQLException {

      String[] sMetaIdentifier = new String[4];
      sMetaIdentifier[0] = sCatalog;
      sMetaIdentifier[1] = sSchemaPattern;
      sMetaIdentifier[2] = sTableNamePattern;
      // A null array is sent as null, meaning no type filter was given. An empty array produces
      // "", which is not the same value as null.
      if (sTypes != null) {
         int nCount = sTypes.length;
         String sType = "";
         // Adds a comma only between elements. For example {"TABLE","VIEW"} becomes "TABLE,VIEW"
         // and {"TABLE"} becomes "TABLE".
         for (int i = 0; i < nCount; i++) {
            sType = sType + sTypes[i];
            if (i < nCount - 1)
               sType = sType + ",";
         }
         sMetaIdentifier[3] = sType;
      } else {
         sMetaIdentifier[3] = null;
      }
      return ($ResultSet) (($Statement) cConnection.createStatement())
            .executeMetaQuery("getTables", sMetaIdentifier);

   }

   public ResultSet getTableTypes() throws SQLException {
      return ($ResultSet) (($Statement) cConnection.createStatement()).executeMetaQuery(
            "getTableTypes", null);
   }

   /**
    * Cached from reply field 44.
    */
   public String getTimeDateFunctions() throws SQLException {
      return sDateTimeFunctions;
   }

   public ResultSet getTypeInfo() throws SQLException {

      return ($ResultSet) (($Statement) cConnection.createStatement()).executeMetaQuery(
            "getTypeInfo", null);
   }

   /**
    * Read from the connection at call time, not from the cached reply.
    */
   public String getURL() throws SQLException {
      return cConnection.sConnectionURL;
   }

   public String getUserName() throws SQLException {
      return cConnection.userName;
   }

   /**
    * Same driverType switch as the privilege queries. The empty fallback has the eight standard
    * version-column names.
    */
   public ResultSet getVersionColumns(String sCatalog, String sSchema,
         String sTable) throws SQLException {
      if ($Base.driverType == 1) {
         String[] sMetaIdentifier = new String[3];
         sMetaIdentifier[0] = sCatalog;
         sMetaIdentifier[1] = sSchema;
         sMetaIdentifier[2] = sTable;
         return ($ResultSet) (($Statement) cConnection.createStatement())
               .executeMetaQuery("getVersionColumns", sMetaIdentifier);
      } else {
         String[] sColName = { "SCOPE", "COLUMN_NAME", "DATA_TYPE",
               "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS",
               "PSEUDO_COLUMN" };
         return notSupportedResultSet(sColName);
      }
   }

   /**
    * Cached from reply field 14.
    */
   public boolean isCatalogAtStart() throws SQLException {
      return bisCatalogAtStart;
   }

   /**
    * From here on, the methods that call Trace return a fixed answer after the trace request. If
    * that request throws SQLException, the fixed answer is never returned.
    */
   public boolean isReadOnly() throws SQLException {
      Trace("isReadOnly");
      return false;
   }

   public boolean nullPlusNonNullIsNull() throws SQLException {
      Trace("nullPlusNonNullIsNull");
      return true;
   }

   /**
    * The four null-ordering answers are fixed together: nulls sort at the start and low, not at
    * the end and high.
    */
   public boolean nullsAreSortedAtEnd() throws SQLException {
      Trace("nullsAreSortedAtEnd");
      return false;
   }

   public boolean nullsAreSortedAtStart() throws SQLException {
      Trace("nullsAreSortedAtStart");
      return true;
   }

   public boolean nullsAreSortedHigh() throws SQLException {
      Trace("nullsAreSortedHigh");
      return false;
   }

   public boolean nullsAreSortedLow() throws SQLException {
      Trace("nullsAreSortedLow");
      return true;
   }

   /**
    * The six identifier-case getters return cached reply fields 20–26. Mixed-case support for
    * quoted and unquoted identifiers comes from fields 19 and 23.
    */
   public boolean storesLowerCaseIdentifiers() throws SQLException {
      return bstoresLowerCaseIdentifiers;
   }

   public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
      return bstoresLowerCaseQuotedIdentifiers;
   }

   public boolean storesMixedCaseIdentifiers() throws SQLException {
      return bstoresMixedCaseIdentifiers;
   }

   public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
      return bstoresMixedCaseQuotedIdentifiers;
   }

   public boolean storesUpperCaseIdentifiers() throws SQLException {
      return bstoresUpperCaseIdentifiers;
   }

   public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
      return bstoresUpperCaseQuotedIdentifiers;
   }

   public boolean supportsAlterTableWithAddColumn() throws SQLException {
      Trace("supportsAlterTableWithAddColumn");
      return true;
   }

   public boolean supportsAlterTableWithDropColumn() throws SQLException {
      Trace("supportsAlterTableWithDropColumn");
      return true;
   }

   public boolean supportsANSI92EntryLevelSQL() throws SQLException {
      Trace("supportsANSI92EntryLevelSQL");
      return true;
   }

   public boolean supportsANSI92FullSQL() throws SQLException {
      Trace("supportsANSI92FullSQL");
      return true;
   }

   public boolean supportsANSI92IntermediateSQL() throws SQLException {
      Trace("supportsANSI92IntermediateSQL");
      return true;
   }

   /**
    * The five catalog-usage getters return cached reply fields 27–31.
    */
   public boolean supportsCatalogsInDataManipulation() throws SQLException {
      return bsupportsCatalogsInDataManipulation;
   }

   public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
      return bsupportsCatalogsInIndexDefinitions;
   }

   public boolean supportsCatalogsInPrivilegeDefinitions()
         throws SQLException {
      return bsupportsCatalogsInPrivilegeDefinitions;
   }

   public boolean supportsCatalogsInProcedureCalls() throws SQLException {
      return bsupportsCatalogsInProcedureCalls;
   }

   public boolean supportsCatalogsInTableDefinitions() throws SQLException {
      return bsupportsCatalogsInTableDefinitions;
   }

   public boolean supportsColumnAliasing() throws SQLException {
      Trace("supportsColumnAliasing");
      return true;
   }

   public boolean supportsConvert() throws SQLException {
      Trace("supportsConvert");
      return true;
   }

   /**
    * Both type arguments are ignored, so every conversion pair is reported as supported.
    */
   public boolean supportsConvert(int nFromType, int nToType)
         throws SQLException {
      Trace("supportsConvert");
      return true;
   }

   public boolean supportsCoreSQLGrammar() throws SQLException {
      Trace("supportsCoreSQLGrammar");
      return true;
   }

   public boolean supportsCorrelatedSubqueries() throws SQLException {
      Trace("supportsCorrelatedSubqueries");
      return true;
   }

   public boolean supportsDataDefinitionAndDataManipulationTransactions()
         throws SQLException {
      Trace("supportsDataDefinitionAndDataManipulationTransactions");
      return true;
   }

   public boolean supportsDataManipulationTransactionsOnly()
         throws SQLException {
      Trace("supportsDataManipulationTransactionsOnl");
      return true;
   }

   public boolean supportsDifferentTableCorrelationNames() throws SQLException {
      Trace("supportsDifferentTableCorrelationNames");
      return true;
   }

   /**
    * Cached from reply field 15. The GROUP BY and ORDER BY relation flags come from fields 16–18.
    */
   public boolean supportsExpressionsInOrderBy() throws SQLException {
      return bsupportsExpressionsInOrderBy;
   }

   public boolean supportsExtendedSQLGrammar() throws SQLException {
      Trace("supportsExtendedSQLGrammar");
      return true;
   }

   public boolean supportsFullOuterJoins() throws SQLException {
      Trace("supportsFullOuterJoins");
      return true;
   }

   public boolean supportsGroupBy() throws SQLException {
      return bsupportsGroupBy;
   }

   public boolean supportsGroupByBeyondSelect() throws SQLException {
      Trace("supportsGroupByBeyondSelect");
      return true;
   }

   public boolean supportsGroupByUnrelated() throws SQLException {
      return bsupportsGroupByUnRelated;
   }

   public boolean supportsIntegrityEnhancementFacility() throws SQLException {
      Trace("supportsIntegrityEnhancementFacility");
      return true;
   }

   public boolean supportsLikeEscapeClause() throws SQLException {
      Trace("supportsLikeEscapeClause");
      return true;
   }

   public boolean supportsLimitedOuterJoins() throws SQLException {
      Trace("supportsLimitedOuterJoins");
      return true;
   }

   public boolean supportsMinimumSQLGrammar() throws SQLException {
      Trace("supportsMinimumSQLGramma");
      return true;
   }

   public boolean supportsMixedCaseIdentifiers() throws SQLException {
      return bsupportsMixedCaseIdentifiers;
   }

   public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
      return bsupportsMixedCaseQuotedIdentifiers;
   }

   /**
    * Fixed answer of false, returned after the trace request.
    */
   public boolean supportsMultipleResultSets() throws SQLException {
      Trace("supportsMultipleResultSets");
      return false;
   }

   public boolean supportsMultipleTransactions() throws SQLException {
      Trace("supportsMultipleTransactions");
      return true;
   }

   public boolean supportsNonNullableColumns() throws SQLException {
      Trace("supportsNonNullableColumns");
      return true;
   }

   /**
    * The four open cursor and statement getters return cached reply fields 37–40.
    */
   public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
      return bsupportsOpenCursorsAcrossCommit;
   }

   public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
      return bsupportsOpenCursorsAcrossRollback;
   }

   public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
      return bsupportsOpenStatementsAcrossCommit;
   }

   public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
      return bsupportsOpenStatementsAcrossRollback;
   }

   public boolean supportsOrderByUnrelated() throws SQLException {
      return bsupportsOrderByUnRelated;
   }

   public boolean supportsOuterJoins() throws SQLException {
      Trace("supportsOuterJoins");
      return true;
   }

   /**
    * Cached from reply fields 46 (delete) and 45 (update).
    */
   public boolean supportsPositionedDelete() throws SQLException {
      return bsupportsPositionedDelete;
   }

   public boolean supportsPositionedUpdate() throws SQLException {
      return bsupportsPositionedUpdate;
   }

   /**
    * The five schema-usage getters return cached reply fields 32–36.
    */
   public boolean supportsSchemasInDataManipulation() throws SQLException {
      return bsupportsSchemasInDataManipulation;
   }

   public boolean supportsSchemasInIndexDefinitions() throws SQLException {
      return bsupportsSchemasInIndexDefinitions;
   }

   public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
      return bsupportsSchemasInPrivilegeDefinitions;
   }

   public boolean supportsSchemasInProcedureCalls() throws SQLException {
      return bsupportsSchemasInProcedureCalls;
   }

   public boolean supportsSchemasInTableDefinitions() throws SQLException {
      return bsupportsSchemasInTableDefinitions;
   }

   public boolean supportsSelectForUpdate() throws SQLException {
      Trace("supportsSelectForUpdate");
      return true;
   }

   public boolean supportsStoredProcedures() throws SQLException {
      Trace("supportsStoredProcedures");
      return true;
   }

   public boolean supportsSubqueriesInComparisons() throws SQLException {
      Trace("supportsSubqueriesInComparison");
      return true;
   }

   public boolean supportsSubqueriesInExists() throws SQLException {
      Trace("supportsSubqueriesInExists");
      return true;
   }

   public boolean supportsSubqueriesInIns() throws SQLException {
      Trace("supportsSubqueriesInIns");
      return true;
   }

   public boolean supportsSubqueriesInQuantifieds() throws SQLException {
      Trace("supportsSubqueriesInQuantifieds");
      return true;
   }

   public boolean supportsTableCorrelationNames() throws SQLException {
      Trace("supportsTableCorrelationNames");
      return true;
   }

   /**
    * The level argument is ignored, so every isolation level is reported as supported.
    */
   public boolean supportsTransactionIsolationLevel(int nLevel)
         throws SQLException {
      Trace("supportsTransactionIsolationLevel");
      return true;
   }

   /**
    * Cached from reply field 2.
    */
   public boolean supportsTransactions() throws SQLException {
      return bsupportsTransactions;
   }

   public boolean supportsUnion() throws SQLException {
      Trace("supportsUnion");
      return true;
   }

   public boolean supportsUnionAll() throws SQLException {
      Trace("supportsUnionAll");
      return true;
   }

   /**
    * The two local-file questions are both answered false after their trace request.
    */
   public boolean usesLocalFilePerTable() throws SQLException {
      Trace("usesLocalFilePerTable");
      return false;
   }

   public boolean usesLocalFiles() throws SQLException {
      Trace("usesLocalFiles");
      return false;
   }

   /**
    * From here to insertsAreDetected, the answers are fixed constants that make no server call.
    * The type and concurrency arguments are ignored.
    */
   public boolean updatesAreDetected(int type) throws SQLException {
      return true;
   }

   public boolean deletesAreDetected(int type) throws SQLException {
      return true;
   }

   public Connection getConnection() throws SQLException {
      // This does not emulate the real method yet.
      return null;
   }

   public boolean supportsResultSetConcurrency(int type, int concurrency)
         throws SQLException {
      return true;
   }

   public boolean supportsResultSetType(int type) throws SQLException {
      return true;
   }

   public boolean supportsBatchUpdates() throws SQLException {
      return true;
   }

   public boolean ownUpdatesAreVisible(int type) throws SQLException {
      return true;
   }

   public boolean ownDeletesAreVisible(int type) throws SQLException {
      return true;
   }

   public boolean ownInsertsAreVisible(int type) throws SQLException {
      return true;
   }

   public boolean othersUpdatesAreVisible(int type) throws SQLException {
      return true;
   }

   public boolean othersDeletesAreVisible(int type) throws SQLException {
      return true;
   }

   /**
    * Unlike the other visibility answers, inserts by others are reported as not visible, and
    * inserts are reported as not detected.
    */
   public boolean othersInsertsAreVisible(int type) throws SQLException {
      return false;
   }

   public boolean insertsAreDetected(int type) throws SQLException {
      return false;
   }

   /**
    * Always returns the empty result, regardless of the arguments or driverType. The seven column
    * names are still supplied so callers can inspect the layout.
    */
   public ResultSet getUDTs(String sCatalog, String sSchemaPattern,
         String sTypeNamePattern, int[] types) throws SQLException {
      String[] sColName = { "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME",
            "CLASS_NAME", "DATA_TYPE", "REMARKS", "BASE_TYPE" };
      return notSupportedResultSet(sColName);
   }

   /**
    * Every method from here on throws SQLException with the message "Not Supported" and makes no
    * server call.
    */
   public ResultSet getAttributes(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsSavepoints() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsNamedParameters() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsMultipleOpenResults() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsGetGeneratedKeys() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getSuperTypes(String catalog, String schemaPattern, String namePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getSuperTables(String catalog, String schemaPattern, String namePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsResultSetHoldability(int holdability) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getResultSetHoldability() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getDatabaseMajorVersion() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getDatabaseMinorVersion() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getJDBCMajorVersion() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getJDBCMinorVersion() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public int getSQLStateType() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean locatorsUpdateCopy() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsStatementPooling() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public RowIdLifetime getRowIdLifetime() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getClientInfoProperties() throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getFunctions(String catalog, String schemaPattern, String namePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getFunctionColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public ResultSet getPseudoColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean generatedKeyAlwaysReturned() throws SQLException {
      throw new SQLException("Not Supported");
   }

   /**
    * unwrap and isWrapperFor both throw, so callers cannot use them to probe for driver-specific
    * interfaces.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException {
      throw new SQLException("Not Supported");
   }

   public boolean isWrapperFor(Class iface) throws SQLException {
      throw new SQLException("Not Supported");
   }
}
