/*
 * Runs JDBC function-call escapes against the gateway server that GatewaySupport starts, and
 * checks how out parameters read back. Each function is an alias the test creates for a static
 * Java method. The call helper registers parameter 1 as the return value and leaves parameter 2 as
 * the input. The integer result is read through every numeric, string and object getter, and then
 * dates, times, timestamps, booleans and bytes are checked.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class CallableStatementTest extends GatewaySupport {

	/**
	 * The escape "{? = call F(?)}" numbers the returned value 1 and the argument 2, so callers set
	 * index 2 and read index 1.
	 */
	CallableStatement call(Connection con, String function, int outType) throws Exception {
		CallableStatement cs = con.prepareCall("{? = call " + function + "(?)}");
		cs.registerOutParameter(1, outType);
		return cs;
	}

	@Test
	void readsOutParametersOfFunctionCalls() throws Exception {
		try (Connection con = connect("callable")) {
			Statement st = con.createStatement();
			st.execute("CREATE ALIAS ABS_INT FOR \"java.lang.Math.abs(int)\"");
			st.execute("CREATE ALIAS TO_DATE FOR \"java.sql.Date.valueOf(java.lang.String)\"");
			st.execute("CREATE ALIAS TO_TIME FOR \"java.sql.Time.valueOf(java.lang.String)\"");
			st.execute("CREATE ALIAS TO_TIMESTAMP FOR \"java.sql.Timestamp.valueOf(java.lang.String)\"");
			st.execute("CREATE ALIAS TO_BOOL FOR \"java.lang.Boolean.parseBoolean(java.lang.String)\"");

			CallableStatement cs = call(con, "ABS_INT", Types.INTEGER);
			cs.setInt(2, -5);
			cs.execute();
			assertEquals(5, cs.getInt(1));
			assertFalse(cs.wasNull());
			assertEquals(5L, cs.getLong(1));
			assertEquals(5, cs.getShort(1));
			assertEquals(5, cs.getByte(1));
			assertEquals(5.0, cs.getDouble(1));
			assertEquals(5.0f, cs.getFloat(1));
			assertEquals(new BigDecimal("5"), cs.getBigDecimal(1));
			assertEquals("5", cs.getString(1));
			assertEquals(Integer.valueOf(5), cs.getObject(1));
			// A SQL NULL argument makes the result null: getInt falls back to 0, and only wasNull
			// tells it apart from a real zero.
			cs.setNull(2, Types.INTEGER);
			cs.execute();
			assertEquals(0, cs.getInt(1));
			assertTrue(cs.wasNull());
			assertNull(cs.getObject(1));
			cs.setInt(2, -7);
			// executeUpdate runs the same call and still fills the out parameter.
			cs.executeUpdate();
			assertEquals(7, cs.getInt(1));

			cs = call(con, "TO_DATE", Types.DATE);
			cs.setString(2, "2020-05-17");
			cs.execute();
			assertEquals(Date.valueOf("2020-05-17"), cs.getDate(1));
			assertEquals(Date.valueOf("2020-05-17"), cs.getObject(1));

			cs = call(con, "TO_TIME", Types.TIME);
			cs.setString(2, "08:09:10");
			cs.execute();
			assertEquals(Time.valueOf("08:09:10"), cs.getTime(1));

			cs = call(con, "TO_TIMESTAMP", Types.TIMESTAMP);
			cs.setString(2, "2020-05-17 08:09:10.25");
			cs.execute();
			assertEquals(Timestamp.valueOf("2020-05-17 08:09:10.25"), cs.getTimestamp(1));

			cs = call(con, "TO_BOOL", Types.BIT);
			cs.setString(2, "true");
			cs.execute();
			assertTrue(cs.getBoolean(1));

			CallableStatement bytes = call(con, "STRINGTOUTF8", Types.VARBINARY);
			bytes.setString(2, "AB");
			bytes.execute();
			assertArrayEquals(new byte[] {65, 66}, bytes.getBytes(1));
			assertEquals(2, bytes.getBlob(1).length());
			// Index 3 is beyond the two parameters of the call, so reading it must throw.
			assertThrows(java.sql.SQLException.class, () -> bytes.getInt(3));
		}
	}
}
