package com.SelreNor.Jdbc;

import JData2_0.sql.$Connection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JXADataSource extends JConnectionPoolDataSource
		implements XADataSource {

	public JXADataSource() {
	    super("com.SelreNor.Jdbc.JXADataSource");
	}


	/**
    Gets an XA Connection
    @param user Database user ID
    @param password Database password
    @exception SQLException If the connection cannot be made
    @return XA connection whose physical connection has auto-commit turned off.
	 */
	public XAConnection getXAConnection(String user, String password)
			throws SQLException {

		// Constructing the connection already yields the physical connection read on the next
		// line.
		JXAConnection xaconn = new JXAConnection(this, user, password); 
		
		$Connection con = ($Connection)xaconn.getPhysicalConnection();										   
		// Auto-commit is turned off on the physical connection and at the server, so the
		// transaction manager's commit or rollback decides the outcome.
		con.setAutoCommit(false);

		return xaconn; 
		
	}


	/** Returns an XA connection using default uid & pwd
	*/
	public XAConnection getXAConnection() throws SQLException {
		return getXAConnection(getUser(), getPassword());
	}

}
