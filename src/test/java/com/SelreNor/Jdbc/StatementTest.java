/*
 * Tests plain Statement use: DDL and DML update counts, a query read three rows at a time,
 * maxRows, execute with getResultSet and getMoreResults, and a closed statement. It also checks
 * that server syntax errors reach the caller and how batches report failures.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class StatementTest extends GatewaySupport {

	@Test
	void executesUpdatesAndQueriesOverSeveralFetches() throws Exception {
		try (Connection con = connect("statements")) {
			Statement st = con.createStatement();
			assertEquals(0, st.executeUpdate("CREATE TABLE t (id INT PRIMARY KEY, name VARCHAR(10))"));
			for (int i = 1; i <= 10; i++)
				assertEquals(1, st.executeUpdate("INSERT INTO t VALUES (" + i + ", 'n" + i + "')"));
			// Only ids 8, 9 and 10 match id > 7, so the count is 3.
			assertEquals(3, st.executeUpdate("UPDATE t SET name = 'x' WHERE id > 7"));

			st.setFetchSize(3);
			ResultSet rs = st.executeQuery("SELECT id FROM t ORDER BY id");
			int sum = 0, rows = 0;
			while (rs.next()) {
				sum += rs.getInt(1);
				assertEquals(++rows, rs.getRow());
			}
			// The ids 1 to 10 sum to 55, and getRow counted 1 to 10 across the fetches of three.
			assertEquals(55, sum);
			assertFalse(rs.next());

			// maxRows 2 caps the plain query at two rows; it is reset to 0, meaning no limit,
			// before the later queries.
			st.setMaxRows(2);
			rs = st.executeQuery("SELECT id FROM t");
			rows = 0;
			while (rs.next())
				rows++;
			assertEquals(2, rows);
			st.setMaxRows(0);

			assertTrue(st.execute("SELECT name FROM t WHERE id = 2"));
			rs = st.getResultSet();
			assertTrue(rs.next());
			assertEquals("n2", rs.getString("name"));
			// After the single result, getMoreResults is false, getResultSet is null and
			// getUpdateCount is -1, meaning no results remain.
			assertFalse(st.getMoreResults());
			assertNull(st.getResultSet());
			assertEquals(-1, st.getUpdateCount());

			assertTrue(st.execute("SELECT id FROM t"));
			// execute of a DELETE returns false, its count is 1 and there is no result set.
			assertFalse(st.execute("DELETE FROM t WHERE id = 10"));
			assertEquals(1, st.getUpdateCount());
			assertNull(st.getResultSet());

			st.close();
			assertTrue(st.isClosed());
			assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1"));
		}
	}

	@Test
	void badSqlGivesTheServersMessage() throws Exception {
		try (Connection con = connect("statements-bad")) {
			// The error message must carry the server's "Syntax error" text, and preparing against
			// a missing table already fails at prepareStatement.
			SQLException e = assertThrows(SQLException.class, () -> con.createStatement().executeQuery("SELEC nothing"));
			assertTrue(e.getMessage().contains("Syntax error"), e.getMessage());
			assertThrows(SQLException.class, () -> con.prepareStatement("SELECT * FROM missing_table"));
		}
	}

	@Test
	void batchesCountAndReportFailures() throws Exception {
		try (Connection con = connect("statements-batch")) {
			Statement st = con.createStatement();
			st.executeUpdate("CREATE TABLE b (id INT PRIMARY KEY)");
			st.addBatch("INSERT INTO b VALUES (1)");
			st.addBatch("INSERT INTO b VALUES (2)");
			// The UPDATE changes both inserted rows, giving counts [1, 1, 2] and leaving ids 11
			// and 12.
			st.addBatch("UPDATE b SET id = id + 10");
			assertArrayEquals(new int[] {1, 1, 2}, st.executeBatch());

			// Insert 3 succeeds and its duplicate fails. Insert 4 is also reported as
			// EXECUTE_FAILED, and the final count shows it was not stored.
			st.addBatch("INSERT INTO b VALUES (3)");
			st.addBatch("INSERT INTO b VALUES (3)");
			st.addBatch("INSERT INTO b VALUES (4)");
			BatchUpdateException e = assertThrows(BatchUpdateException.class, st::executeBatch);
			assertArrayEquals(new int[] {1, Statement.EXECUTE_FAILED, Statement.EXECUTE_FAILED}, e.getUpdateCounts());

			// The SELECT fails the batch with a message naming SELECT, and the counts hold only
			// the insert of 5 before it. The table ends with 11, 12, 3 and 5, four rows.
			st.addBatch("INSERT INTO b VALUES (5)");
			st.addBatch("SELECT * FROM b");
			e = assertThrows(BatchUpdateException.class, st::executeBatch);
			assertTrue(e.getMessage().contains("SELECT"), e.getMessage());
			assertArrayEquals(new int[] {1}, e.getUpdateCounts());

			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM b");
			rs.next();
			assertEquals(4, rs.getInt(1));
		}
	}
}
