/*
 * Works a scrollable, updatable cursor named EDIT over table u through updates, an insert,
 * deletes, a primary-key change and a cancelled update. After each change it lists the table
 * through a second connection, which confirms that the change reached the database and not just
 * the cursor.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class UpdatableResultSetTest extends GatewaySupport {

	/**
	 * Lists u in id order as id=name pairs joined by single spaces, for example "1=a 2=B2 3=c", so
	 * one string comparison checks the whole table.
	 */
	static String names(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT id, name FROM u ORDER BY id");
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			sb.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(' ');
		return sb.toString().trim();
	}

	@Test
	void updatesInsertsAndDeletesRowsThroughTheCursor() throws Exception {
		try (Connection con = connect("updatable"); Connection other = connect("updatable")) {
			con.createStatement().executeUpdate("CREATE TABLE u (id INT PRIMARY KEY, name VARCHAR(10))");
			con.createStatement().executeUpdate("INSERT INTO u VALUES (1, 'a'), (2, 'b'), (3, 'c')");
			Statement st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			st.setCursorName("EDIT");
			ResultSet rs = st.executeQuery("SELECT id, name FROM u ORDER BY id");
			assertEquals("EDIT", rs.getCursorName());
			assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());

			assertTrue(rs.next());
			// Two next() calls put the cursor on id 2, the row renamed to B2.
			assertTrue(rs.next());
			rs.updateString("name", "B2");
			rs.updateRow();
			assertEquals("1=a 2=B2 3=c", names(other));
			rs.refreshRow();
			assertEquals("B2", rs.getString("name"));

			rs.moveToInsertRow();
			rs.updateInt(1, 4);
			rs.updateString(2, "d");
			rs.insertRow();
			rs.moveToCurrentRow();
			assertEquals("1=a 2=B2 3=c 4=d", names(other));

			assertTrue(rs.first());
			rs.deleteRow();
			assertEquals("2=B2 3=c 4=d", names(other));

			// A fresh query gives a cursor over ids 2, 3 and 4; last() then previous() lands on id
			// 3 for the streamed update.
			rs = st.executeQuery("SELECT id, name FROM u ORDER BY id");
			assertTrue(rs.last());
			assertTrue(rs.previous());
			rs.updateCharacterStream(2, PreparedStatementTest.chunked(new StringReader("C3")), 2);
			rs.updateRow();
			assertEquals("2=B2 3=C3 4=d", names(other));
			assertTrue(rs.previous());
			// Changing the key of this row from 2 to 20 moves it to the end of the id-ordered
			// listing.
			rs.updateInt(1, 20);
			rs.updateRow();
			assertEquals("3=C3 4=d 20=B2", names(other));
			assertTrue(rs.last());
			rs.updateString(2, "WRONG");
			// cancelRowUpdates drops the pending WRONG name, so only the key change to 40 is
			// written and the row keeps name d.
			rs.cancelRowUpdates();
			rs.updateInt(1, 40);
			rs.updateRow();
			assertEquals("3=C3 20=B2 40=d", names(other));
			// From the last cursor row, previous() reaches the row holding id 3, which is deleted,
			// leaving 20 and 40.
			assertTrue(rs.previous());
			rs.deleteRow();
			assertEquals("20=B2 40=d", names(other));

			ResultSet unnamed = con.createStatement().executeQuery("SELECT id FROM u");
			// A statement with no cursor name set still reports a non-empty name.
			assertFalse(unnamed.getCursorName().isEmpty());
		}
	}
}
