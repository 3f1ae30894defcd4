/*
 * Tests a scroll-insensitive result set over ten rows with ids 1 to 10, read in groups of three so
 * that cursor moves cross group edges. tenRows builds the table once for the class, query opens
 * the cursor, and id reads the first column; each row's position equals its id.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrollableResultSetTest extends GatewaySupport {

	/**
	 * Runs once before every test; the tests only read, so the same ten rows serve all of them.
	 */
	@BeforeAll
	static void tenRows() throws Exception {
		try (Connection con = connect("scroll")) {
			con.createStatement().executeUpdate("CREATE TABLE s (id INT PRIMARY KEY, name VARCHAR(10))");
			for (int i = 1; i <= 10; i++)
				con.createStatement().executeUpdate("INSERT INTO s VALUES (" + i + ", 'n" + i + "')");
		}
	}

	static ResultSet query(Connection con, int concurrency) throws Exception {
		Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, concurrency);
		// Fetch size 3 asks for rows in groups of three, so walking the ten rows crosses the group
		// edges at 3/4, 6/7 and 9/10.
		st.setFetchSize(3);
		return st.executeQuery("SELECT id, name FROM s ORDER BY id");
	}

	static int id(ResultSet rs) throws Exception {
		return rs.getInt(1);
	}

	@Test
	void cursorMovesLandOnTheRightRowAcrossFetchBoundaries() throws Exception {
		try (Connection con = connect("scroll")) {
			ResultSet rs = query(con, ResultSet.CONCUR_READ_ONLY);
			for (int i = 1; i <= 10; i++) {
				assertTrue(rs.next());
				assertEquals(i, id(rs));
				assertEquals(i, rs.getRow());
			}
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			// Walking back from after the last row must give 10 down to 1, then leave the cursor
			// before the first row.
			for (int i = 10; i >= 1; i--) {
				assertTrue(rs.previous());
				assertEquals(i, id(rs));
			}
			assertFalse(rs.previous());
			assertTrue(rs.isBeforeFirst());

			// From row 7, three previous calls give rows 6, 5 and 4, which crosses the 6/7 group
			// edge backwards.
			assertTrue(rs.absolute(7));
			for (int i = 6; i >= 4; i--) {
				assertTrue(rs.previous());
				assertEquals(i, id(rs));
			}
			assertTrue(rs.last());
			assertTrue(rs.isLast());
			assertEquals(-1, rs.getRow());
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			// From the last row, two previous calls land on 8, then next gives 9, then 10, and a
			// further next goes past the end.
			assertTrue(rs.last());
			assertTrue(rs.previous());
			assertTrue(rs.previous());
			assertTrue(rs.next());
			assertEquals(9, id(rs));
			assertTrue(rs.next());
			assertTrue(rs.next() == false && rs.isAfterLast());
		}
	}

	@Test
	void absoluteRelativeFirstLastAndRefresh() throws Exception {
		try (Connection con = connect("scroll")) {
			ResultSet rs = query(con, ResultSet.CONCUR_READ_ONLY);
			// Negative absolute positions count from the end: -2 gives 9 and -10 gives 1. Position
			// 11 leaves the cursor after the last row and -11 leaves it before the first, and both
			// return false.
			assertTrue(rs.absolute(5));
			assertEquals(5, id(rs));
			assertEquals(5, rs.getRow());
			assertTrue(rs.absolute(-2));
			assertEquals(9, id(rs));
			assertTrue(rs.absolute(-10));
			assertEquals(1, id(rs));
			assertFalse(rs.absolute(11));
			assertTrue(rs.isAfterLast());
			assertTrue(rs.previous());
			assertEquals(10, id(rs));
			assertFalse(rs.absolute(-11));
			assertTrue(rs.isBeforeFirst());

			// Relative moves from 2: +4 gives 6, -5 gives 1, and -1 goes before the first row.
			// From 10: -5 gives 5, +2 gives 7, and +5 goes past the end. -12 from 10 goes before
			// the first row.
			assertTrue(rs.absolute(2));
			assertTrue(rs.relative(4));
			assertEquals(6, id(rs));
			assertTrue(rs.relative(-5));
			assertEquals(1, id(rs));
			assertFalse(rs.relative(-1));
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.last());
			assertTrue(rs.relative(-5));
			assertEquals(5, id(rs));
			assertTrue(rs.relative(2));
			assertEquals(7, id(rs));
			assertFalse(rs.relative(5));
			assertTrue(rs.isAfterLast());
			assertTrue(rs.last());
			assertFalse(rs.relative(-12));
			assertTrue(rs.isBeforeFirst());
			assertTrue(rs.absolute(7));
			// absolute(0) returns false and leaves the cursor before the first row, so next gives
			// row 1. The same happens with relative(-4) from 3, and relative(4) from 9 goes past
			// the end.
			assertFalse(rs.absolute(0));
			assertTrue(rs.next());
			assertEquals(1, id(rs));
			assertTrue(rs.absolute(3));
			assertFalse(rs.relative(-4));
			assertTrue(rs.next());
			assertEquals(1, id(rs));
			assertTrue(rs.absolute(-2));
			assertFalse(rs.relative(4));
			assertTrue(rs.previous());
			assertEquals(10, id(rs));

			assertTrue(rs.first());
			assertTrue(rs.isFirst());
			assertEquals(1, id(rs));
			assertTrue(rs.next());
			assertFalse(rs.isFirst());
			rs.afterLast();
			assertTrue(rs.previous());
			assertEquals(10, id(rs));
			rs.beforeFirst();
			assertTrue(rs.next());
			assertEquals(1, id(rs));

			// refreshRow keeps the cursor on its row: position 3 stays 3, and absolute(-4), which
			// is row 7, stays 7.
			assertTrue(rs.absolute(3));
			rs.refreshRow();
			assertEquals(3, id(rs));
			assertEquals(3, rs.getRow());
			assertTrue(rs.absolute(-4));
			rs.refreshRow();
			assertEquals(7, id(rs));
		}
	}
}
