/*
 * Checks the answers of DatabaseMetaData and ResultSetMetaData against a small schema. schema()
 * opens a connection to the "meta" database and creates two tables linked by a foreign key, an
 * index and a Java function alias; each test then asks metadata questions and compares the answers
 * with that schema. The tests check fixed answers, catalog queries that return result sets, and
 * the metadata of a plain SELECT. Every DDL statement uses IF NOT EXISTS, so calling schema()
 * again does not fail when the objects already exist.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetaDataTest extends GatewaySupport {

	/**
	 * Drains rs from its current position to the end and collects the named column of each row as
	 * a string, in row order. The result set is left after its last row, and an empty result gives
	 * an empty list.
	 */
	static List<String> column(ResultSet rs, String name) throws Exception {
		List<String> values = new ArrayList<>();
		while (rs.next())
			values.add(rs.getString(name));
		return values;
	}

	/**
	 * Returns an open connection that the caller must close; each test closes it with
	 * try-with-resources. The CHILD.PID reference to PARENT.ID is what the imported, exported and
	 * cross-reference key queries report.
	 */
	static Connection schema() throws Exception {
		Connection con = connect("meta");
		Statement st = con.createStatement();
		st.executeUpdate("CREATE TABLE IF NOT EXISTS parent (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(30) NOT NULL,"
				+ " price DECIMAL(8,2), born DATE)");
		st.executeUpdate("CREATE TABLE IF NOT EXISTS child (cid INT PRIMARY KEY, pid INT REFERENCES parent(id))");
		st.executeUpdate("CREATE INDEX IF NOT EXISTS child_pid ON child(pid)");
		// ABS_OF is bound to Math.abs(int), which gives getProcedures and getProcedureColumns one
		// routine with a parameter to report.
		st.executeUpdate("CREATE ALIAS IF NOT EXISTS ABS_OF FOR \"java.lang.Math.abs(int)\"");
		return con;
	}

	/**
	 * Checks answers that need no catalog query: product name and version, naming terms, function
	 * lists, isolation level, limits and support flags.
	 */
	@Test
	void valuesFilledFromTheServerAndTracedAnswers() throws Exception {
		try (Connection con = schema()) {
			DatabaseMetaData md = con.getMetaData();
			assertEquals("H2", md.getDatabaseProductName());
			assertTrue(md.getDatabaseProductVersion().startsWith("2."));
			assertEquals("schema", md.getSchemaTerm());
			assertEquals("catalog", md.getCatalogTerm());
			assertEquals(".", md.getCatalogSeparator());
			assertEquals("\\", md.getSearchStringEscape());
			// The function lists are single comma-separated strings, so contains matches the name
			// as a substring of that string.
			assertTrue(md.getNumericFunctions().contains("ABS"));
			assertTrue(md.getStringFunctions().contains("CONCAT"));
			assertTrue(md.getTimeDateFunctions().contains("CURRENT_DATE"));
			assertFalse(md.getSQLKeywords().isEmpty());
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
			assertTrue(md.supportsTransactions());
			// Unquoted identifiers are stored in upper case, which is why the later queries pass
			// "PUBLIC", "PARENT" and "PRICE" in capitals.
			assertTrue(md.storesUpperCaseIdentifiers());
			assertFalse(md.storesLowerCaseIdentifiers());
			assertTrue(md.supportsGroupBy());
			assertTrue(md.supportsSchemasInTableDefinitions());
			// JDBC defines zero from a getMax* method as no known limit.
			assertEquals(0, md.getMaxColumnsInTable());
			assertEquals("2.0", md.getDriverVersion());
			assertEquals("sa", md.getUserName());

			assertTrue(md.supportsUnion());
			assertTrue(md.nullsAreSortedLow());
			assertFalse(md.usesLocalFiles());
			assertTrue(md.supportsMinimumSQLGrammar());
		}
	}

	/**
	 * Checks catalog queries whose rows come from the database. Where a list holds more than one
	 * name, the order is checked too: CHILD comes before PARENT, and the columns come in
	 * declaration order ID, NAME, PRICE, BORN.
	 */
	@Test
	void metaQueriesAnsweredFromTheDatabase() throws Exception {
		try (Connection con = schema()) {
			DatabaseMetaData md = con.getMetaData();
			// The tables are filtered once with pattern "%" and type BASE TABLE, and once with a
			// null pattern and null types. Both forms must return only the two test tables of
			// PUBLIC, sorted by name.
			assertEquals(List.of("CHILD", "PARENT"), column(md.getTables(null, "PUBLIC", "%", new String[] {"BASE TABLE"}), "TABLE_NAME"));
			assertEquals(List.of("CHILD", "PARENT"), column(md.getTables(null, "PUBLIC", null, null), "TABLE_NAME"));
			assertEquals(List.of("ID", "NAME", "PRICE", "BORN"), column(md.getColumns(null, "PUBLIC", "PARENT", null), "COLUMN_NAME"));
			// A column pattern narrows the result to one row, and DECIMAL(8,2) reports its
			// precision 8 as COLUMN_SIZE.
			ResultSet cols = md.getColumns(null, "PUBLIC", "PARENT", "PRICE");
			assertTrue(cols.next());
			assertEquals(Types.DECIMAL, cols.getInt("DATA_TYPE"));
			assertEquals(8, cols.getInt("COLUMN_SIZE"));
			assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "PARENT"), "COLUMN_NAME"));
			// With unique=false, non-unique indexes such as CHILD_PID are included; contains is
			// used because CHILD may have other indexes listed as well.
			assertTrue(column(md.getIndexInfo(null, "PUBLIC", "CHILD", false, true), "INDEX_NAME").contains("CHILD_PID"));
			// The one foreign key is seen from both ends: PID as the importing column of CHILD,
			// CHILD as the table importing from PARENT, and ID as the referenced column when both
			// tables are named.
			assertEquals(List.of("PID"), column(md.getImportedKeys(null, "PUBLIC", "CHILD"), "FKCOLUMN_NAME"));
			assertEquals(List.of("CHILD"), column(md.getExportedKeys(null, "PUBLIC", "PARENT"), "FKTABLE_NAME"));
			assertEquals(List.of("ID"), column(md.getCrossReference(null, "PUBLIC", "PARENT", null, "PUBLIC", "CHILD"), "PKCOLUMN_NAME"));
			assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("INTEGER"));
			// The only catalog is expected to be META, the name passed to connect in upper case.
			assertEquals(List.of("META"), column(md.getCatalogs(), "TABLE_CAT"));
			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("PUBLIC"));
			assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("BASE TABLE"));
			assertEquals(List.of("ABS_OF"), column(md.getProcedures(null, "PUBLIC", "ABS%"), "PROCEDURE_NAME"));
			assertFalse(column(md.getProcedureColumns(null, "PUBLIC", "ABS_OF", null), "COLUMN_NAME").isEmpty());
			// bestRowSession asks for an identifier that stays valid for the session, and the
			// primary key ID is the expected answer.
			assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, "PUBLIC", "PARENT", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));

			// A query with nothing to return must still give a result with the standard columns:
			// TYPE_NAME is the third column of getUDTs, and getVersionColumns has its eight
			// columns.
			ResultSet empty = md.getUDTs(null, null, null, null);
			assertFalse(empty.next());
			assertEquals("TYPE_NAME", empty.getMetaData().getColumnName(3));
			assertFalse(md.getColumnPrivileges(null, null, "PARENT", null).next());
			assertFalse(md.getTablePrivileges(null, null, "PARENT").next());
			assertEquals(8, md.getVersionColumns(null, null, "PARENT").getMetaData().getColumnCount());
		}
	}

	/**
	 * Checks the ResultSetMetaData of a query over PARENT whose columns 1 to 4 are id, the aliased
	 * name, price and born.
	 */
	@Test
	void resultSetMetaDataDescribesTheColumns() throws Exception {
		try (Connection con = schema()) {
			ResultSet rs = con.createStatement().executeQuery("SELECT id, name AS label, price, born FROM parent");
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(4, md.getColumnCount());
			// Both the label and the name report the alias LABEL, not the table column NAME.
			assertEquals("LABEL", md.getColumnLabel(2));
			assertEquals("LABEL", md.getColumnName(2));
			assertEquals(Types.INTEGER, md.getColumnType(1));
			assertEquals("CHARACTER VARYING", md.getColumnTypeName(2));
			// VARCHAR(30) reports precision 30 and display size 30, and DECIMAL(8,2) reports
			// precision 8 and scale 2.
			assertEquals(30, md.getPrecision(2));
			assertEquals(8, md.getPrecision(3));
			assertEquals(2, md.getScale(3));
			assertEquals(Types.DATE, md.getColumnType(4));
			// NOT NULL on name gives columnNoNulls, and price has no such constraint, so it gives
			// columnNullable.
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));
			assertTrue(md.isSigned(3));
			assertFalse(md.isSigned(2));
			assertTrue(md.isAutoIncrement(1));
			assertFalse(md.isAutoIncrement(2));
			// The table, schema and catalog names come back in upper case.
			assertEquals("PARENT", md.getTableName(1));
			assertEquals("PUBLIC", md.getSchemaName(1));
			assertEquals("META", md.getCatalogName(1));
			assertTrue(md.isCaseSensitive(2));
			assertFalse(md.isCurrency(3));
			assertTrue(md.isSearchable(1));
			assertFalse(md.isReadOnly(1));
			assertTrue(md.isWritable(1));
			// isWritable is true while isDefinitelyWritable is false: a write may succeed but is
			// not guaranteed to.
			assertFalse(md.isDefinitelyWritable(1));
			assertEquals(30, md.getColumnDisplaySize(2));
			// Index 5 is past the four columns and must throw rather than return a default.
			assertThrows(java.sql.SQLException.class, () -> md.getColumnType(5));
		}
	}
}
