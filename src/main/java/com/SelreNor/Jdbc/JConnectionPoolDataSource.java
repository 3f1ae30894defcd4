/*
 * Supplies pooled connections over this data source: each call wraps this object, a user and a
 * password in a new BasePooledConnection. The no-argument form takes the stored user and password.
 */
package com.SelreNor.Jdbc;

import com.zallevia.datasource.BasePooledConnection;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class JConnectionPoolDataSource extends JDataSource
    implements ConnectionPoolDataSource 
   
{
	public JConnectionPoolDataSource() {
	    super("com.SelreNor.Jdbc.JConnectionPoolDataSource");
	}
	
	public JConnectionPoolDataSource(String sName) {
	    super(sName);
	}
	    
    public PooledConnection getPooledConnection()
        throws SQLException 
    {
        return getPooledConnection(getUser(), getPassword());
    }
    public PooledConnection getPooledConnection(String user, String password)
        throws SQLException 
    {
        return new BasePooledConnection(this, user, password);
    }
}
