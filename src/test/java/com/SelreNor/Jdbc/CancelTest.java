/*
 * Checks that a running query can be stopped by cancel from a second thread and also by a query
 * timeout. It then checks that the statement still works afterwards.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class CancelTest extends GatewaySupport {
	/**
	 * Scans a range of 100000000000 rows, far longer than the 500 ms or 1 s the test waits.
	 */
	static final String LONG_QUERY = "SELECT MAX(X * X) FROM SYSTEM_RANGE(1, 100000000000)";

	@Test
	void cancelFromAnotherThreadStopsALongStatement() throws Exception {
		try (Connection con = connect("cancel")) {
			Statement st = con.createStatement();
			Thread canceller = new Thread(() -> {
				try {
					Thread.sleep(500);
					st.cancel();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			canceller.start();
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery(LONG_QUERY));
			assertTrue(e.getMessage().contains("canceled"), e.getMessage());
			canceller.join();

			st.setQueryTimeout(1);
			e = assertThrows(SQLException.class, () -> st.executeQuery(LONG_QUERY));
			assertTrue(e.getMessage().contains("canceled"), e.getMessage());
			// A timeout of 0 lifts the limit, and SELECT 1 shows the statement is usable again.
			st.setQueryTimeout(0);
			assertTrue(st.executeQuery("SELECT 1").next());
		}
	}
}
