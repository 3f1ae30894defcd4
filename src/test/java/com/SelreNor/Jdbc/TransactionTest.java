/*
 * Checks, with two connections to one database, that rows inserted while auto-commit is off stay
 * unseen by the other connection until commit, that rollback drops them, and that isolation,
 * read-only flag, catalog and escape translation read back as set.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class TransactionTest extends GatewaySupport {

	/**
	 * COUNT(*) always gives exactly one row, so a single next() puts the cursor on the total.
	 */
	static int count(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM tx");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void commitsAndRollsBack() throws Exception {
		try (Connection con = connect("transactions"); Connection other = connect("transactions")) {
			con.createStatement().executeUpdate("CREATE TABLE tx (id INT)");
			assertTrue(con.getAutoCommit());
			con.setAutoCommit(false);
			assertFalse(con.getAutoCommit());
			con.createStatement().executeUpdate("INSERT INTO tx VALUES (1)");
			assertEquals(0, count(other));
			con.commit();
			assertEquals(1, count(other));
			con.createStatement().executeUpdate("INSERT INTO tx VALUES (2)");
			con.rollback();
			// Only the committed row 1 is left after the rollback, seen here from con itself.
			assertEquals(1, count(con));
			// With auto-commit back on, the insert of 3 is visible at once, so rows 1 and 3 give
			// 2.
			con.setAutoCommit(true);
			con.createStatement().executeUpdate("INSERT INTO tx VALUES (3)");
			assertEquals(2, count(other));
		}
	}

	@Test
	void connectionSettingsReachTheServer() throws Exception {
		try (Connection con = connect("settings")) {
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
			assertFalse(con.isReadOnly());
			con.setReadOnly(true);
			assertTrue(con.isReadOnly());
			// The catalog is expected to be the database name passed to connect, in upper case.
			assertEquals("SETTINGS", con.getCatalog());
			con.setCatalog("SETTINGS");
			// Runs of spaces are collapsed and the ends trimmed, so only the translated text is
			// compared.
			assertEquals("SELECT UCASE('a')", con.nativeSQL("SELECT {fn UCASE('a')}").replaceAll(" +", " ").trim());
			assertNull(con.getWarnings());
		}
	}
}
