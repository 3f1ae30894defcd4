/*
 * Turns the connection-pool data source into a pooling DataSource. The overridden getConnection
 * methods no longer go to the base class; they borrow from a PoolingEngine that initEngine builds
 * over this very object, using its own size, idle-time, credential and verify-table settings. The
 * status, counter and last-error methods read the same engine.
 */
package com.SelreNor.Jdbc;

import com.zallevia.datasource.PoolingEngine;
import com.zallevia.datasource.PoolingEngineParams;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class JPoolingDataSource extends JConnectionPoolDataSource { 
    
    /**
     * Null until any public method below first runs; initEngine then assigns it once.
     */
    private PoolingEngine poolingEngine;
	public JPoolingDataSource() {
	    super("com.SelreNor.Jdbc.JPoolingDataSource");
	}
	
	/**
	 * Same lazy setup as JConnectionPool, but the pool is built over this data source itself. The
	 * values are frozen at the first call; concurrent first calls share one engine.
	 */
	private synchronized PoolingEngine initEngine() {
		if (poolingEngine == null) {
			PoolingEngineParams params = new PoolingEngineParams();
			params.nInitialPoolSize = getInitialPoolSize();
			params.nMaxIdleTime = getMaxIdleTime();
			params.nMaxPoolSize = getMaxPoolSize();
			params.nMinPoolSize = getMinPoolSize();
			params.nPropertyCycle = getPropertyCycle();
			
			params.user = getUser();
			params.password = getPassword();
			params.connectionVerifyTable = getConnectionVerifyTable();
			poolingEngine = new PoolingEngine(this, params);
		}
		return poolingEngine;
	}
	
	/**
	 * This override is what sends plain DataSource callers through the pool instead of the
	 * inherited direct path.
	 */
	public Connection getConnection() throws SQLException {
		return initEngine().getConnection();
	}

	public Connection getConnection(String sUser, String sPassword) throws SQLException {
		return initEngine().getConnection(sUser, sPassword);
	}

	public String getStatus() {return initEngine().getStatus(); }
	public void closeAllConnections() throws SQLException {
	    // Called only so that the field read on the next line has been set.
	    initEngine();
	    poolingEngine.closeAllConnections();
	}
	public int getConnectionCount() {return initEngine().getConnectionCount();}
	public int getUsedConnectionCount() {return initEngine().getUsedConnectionCount();}
	public int getAvailableConnectionCount() {return initEngine().getAvailableConnectionCount();}
	public int getErroredConnectionCount() {return initEngine().getErroredConnectionCount();}
	public int getTimeOutConnectionCount() {return initEngine().getTimeOutConnectionCount();}
	public int getLogicalOpennedCount() {return initEngine().getLogicalOpennedCount();}
	/**
	 * Reports the most recent physical-connection error, and its time, exactly as the engine
	 * returns them.
	 */
	public Exception getLastPhysicalException() { return initEngine().getLastPhysicalException(); } 
	public Date getLastPhysicalExceptionDate() { return initEngine().getLastPhysicalExceptionDate(); } 
}
