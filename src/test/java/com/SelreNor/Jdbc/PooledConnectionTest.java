/*
 * Tests the PooledConnection of JConnectionPoolDataSource: logical Connection handles taken one
 * after another from one physical connection, and the listener calls those handles cause. Events
 * records each call as a string, so a test can compare both the order and the text. One test
 * closes handles normally, and the other stops a private server under an open handle.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import gateway.GatewayServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

class PooledConnectionTest extends GatewaySupport {

	/**
	 * Records each event in order, with errors stored as "error: " followed by the exception
	 * message.
	 */
	static class Events implements ConnectionEventListener {
		final List<String> seen = new ArrayList<>();

		public void connectionClosed(ConnectionEvent event) {
			seen.add("closed");
		}

		public void connectionErrorOccurred(ConnectionEvent event) {
			seen.add("error: " + event.getSQLException().getMessage());
		}
	}

	@Test
	void logicalHandlesShareThePhysicalConnection() throws Exception {
		PooledConnection pc = configure(new JConnectionPoolDataSource(), "pooled").getPooledConnection();
		Events events = new Events();
		pc.addConnectionEventListener(events);

		Connection first = pc.getConnection();
		first.createStatement().executeUpdate("CREATE TABLE pooled (id INT)");
		first.createStatement().executeUpdate("INSERT INTO pooled VALUES (1)");
		// Closing a logical handle marks it closed and fires connectionClosed. The table and row
		// created through it stay visible to the next handle, which counts 1 row.
		first.close();
		assertTrue(first.isClosed());
		assertEquals(List.of("closed"), events.seen);

		Connection second = pc.getConnection();
		ResultSet rs = second.createStatement().executeQuery("SELECT COUNT(*) FROM pooled");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		second.close();
		assertEquals(List.of("closed", "closed"), events.seen);

		// Once the pooled connection is closed, no further handle can be taken from it.
		pc.close();
		assertThrows(SQLException.class, pc::getConnection);
	}

	@Test
	void anIoFailureIsReportedAsAnError() throws Exception {
		// Port 0 lets the server choose a free port, which getPort reads back so that this data
		// source talks only to this server.
		GatewayServer own = GatewayServer.start(0);
		JConnectionPoolDataSource ds = configure(new JConnectionPoolDataSource(), "pooled-error");
		ds.setPortNumber(own.getPort());
		PooledConnection pc = ds.getPooledConnection();
		Events events = new Events();
		pc.addConnectionEventListener(events);
		Connection handle = pc.getConnection();
		// Stopping the server after the handle is taken makes the next query fail. Exactly one
		// error event is expected, with a message starting "Communication failure".
		own.stop();
		assertThrows(SQLException.class, () -> handle.createStatement().executeQuery("SELECT 1"));
		assertEquals(1, events.seen.size());
		assertTrue(events.seen.get(0).startsWith("error: Communication failure"), events.seen.get(0));
	}
}
