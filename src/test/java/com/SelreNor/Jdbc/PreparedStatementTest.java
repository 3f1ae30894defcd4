/*
 * Tests PreparedStatement binding and execution. Every setter kind is written into a 17-column
 * table and read back, including streams that yield one unit per read, then the same is done with
 * nulls and again with setObject. A second test covers batches, a failing batch, a query inside a
 * batch and an unset parameter. The rows use keys 1, 2 and 3, so each select finds exactly one
 * pattern of values.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;

class PreparedStatementTest extends GatewaySupport {

	/** Hands out one character a read, as a reader over a slow source may. */
	static Reader chunked(Reader in) {
		return new FilterReader(in) {
			public int read(char[] c, int off, int len) throws IOException {
				return super.read(c, off, Math.min(len, 1));
			}
		};
	}

	/**
	 * Byte-stream counterpart of chunked(Reader): each read returns at most one byte, so the
	 * driver has to keep reading until the declared length is reached.
	 */
	static InputStream chunked(InputStream in) {
		return new FilterInputStream(in) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	void bindsEverySetterAndNulls() throws Exception {
		try (Connection con = connect("prepared")) {
			// The column order matches parameter indexes 1 to 17: k, l, s, t, d, f, n, b, dt, tm,
			// ts, bin, txt, bl, cl, a, u.
			con.createStatement().executeUpdate("CREATE TABLE p (k INT PRIMARY KEY, l BIGINT, s SMALLINT, t TINYINT, d DOUBLE,"
					+ " f REAL, n DECIMAL(10,2), b BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, bin VARBINARY(10), txt VARCHAR(20),"
					+ " bl BLOB, cl CLOB, a CLOB, u VARCHAR(20))");
			PreparedStatement ps = con.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, 1);
			ps.setLong(2, 9000000000L);
			ps.setShort(3, (short) 300);
			ps.setByte(4, (byte) -7);
			ps.setDouble(5, 2.5);
			ps.setFloat(6, 1.25f);
			ps.setBigDecimal(7, new BigDecimal("12.34"));
			ps.setBoolean(8, true);
			ps.setDate(9, Date.valueOf("2024-02-29"));
			ps.setTime(10, Time.valueOf("13:45:06"));
			ps.setTimestamp(11, Timestamp.valueOf("2024-02-29 13:45:06.789"));
			ps.setBytes(12, new byte[] {1, 2, 3});
			ps.setString(13, "text");
			// Each declared stream length equals its data: 2 bytes, 5 characters, 5 ASCII bytes,
			// and 3 bytes for the unicode stream, which reads back as "uni".
			ps.setBinaryStream(14, chunked(new ByteArrayInputStream(new byte[] {9, 8})), 2);
			ps.setCharacterStream(15, chunked(new StringReader("chars")), 5);
			ps.setAsciiStream(16, chunked(new ByteArrayInputStream("ascii".getBytes())), 5);
			ps.setUnicodeStream(17, chunked(new ByteArrayInputStream("uni".getBytes())), 3);
			assertEquals(1, ps.executeUpdate());

			// clearParameters drops all bindings, so all 17 are set again for row 2. setNull with
			// Types.INTEGER is also used for DOUBLE, DATE and TIMESTAMP columns, and every one
			// must read back as null.
			ps.clearParameters();
			ps.setObject(1, 2);
			for (int i = 2; i <= 11; i++)
				ps.setNull(i, Types.INTEGER);
			ps.setBytes(12, null);
			ps.setString(13, null);
			ps.setBlob(14, (java.sql.Blob) null);
			ps.setClob(15, (java.sql.Clob) null);
			ps.setObject(16, null);
			ps.setBigDecimal(17, null);
			// execute returns false for an insert, and its row count comes from getUpdateCount.
			assertFalse(ps.execute());
			assertEquals(1, ps.getUpdateCount());

			// Row 3 binds boxed values through setObject. Column 16 is a CLOB that receives a
			// java.util.Date, which is expected to read back as the text "2001-01-01".
			ps.setObject(1, 3);
			ps.setObject(2, 5L);
			ps.setObject(3, (short) 6);
			ps.setObject(4, (byte) 7);
			ps.setObject(5, 0.5d);
			ps.setObject(6, 0.25f);
			ps.setObject(7, new BigDecimal("1.50"));
			ps.setObject(8, Boolean.FALSE);
			ps.setObject(9, Date.valueOf("2000-01-02"));
			ps.setObject(10, Time.valueOf("01:02:03"));
			ps.setObject(11, Timestamp.valueOf("2000-01-02 01:02:03.5"));
			ps.setObject(12, new byte[] {4});
			ps.setObject(13, "obj");
			ps.setBlob(14, new SerialBlob(new byte[] {5, 6}));
			ps.setClob(15, new SerialClob("clob".toCharArray()));
			ps.setObject(16, new java.util.Date(Date.valueOf("2001-01-01").getTime()));
			ps.setObject(17, "u");
			ps.executeUpdate();

			PreparedStatement q = con.prepareStatement("SELECT * FROM p WHERE k = ?");
			// Before any execution getMetaData throws; after executeQuery the same call describes
			// all 17 columns.
			assertThrows(SQLException.class, q::getMetaData);
			q.setInt(1, 1);
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(9000000000L, rs.getLong(2));
			assertEquals(300, rs.getShort(3));
			assertEquals(-7, rs.getByte(4));
			assertEquals(2.5, rs.getDouble(5));
			assertEquals(1.25f, rs.getFloat(6));
			assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(7));
			assertTrue(rs.getBoolean(8));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(9));
			assertEquals(Time.valueOf("13:45:06"), rs.getTime(10));
			assertEquals(Timestamp.valueOf("2024-02-29 13:45:06.789"), rs.getTimestamp(11));
			assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes(12));
			assertEquals("text", rs.getString(13));
			assertArrayEquals(new byte[] {9, 8}, rs.getBytes(14));
			assertEquals("chars", rs.getString(15));
			assertEquals("ascii", rs.getString(16));
			assertEquals("uni", rs.getString(17));
			ResultSetMetaData md = q.getMetaData();
			assertEquals(17, md.getColumnCount());
			assertEquals("TXT", md.getColumnName(13));

			q.setInt(1, 2);
			rs = q.executeQuery();
			assertTrue(rs.next());
			// Every column of row 2 after the key is null, and wasNull must be true after each
			// getObject.
			for (int i = 2; i <= 17; i++) {
				assertNull(rs.getObject(i), "column " + i);
				assertTrue(rs.wasNull());
			}

			q.setInt(1, 3);
			rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(5L, rs.getLong(2));
			assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(7));
			assertFalse(rs.getBoolean(8));
			assertEquals(Timestamp.valueOf("2000-01-02 01:02:03.5"), rs.getTimestamp(11));
			assertArrayEquals(new byte[] {5, 6}, rs.getBlob(14).getBinaryStream().readAllBytes());
			assertEquals("clob", rs.getString(15));
			assertEquals("2001-01-01", rs.getString(16));
		}
	}

	@Test
	void batchesAndParameterErrors() throws Exception {
		try (Connection con = connect("prepared-batch")) {
			con.createStatement().executeUpdate("CREATE TABLE pb (id INT PRIMARY KEY, name VARCHAR(10))");
			PreparedStatement ps = con.prepareStatement("INSERT INTO pb VALUES (?, ?)");
			// Three batched inserts give one update count each: [1, 1, 1].
			for (int i = 1; i <= 3; i++) {
				ps.setInt(1, i);
				ps.setString(2, "n" + i);
				ps.addBatch();
			}
			assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());

			// Key 4 succeeds and the duplicate key 1 fails, giving counts [1, EXECUTE_FAILED]. Row
			// 4 is kept, which is why four rows remain at the end.
			ps.setInt(1, 4);
			ps.setString(2, "n4");
			ps.addBatch();
			ps.setInt(1, 1);
			ps.setString(2, "dup");
			ps.addBatch();
			BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
			assertArrayEquals(new int[] {1, java.sql.Statement.EXECUTE_FAILED}, e.getUpdateCounts());

			PreparedStatement select = con.prepareStatement("SELECT * FROM pb WHERE id = ?");
			select.setInt(1, 1);
			select.addBatch();
			// A SELECT inside a batch makes executeBatch throw BatchUpdateException.
			assertThrows(BatchUpdateException.class, select::executeBatch);

			// With only index 2 set, executeUpdate and addBatch both fail with the message
			// "Parameter 1 was not set". With only index 1 set, the update fails as well. Neither
			// adds a row, so rows 1 to 4 remain.
			ps.clearParameters();
			ps.setString(2, "gap");
			SQLException unset = assertThrows(SQLException.class, ps::executeUpdate);
			assertEquals("Parameter 1 was not set", unset.getMessage());
			assertEquals(unset.getMessage(), assertThrows(SQLException.class, ps::addBatch).getMessage());
			ps.clearParameters();
			ps.setInt(1, 9);
			assertThrows(SQLException.class, ps::executeUpdate);

			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM pb");
			rs.next();
			assertEquals(4, rs.getInt(1));
		}
	}
}
