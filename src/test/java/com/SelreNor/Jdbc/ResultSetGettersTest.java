/*
 * Tests ResultSet getters on a 15-column table that holds one row of values and one row of nulls,
 * reading each column by index and by name. A second test round-trips non-ASCII text through
 * JDataSource.setCharacterSet. read(Reader) drains a reader one character at a time, so character
 * streams can be compared with getString.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class ResultSetGettersTest extends GatewaySupport {

	/**
	 * Reads until read returns -1, leaving the reader consumed; an empty reader gives "".
	 */
	static String read(Reader r) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = r.read()) >= 0;)
			sb.append((char) c);
		return sb.toString();
	}

	@Test
	void readsEveryTypeByIndexAndNameWithNulls() throws Exception {
		try (Connection con = connect("getters")) {
			con.createStatement().executeUpdate("CREATE TABLE v (i INT, l BIGINT, s SMALLINT, t TINYINT, d DOUBLE, f REAL,"
					+ " n DECIMAL(10,3), b BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, bin VARBINARY(10), txt VARCHAR(20), bl BLOB, cl CLOB)");
			con.createStatement().executeUpdate("INSERT INTO v VALUES (-42, 9000000000, 300, 7, 2.5, 1.25, 12.5, TRUE,"
					+ " DATE '2024-02-29', TIME '13:45:06', TIMESTAMP '2024-02-29 13:45:06.789', X'0102FF', 'hello', X'0A0B', 'clob text')");
			con.createStatement().executeUpdate("INSERT INTO v VALUES (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");

			// NULLS LAST puts the value row first and the null row second.
			ResultSet rs = con.createStatement().executeQuery("SELECT * FROM v ORDER BY i NULLS LAST");
			assertTrue(rs.next());
			assertEquals(-42, rs.getInt(1));
			// Names resolve regardless of case: "I", "l" and "txt" all find their columns.
			assertEquals(-42, rs.getInt("I"));
			assertEquals(9000000000L, rs.getLong("l"));
			assertEquals(300, rs.getShort("s"));
			assertEquals(7, rs.getByte("t"));
			assertEquals(2.5, rs.getDouble("d"));
			assertEquals(1.25f, rs.getFloat("f"));
			// DECIMAL(10,3) keeps scale 3, so 12.5 comes back as 12.500, while getBigDecimal(7, 1)
			// asks for scale 1 and gets 12.5.
			assertEquals(new BigDecimal("12.500"), rs.getBigDecimal("n"));
			assertEquals(new BigDecimal("12.5"), rs.getBigDecimal(7, 1));
			assertTrue(rs.getBoolean("b"));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
			assertEquals(Time.valueOf("13:45:06"), rs.getTime("tm"));
			assertEquals(Timestamp.valueOf("2024-02-29 13:45:06.789"), rs.getTimestamp("ts"));
			// X'0102FF' gives the bytes 1, 2, 0xFF, and the binary stream of the same column holds
			// 3 bytes.
			assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, rs.getBytes("bin"));
			assertEquals(3, rs.getBinaryStream(12).readAllBytes().length);
			assertEquals("hello", rs.getString(13));
			assertEquals("hello", new String(rs.getAsciiStream("txt").readAllBytes()));
			assertEquals("hello", read(rs.getCharacterStream("txt")));
			// For "hello" the unicode stream holds 10 bytes, two for each of its 5 characters.
			InputStream unicode = rs.getUnicodeStream("txt");
			assertEquals(10, unicode.readAllBytes().length);
			// Positions are 1-based: getBytes(1, 2) gives X'0A0B' as 10 and 11, and
			// getSubString(1, 4) gives "clob".
			assertArrayEquals(new byte[] {10, 11}, rs.getBlob("bl").getBytes(1, 2));
			assertEquals("clob", rs.getClob("cl").getSubString(1, 4));
			assertEquals(Integer.valueOf(-42), rs.getObject(1));
			assertEquals(Boolean.TRUE, rs.getObject("b"));
			assertEquals("hello", rs.getObject("txt"));
			assertEquals(new BigDecimal("12.500"), rs.getObject("n"));
			// wasNull reflects only the last getter, getObject("n"), which read a value.
			assertFalse(rs.wasNull());
			assertEquals(13, rs.findColumn("TXT"));
			// An unknown name and index 16, past the 15 columns, must both throw.
			assertThrows(SQLException.class, () -> rs.findColumn("nope"));
			assertThrows(SQLException.class, () -> rs.getString(16));

			assertTrue(rs.next());
			// A null INT reads as 0 with wasNull true, object getters return null, and a null
			// BOOLEAN reads as false with wasNull true; after this row, next returns false.
			assertEquals(0, rs.getInt("i"));
			assertTrue(rs.wasNull());
			assertNull(rs.getString("txt"));
			assertNull(rs.getDate("dt"));
			assertNull(rs.getTimestamp("ts"));
			assertNull(rs.getBytes("bin"));
			assertNull(rs.getBigDecimal("n"));
			assertNull(rs.getObject("d"));
			assertNull(rs.getBlob("bl"));
			assertNull(rs.getClob(15));
			assertFalse(rs.getBoolean("b"));
			assertTrue(rs.wasNull());
			assertFalse(rs.next());
		}
	}

	/**
	 * Each pass opens a connection with its own character set, writes accented text through a
	 * parameter under a key equal to the charset name, and reads it back through getString and a
	 * character stream. The table uses IF NOT EXISTS, so the second pass adds to it. The Greek and
	 * euro literal is written only in the Unicode pass, because ISO-8859-1 has no Greek letters or
	 * euro sign. The literal is read back afterwards on a fresh Unicode connection.
	 */
	@Test
	void nonAsciiTextRoundTripsInUnicodeAndInANamedCharset() throws Exception {
		for (String charset : new String[] {"Unicode", "ISO-8859-1"}) {
			JDataSource ds = configure(new JDataSource(), "charset");
			ds.setCharacterSet(charset);
			try (Connection con = ds.getConnection()) {
				con.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS w (k VARCHAR(20), txt VARCHAR(20))");
				PreparedStatement ps = con.prepareStatement("INSERT INTO w VALUES (?, ?)");
				ps.setString(1, charset);
				ps.setString(2, "Grüße à Zoë");
				ps.executeUpdate();
				if (charset.equals("Unicode"))
					con.createStatement().executeUpdate("INSERT INTO w VALUES ('literal', 'Ελλάδα €')");
				ps = con.prepareStatement("SELECT txt FROM w WHERE k = ?");
				ps.setString(1, charset);
				ResultSet rs = ps.executeQuery();
				assertTrue(rs.next());
				assertEquals("Grüße à Zoë", rs.getString(1));
				assertEquals("Grüße à Zoë", read(rs.getCharacterStream(1)));
			}
		}
		JDataSource ds = configure(new JDataSource(), "charset");
		ds.setCharacterSet("Unicode");
		try (Connection con = ds.getConnection()) {
			ResultSet rs = con.createStatement().executeQuery("SELECT txt FROM w WHERE k = 'literal'");
			assertTrue(rs.next());
			assertEquals("Ελλάδα €", rs.getString("txt"));
			assertEquals("Ελλάδα €", read(rs.getCharacterStream("txt")));
		}
	}
}
