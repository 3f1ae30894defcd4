/*
 * Puts a connection pool in front of a JConnectionPoolDataSource. Each public method first calls
 * initEngine, which builds one PoolingEngine from the data source's pool-size, idle-time,
 * property-cycle, credential and verify-table settings, then forwards the call to that engine. The
 * engine field is the only state shared across calls.
 */
package com.SelreNor.Jdbc;

import com.zallevia.datasource.PoolingEngine;
import com.zallevia.datasource.PoolingEngineParams;

import java.sql.Connection;
import java.sql.SQLException;

public class JConnectionPool {
	
	/**
	 * Set once by the constructor; its getters are read only when the engine is first built.
	 */
	JConnectionPoolDataSource ds;
	/**
	 * Null until the first public call; from then on initEngine returns this same instance.
	 */
	PoolingEngine poolingEngine;

	/**
	 * Builds the engine lazily on first use, so settings changed on the data source after that
	 * first call are not picked up. It is synchronized, so two threads calling at once share one
	 * engine.
	 */
	private synchronized PoolingEngine initEngine() {
		if (poolingEngine == null) {
			PoolingEngineParams params = new PoolingEngineParams();
			params.nInitialPoolSize = ds.getInitialPoolSize();
			params.nMaxIdleTime = ds.getMaxIdleTime();
			params.nMaxPoolSize = ds.getMaxPoolSize();
			params.nMinPoolSize = ds.getMinPoolSize();
			params.nPropertyCycle = ds.getPropertyCycle();
			
			params.user = ds.getUser();
			params.password = ds.getPassword();
			params.connectionVerifyTable = ds.getConnectionVerifyTable();
			poolingEngine = new PoolingEngine(ds, params);
		}
		return poolingEngine;
	}
	
	public JConnectionPool(JConnectionPoolDataSource pds) {
		ds = pds;
	}
	
	public Connection getConnection() throws SQLException {
		return initEngine().getConnection();
	}
	
	public Connection getConnection(String user, String pasword) throws SQLException {
		return initEngine().getConnection(user, pasword);
	}
	
	public String getStatus() {
		return initEngine().getStatus();
	}
	
	public void closeAllConnections() throws SQLException {
		// initEngine is called for its side effect, so the field read on the next line is not
		// null.
		initEngine();
		poolingEngine.closeAllConnections();
	}
	
	public int getConnectionCount() {
		return initEngine().getConnectionCount();
	}

	public int getUsedConnectionCount() {
		return initEngine().getUsedConnectionCount();
	}
	
	public int getAvailableConnectionCount() {
		return initEngine().getAvailableConnectionCount();
	}
	
	public int getErroredConnectionCount() {
		return initEngine().getErroredConnectionCount();
	}
	
	public int getTimeOutConnectionCount() {
		return initEngine().getTimeOutConnectionCount();
	}
	
	public int getLogicalOpennedCount() {
		return initEngine().getLogicalOpennedCount();
	}

	

}
