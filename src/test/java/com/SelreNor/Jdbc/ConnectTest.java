/*
 * Connects to the gateway server through setters and through a jdbc:gateway url. It also checks
 * that a bad password, a port with nothing listening and a missing port each end in SQLException.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ConnectTest extends GatewaySupport {

	@Test
	void connectsBySettersAndByUrl() throws Exception {
		Connection byUrl;
		try (Connection bySetters = connect("connect")) {
			bySetters.createStatement().executeUpdate("CREATE TABLE t (id INT)");
			bySetters.createStatement().executeUpdate("INSERT INTO t VALUES (7)");

			JDataSource ds = new JDataSource();
			ds.setUrl("jdbc:gateway://localhost:" + port() + "/databaseName=connect&user=sa&password=sa");
			assertEquals("localhost", ds.getServerName());
			// This connection is opened while bySetters is still open and closed after it. It sees
			// the table that bySetters created in the same database, but each connection is closed
			// on its own.
			byUrl = ds.getConnection();
			ResultSet rs = byUrl.createStatement().executeQuery("SELECT id FROM t");
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			assertEquals("sa", byUrl.getMetaData().getUserName());

			Connection other = ds.getConnection("sa", "sa");
			assertFalse(other.isClosed());
			other.close();
			assertTrue(other.isClosed());
		}
		byUrl.close();
	}

	@Test
	void wrongPasswordAndClosedPortFail() throws Exception {
		connect("login").close();
		JDataSource ds = configure(new JDataSource(), "login");
		SQLException e = assertThrows(SQLException.class, () -> ds.getConnection("sa", "wrong"));
		assertTrue(e.getMessage().contains("Wrong user name or password"), e.getMessage());

		int closedPort;
		// Port 0 picks a free port, and closing the socket before use leaves nothing listening
		// there.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		ds.setPortNumber(closedPort);
		assertThrows(SQLException.class, () -> ds.getConnection("sa", "sa"));

		// With only a server name set, getConnection must fail.
		JDataSource noPort = new JDataSource();
		noPort.setServerName("localhost");
		assertThrows(SQLException.class, noPort::getConnection);
	}
}
