/*
 * Keeps datasource settings as strings in one shared Properties object and builds JDBC connections
 * through reflection. Setters store values as text, numeric getters parse them back, and setUrl
 * splits a URL into serverName, portNumber and name=value entries. The first connection request
 * loads the connection class named at construction and finds its connect method. Every request
 * then creates a new instance of that class and passes it the whole property set and an optional
 * pooled connection. getReference builds a JNDI Reference from each getter on the datasource class
 * that has a matching setter.
 */
package com.zallevia.datasource;

import com.zallevia.logging.Logger;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

// The base-implementation for a JDBC2 Datasource

public class BaseDatasource implements Referenceable, Serializable {

	/**
	 * Single store for every setting, handed as-is to connect; getProperties returns this same
	 * object, so changes made through it reach the next connection.
	 */
	protected Properties properties = new Properties();
	/**
	 * Fully qualified name of the class that builds connections; it is resolved only on the first
	 * connection request.
	 */
	private String connectionClassString;
	/**
	 * Name of the concrete datasource class whose public set and get pairs getReference scans.
	 */
	private String datasourceClassString;
	/**
	 * Null until a load succeeds, and reset to null after a failed one; getDBConnection uses null
	 * as its cue to load.
	 */
	private Class connectionClass;
	private Method connectionMethod;

	public static final boolean debugLog = false;

	/**
	 * Only records the two class names; a wrong name shows up later, as an SQLException from the
	 * first connection request, or as a null Reference.
	 */
	protected BaseDatasource(String whichDatasourceClassString, String whichconnectionClassString) {
		connectionClassString = whichconnectionClassString;
		datasourceClassString = whichDatasourceClassString;
	}

	private void loadConnectionClass() throws SQLException {
		try {
			connectionClass = Class.forName(connectionClassString);

			// The connection class must expose a public connect(Properties, BasePooledConnection).
			Class[] parameterTypes = new Class[]{Properties.class, BasePooledConnection.class};
			connectionMethod = connectionClass.getMethod("connect", parameterTypes);
			return;
		}
		catch (Exception e) {
			// Any load or lookup failure, including a missing connect method, reaches the caller
			// only as an SQLException carrying the original exception's text; the next request
			// loads again.
			connectionClass = null;
			e.printStackTrace();
			throw new SQLException(e.toString());
		}

	}

	/**
	 * A null name or value is ignored rather than removing the entry, since Properties rejects
	 * nulls; a setter called with null keeps the old value.
	 */
	protected void setPropertyValue(String name, String value) {
		if (name == null || value == null)
			return;
		properties.setProperty(name, value);
	}

	protected String getPropertyValue(String name) {
		if (name == null)
			return null;
		return properties.getProperty(name);
	}

	/**
	 * An absent key reads as 0; the value is trimmed first, so " 30 " gives 30, and non-numeric
	 * text throws NumberFormatException.
	 */
	protected int getPropertyValueInt(String name) {
		String v = getPropertyValue(name);
		if (v == null) {
			return 0;
		}
		return Integer.parseInt(v.trim());
	}

	/**
	 * The credentials are written into the shared properties, so they stay set for later calls on
	 * this datasource; a null argument keeps whatever value was there.
	 */
	protected Connection getDBConnection(String un, String pw, BasePooledConnection pooledCon) throws SQLException {
		if (un != null)
			properties.put("user", un);
		if (pw != null)
			properties.put("password", pw);
		return getDBConnection(pooledCon);
	}

	/**
	 * Set only after the connection class loads; until then log writes nothing.
	 */
	protected boolean isLogging;

	protected void log(Class c, String str)
	{
		if (isLogging) {
			Logger.log(c + " " + str);
		}
	}

	/**
	 * pooledCon is null for plain getConnection calls. The connection class must have a
	 * no-argument constructor, because each call creates a new instance before invoking connect.
	 */
	protected Connection getDBConnection(BasePooledConnection pooledCon) throws SQLException {
		// The load and the logging flag happen on the first request, and again after any failed
		// load.
		if (connectionClass == null) {
			loadConnectionClass();
			isLogging = Logger.isLogging();
		}

		try {

			Object obj = connectionClass.newInstance();
			Object[] propertiesAndPooledCon = new Object[]{properties, pooledCon};
			if (isLogging) {
				log(this.getClass(), "Creating java.sql.Connection");
			}

			// The cast means a connect method that returns something other than a Connection fails
			// here and is reported by the generic catch.
			return (Connection) connectionMethod.invoke(obj, propertiesAndPooledCon);
		}
		catch (InvocationTargetException e) {
			// Reports the exception thrown inside connect, not the reflection wrapper around it.
			throw new SQLException(e.getTargetException().toString());
		}
		catch (Exception e) {
			String str = e.toString();
			if (str == null) {
				throw new SQLException(e.getClass().toString());
			}

			// Instantiation and access errors, and a wrong return type, end up here with a
			// "Message:" prefix.
			throw new SQLException("Message:" + str);
		}

	}

