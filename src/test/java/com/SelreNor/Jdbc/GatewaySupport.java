package com.SelreNor.Jdbc;

import gateway.GatewayServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/** Starts the gateway stand-in once for the test JVM and makes data sources pointed at it. */
abstract class GatewaySupport {
	/**
	 * Never stopped; it lives for the whole test JVM.
	 */
	static GatewayServer server;

	/**
	 * Synchronized so tests calling it at once start only one server; port 0 lets the system pick
	 * a free port, read back here.
	 */
	static synchronized int port() throws IOException {
		if (server == null)
			server = GatewayServer.start(0);
		return server.getPort();
	}

	static <T extends JDataSource> T configure(T ds, String database) throws IOException {
		ds.setServerName("localhost");
		ds.setPortNumber(port());
		ds.setDatabaseName(database);
		ds.setUser("sa");
		ds.setPassword("sa");
		return ds;
	}

	static Connection connect(String database) throws IOException, SQLException {
		return configure(new JDataSource(), database).getConnection();
	}
}
