/*
 * Wraps one physical connection from BaseDatasource, hands out logical connection handles over it,
 * and passes close and error events to registered listeners. The constructor first finds its own
 * notifyEvent method and then asks the datasource for a physical connection, passing itself as the
 * pooled owner. It then requires getLogicalConnectionHandle(BasePooledConnection, Method) on the
 * physical connection's class. getConnection calls that method with this object and notifyEvent,
 * so a handle can call back. A null exception reaches listeners as connectionClosed, a non-null
 * one as connectionErrorOccurred.
 */
package com.zallevia.datasource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

// The base-implementation for a JDBC2 Pooled connection

public class BasePooledConnection implements PooledConnection {
	private Vector listeners;
	private Method cloneMethod;
	private Method myNotifyMethod;
	private Connection physicalConnection;

	public BasePooledConnection(BaseDatasource ds, String un, String pw) throws SQLException {
		Class myClass = this.getClass();
		try {
			// Looked up on the runtime class, so a subclass that overrides notifyEvent has its own
			// version passed to handles.
			myNotifyMethod = myClass.getMethod("notifyEvent", new Class[]{SQLException.class});
		}
		catch (NoSuchMethodException e) {
			throw new SQLException("Cannot create BasePooledConnection, cant find notify method:" + e.toString());

		}

		// A failure here propagates as SQLException, and no listener list is created.
		physicalConnection = ds.getDBConnection(un, pw, this);

		Class physicalClass = physicalConnection.getClass();
		Class[] parameterTypes = new Class[]{BasePooledConnection.class, Method.class};
		try {
			cloneMethod = physicalClass.getMethod("getLogicalConnectionHandle", parameterTypes);
		}
		catch (NoSuchMethodException e) {
			throw new SQLException("Cannot create BasePooledConnection, cannot clone physical connections with this connection:" + e.toString());

		}

		listeners = new Vector();

	}

	public Connection getConnection() throws SQLException {
		// Create logical connection
		if (cloneMethod == null) {
			throw new SQLException("Clone method is null for pooled connection:" + toString());

		}
		if (myNotifyMethod == null) {
			throw new SQLException("Notify method is null for pooled connection:" + toString());

		}
		if (physicalConnection == null) {
			throw new SQLException("Physical connection was previously closed for pooled connection:" + toString());

		}

		try {
			// Each call invokes the handle method again on the same physical connection, passing
			// the owner and its notify method.
			Object newConn = cloneMethod.invoke(physicalConnection, new Object[]{this, myNotifyMethod});
			return (Connection) newConn;
		}
		catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			throw new SQLException(e.getTargetException().toString());
		}
		catch (IllegalAccessException e) {
			throw new SQLException(e.toString());
		}
	}

	public boolean pingConnection() {
		return true;
	}

	public Connection getPhysicalConnection() {
		return this.physicalConnection;

	}

	public void notifyEvent(SQLException sqEx) {
		// A copy, so a listener may remove itself in its callback.
		Vector current = (Vector) listeners.clone();
		int len = current.size();
		for (int i = 0; i < len; i++) {
			ConnectionEventListener listener = (ConnectionEventListener) current.elementAt(i);
			if (listener == null)
				continue;
			// Every listener gets its own event wrapping the same exception instance.
			ConnectionEvent event = new ConnectionEvent(this, sqEx);
			if (sqEx == null)
				listener.connectionClosed(event);
			else
				listener.connectionErrorOccurred(event);
		}
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice; remove takes out only
		// its first occurrence.
		listeners.add(listener);
	}

	/**
	 * After this, getPhysicalConnection returns null and getConnection throws; a second close does
	 * nothing.
	 */
	public void close() throws SQLException {
		if (physicalConnection != null)
			physicalConnection.close();
		physicalConnection = null;
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.remove(listener);
	}

	// Statement events are not reported
	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}

}