	/**
	 * Relies on whatever user and password the properties already hold.
	 */
	public Connection getConnection() throws SQLException {
		return getDBConnection(null);
	}

	public Connection getConnection(String un, String pw) throws SQLException {
		return getDBConnection(un, pw, null);
	}

	/**
	 * A non-null logfile value is passed to Logger before it is stored, so the log target changes
	 * at once.
	 */
	public void setProperty(String propertyName, String propertyValue) {

		// If they are setting logfile
		if (propertyName != null && "logfile".equals(propertyName)) {
			if (propertyValue != null) {
				Logger.setCustomLogFile(this, propertyValue);
			}
		}

		setPropertyValue(propertyName, propertyValue);
	}

	/**
	 * Every entry goes through setProperty, so a logfile entry also takes effect; propertyNames
	 * also yields pp's default entries.
	 */
	public void setProperties(Properties pp) {
		if (pp == null) {
			return;
		}

		Enumeration propertyNames = pp.propertyNames();
		while (propertyNames.hasMoreElements()) {

			String pPropertyName = (String) propertyNames.nextElement();
			if (pPropertyName != null) {
				String pPropertyValue = pp.getProperty(pPropertyName);
				if (pPropertyValue != null) {
					setProperty(pPropertyName, pPropertyValue);
				}
			}
		}

	}

