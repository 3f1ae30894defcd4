/*
 * Pairs a pooled connection with an XAResource. The first getXAResource call wraps the physical
 * connection in a JXAResource, and later calls return that same object.
 */
package com.SelreNor.Jdbc;

import JData2_0.sql.$Connection;

import com.zallevia.datasource.BaseDatasource;
import com.zallevia.datasource.BasePooledConnection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class JXAConnection extends BasePooledConnection 
		implements XAConnection {
	
	private JXAResource xaResource;
	
	public JXAConnection(BaseDatasource pConnectionDataSource, String user, String password)
		throws SQLException 
	{
		super(pConnectionDataSource, user, password);
	}
	

	public XAResource getXAResource() 
			throws SQLException
	{
		// The physical connection must be a $Connection, otherwise the cast throws
		// ClassCastException.
		if (xaResource == null)
			xaResource = new JXAResource(($Connection)getPhysicalConnection());
		return xaResource;
	}
	
}
