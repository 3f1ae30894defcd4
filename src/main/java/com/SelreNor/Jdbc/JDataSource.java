/*
 * Exposes a DataSource whose settings are kept as string properties in the base class. Each setter
 * stores its value under a fixed key through setProperty, and the matching getter reads it back
 * with getPropertyValue. Connection requests pass straight to the base class, and the wrapper and
 * logger methods always throw.
 */
package com.SelreNor.Jdbc;

import com.zallevia.datasource.BaseDatasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class JDataSource extends BaseDatasource implements DataSource { 
	/**
	 * Both constructors pass this class name to the base constructor, along with the data source's
	 * own name.
	 */
	private static final String CON_CLASS = "JData2_0.sql.$Connection";
	
    
	public JDataSource() {
	    super("com.SelreNor.Jdbc.JDataSource", CON_CLASS);
	}
	
	/**
	 * Protected so subclasses can pass their own class name as sName while keeping the same
	 * connection class.
	 */
	protected JDataSource(String sName) {
	    super(sName, CON_CLASS);
	}
	
	/////////////////////////////////////////////// Logical Connections
	
	/**
	 * Gets a Logical Connection
	 * @exception SQLException if the connection cannot be made
	 * @see JData2_0.sql.$Connection
	 */
	public Connection getConnection()
			throws SQLException 
	{
		return super.getConnection();
	}
	
	public Connection getConnection(String sUser, String sPassword) 
			throws SQLException
	{
	    return super.getConnection(sUser, sPassword);
	}
	////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////// Standard Property Set/Get
	////////////////////////////////////////////////////////////////////////////////
	//setCharacterSet
	public void setCharacterSet(String characterSet) {setProperty("characterSet", characterSet);}
	public String getCharacterSet() {return getPropertyValue("characterSet");}

	//setClientTrace
	public void setClientTrace(int clientTrace)	{setProperty("clientTrace", clientTrace+"");}
	/**
	 * Returns text, not an int: the setter above concatenates the int with "", storing its decimal
	 * form, so setClientTrace(3) makes this return "3".
	 */
	public String getClientTrace() {return getPropertyValue("clientTrace");}

	//setConnectString
	public void setConnectString(String connectString)	{setProperty("connectString", connectString);}
	public String getConnectString() {return getPropertyValue("connectString");}

	//setConnectionType
	public void setConnectionType(int connectionType){setProperty("connectionType", connectionType+"");}
	/**
	 * Same pattern as getClientTrace: the int given to setConnectionType comes back as a String.
	 */
	public String getConnectionType() {return getPropertyValue("connectionType");}

	//setGatewayPath
	public void setGatewayPath(String gatewayPath){setProperty("gatewayPath", gatewayPath);}
	public String getGatewayPath() {return getPropertyValue("gatewayPath");}

	//setGatewayType
	public void setGatewayType(int gatewayType){setProperty("gatewayType", gatewayType+"");}
	public String getGatewayType() {return getPropertyValue("gatewayType");}

	//setURL
	public void setURL(String url){super.setUrl(url);}
	public String getURL() {return getPropertyValue("url");}
	/**
	 * Overrides the base setUrl to route through setURL. setURL has to call super.setUrl, because
	 * a plain setUrl call would land back here and recurse without end.
	 */
	public void setUrl(String url){setURL(url); }
	public String getUrl() {return getURL();}

	//setRtrMode
	public void setRtrMode(int rtrMode)	{setProperty("rtrMode", rtrMode+"");}
	public String getRtrMode() {return getPropertyValue("rtrMode");}
	
	
	//setUnpooledConnection
	public void setUnpooledConnection(int unpooledConnection)	{setProperty("unpooledConnection", unpooledConnection+"");}
	public String getUnpooledConnection() {return getPropertyValue("unpooledConnection");}

	//setClientLicense
	public void setClientLicense(String clientLicense)	{setProperty("clientLicense", clientLicense);}
	public String getClientLicense() {return getPropertyValue("clientLicense");}
	

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Not Supported");
	}

	/**
	 * Throws for every interface, DataSource included, so callers can never unwrap this object.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("Not Supported");
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new SQLException("Not Supported");
	}
}