	public void setUrl(String url) {
		if (url == null) {
			return;
		}
		setProperty("url", url);
		int count = 0;
		String sName = null;
		String sValue = null;
		// StringTokenizer returns no empty tokens, so the double slash after the scheme produces
		// none.
		StringTokenizer tok = new StringTokenizer(url, "/&", false);
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token != null) {
				if (count > 0) {
					sName = null;
					sValue = null;
					// The first token after the scheme is host[:port]
					if (count == 1)
					{
						sName = "serverName";
						// Only the text after the first colon is parsed as the port. If it is not
						// an int, no port is set, but serverName still gets the text before the
						// colon.
						int indx = token.indexOf(':');
						if (indx >= 0) {
							try {
								setPortNumber(Integer.parseInt(token.substring(indx + 1, token.length())));
							}
							catch (NumberFormatException nfe) {
							}
							sValue = token.substring(0, indx);
						}
						else {
							sValue = token;
						}
					}
					else {
						int i1 = token.indexOf('=');
						// Requires a non-empty name before '='. The pair goes through setProperty,
						// so it can overwrite serverName or url, or redirect logging with
						// logfile=.
						if (i1 > 0) {
							sName = token.substring(0, i1);
							sValue = token.substring(i1 + 1, token.length());
						}
					}
					if (sName != null && sValue != null) {
						setProperty(sName, sValue);
					}
				}
				count++;
			}

		}

	}

	public String getUrl() {
		return getPropertyValue("url");
	}

	public void setURL(String url) {
		setUrl(url);
	}

	public String getURL() {
		return getUrl();
	}

	/**
	 * Returns the live store, not a copy.
	 */
	public Properties getProperties() {
		return this.properties;
	}

	public void setServerName(String str) {
		setProperty("serverName", str);
	}

	public String getServerName() {
		return getPropertyValue("serverName");
	}

	public void setPortNumber(int n) {
		setProperty("portNumber", "" + n);
	}

	/**
	 * Parses the same way as getPropertyValueInt, so an absent value gives 0.
	 */
	public int getPortNumber() {
		String tmp = getPropertyValue("portNumber");
		if (tmp == null) {
			return 0;
		}

		return Integer.parseInt(tmp.trim());
	}

	public void setDatabaseName(String databaseName) {
		setProperty("databaseName", databaseName);
	}

	public String getDatabaseName() {
		return getPropertyValue("databaseName");
	}

	public void setDatabase(String databaseName) {
		setDatabaseName(databaseName);
	}

	public String getDatabase() {
		return getDatabaseName();
	}

	public void setUser(String userName) {
		setProperty("user", userName);
	}

	public String getUser() {
		return getPropertyValue("user");
	}

	public void setPassword(String password) {
		setProperty("password", password);
	}

	public String getPassword() {
		return getPropertyValue("password");
	}

	public void setDescription(String description) {
		setProperty("description", description);
	}

	public String getDescription() {
		return getPropertyValue("description");
	}

	public void setLoginTimeout(int seconds) {
		setProperty("loginTimeout", "" + seconds);
	}

	public int getLoginTimeout() {
		return getPropertyValueInt("loginTimeout");
	}

	public void setLogWriter(PrintWriter print) {
		Logger.setLogWriter(this, print);
	}

	/**
	 * Reads the static field on Logger and nothing held by this object.
	 */
	public PrintWriter getLogWriter() {
		return Logger.logWriter;
	}

	/**
	 * With a non-null value, setProperty has already told Logger, so Logger receives it twice. A
	 * null value reaches Logger but is not stored.
	 */
	public void setLogfile(String logfile) {
		setProperty("logfile", logfile);
		Logger.setCustomLogFile(this, logfile);

	}

	public String getLogfile() {
		return getPropertyValue("logfile");
	}

	public void setMaxPoolSize(int size) {
		setProperty("maxPoolSize", "" + size);
	}

	public int getMaxPoolSize() {
		return getPropertyValueInt("maxPoolSize");
	}

	public void setMinPoolSize(int size) {
		setProperty("minPoolSize", "" + size);
	}

	public int getMinPoolSize() {
		return getPropertyValueInt("minPoolSize");
	}

	public void setMaxIdleTime(int seconds) {
		setProperty("maxIdleTime", "" + seconds);
	}

	public int getMaxIdleTime() {
		return getPropertyValueInt("maxIdleTime");
	}

	public void setInitialPoolSize(int size) {
		setProperty("initialPoolSize", "" + size);
	}

	public int getInitialPoolSize() {
		return getPropertyValueInt("initialPoolSize");
	}

	public void setPropertyCycle(int millis) {
		setProperty("propertyCycle", "" + millis);
	}

	public int getPropertyCycle() {
		return getPropertyValueInt("propertyCycle");
	}

	/**
	 * Writes the same propertyCycle entry as setPropertyCycle, so the two overwrite each other.
	 */
	public void setManagementCycleTime(int seconds) {
		setPropertyCycle(seconds);
	}

	public int getManagementCycleTime() {
		return getPropertyCycle();
	}

	public void setConnectionVerifyTable(String str) {
		setProperty("connectionVerifyTable", str);
	}

	public String getConnectionVerifyTable() {
		return getPropertyValue("connectionVerifyTable");
	}

	/**
	 * The Reference names this object's class and the object factory class, and its "class"
	 * address holds the datasource class name.
	 */
	public Reference getReference() {

		Reference ref = new Reference(this.getClass().getName(), "com.zallevia.datasource.BaseDataSourceObjectFactory", null);

		//Add the sub class
		ref.add(new StringRefAddr("class", datasourceClassString));

		Class methodClass = null;
		try {
			// If the datasource class cannot be found, no Reference is returned at all.
			methodClass = Class.forName(datasourceClassString);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		// getMethods includes inherited public methods. So setProperties pairs with getProperties
		// and adds the whole property table as text, and setUrl and setURL add both Url and URL.
		Method methods[] = methodClass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			String setMethodStr = methods[i].getName();
			if (setMethodStr.startsWith("set")) {
				String propName = setMethodStr.substring(("set").length(), setMethodStr.length());
				String getMeth = "get" + propName;

				Method getMethod = null;
				// Matches by name only. The first method with that name is used, and getMethods
				// returns methods in no set order.
				for (int j = 0; j < methods.length; j++) {
					Method jthMethod = methods[j];
					if (jthMethod.getName().equals(getMeth)) {
						getMethod = jthMethod;
						break;
					}
				}

				// A null getter result adds no address. A getter that throws only loses its own
				// address; the Reference is still returned.
				if (getMethod != null) {
					// Get the result object
					try {
						Object result = getMethod.invoke(this);
						if (result != null) {
							ref.add(new StringRefAddr(propName, result.toString()));
						}
					}
					catch (InvocationTargetException e1) {
						//In reflection Method.invoke() if the underlying method throws an exception, 
						//  it is wrapped in an InvocationTargetException. So the call Method.getMessage() would 
						//  not fetch details of the underlying exception. You have to call 
						//  InvocationTargetException.getTargetException() 
						//  to fetch the details of the underlying exception. 
						System.out.println("InvocationTargetException Method:" + getMethod.toString());
						e1.getTargetException().printStackTrace();
					}
					catch (IllegalAccessException e1) {
						System.out.println("IllegalAccessException Method:" + getMethod.toString());
						e1.printStackTrace();
					}

				}

			}

		}

		return ref;
	}

}
