package com.zallevia.datasource;

import com.zallevia.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * <b>Pooling Engine for Connection Pools
 * <p>Retrieves and returns Connection instances from a pool.
 * 
 */

public class PoolingEngine implements Runnable, ConnectionEventListener
{
	// date & time this pool was created
	Date dateStart = new Date();

	// last date &time a logical connection was created
	Date dateLastLogical;

	// last date &time a physical connection was created
	Date dateLastPhysical;

	// cached from Java reflection
	private Method connectionVerifyMethod;
	/**
	 * Set after the first physical connection is made, so the reflection lookup for the verify
	 * method runs at most once per pool, even when it finds nothing.
	 */
	private boolean verifyMethodDiscovered;

	// status values of a physical connection
	static final int STATUS_INUSE = 0,
				     STATUS_CLOSED = 1;

	// our list of physical connections
	private Vector vConnections;

	// the datasource that created this pool
	private ConnectionPoolDataSource poolDataSource;

	// number of times a logical connection was retrieved from the pool
	private int poolHits;

	// cached parameters for building the pool
	PoolingEngineParams params;

	// thread that runs the internal management routine
	private Thread managementThread;

	// our log switch
	private boolean isLogging;

	// our last exception
	private SQLException lastPhysicalException;

	// date of our last exception
	private Date lastPhysicalExceptionDate;

	// the count of physical connections
	private int nConnectionCount;

	// the count of used connections
	private int nUsedConnectionCount;

	// the count of available connections
	private int nAvailableConnectionCount;

	// the count of timed out connections
	private int nTimedOutConnectionCount;

	// the count of logical connections
	private int nLogicalOpennedCount;

	// the count of logical connections that were closed
	private int nLogicalClosedCount;

	// the count of physical connections that errored
	private int nPhysicalErroredCount;

	// the count of physical connections that were openned
	private int nPhysicalOpennedCount;

	// the count of physical connections that were closed
	private int nPhysicalClosedCount;

	// number of idle connections that were closed
	private int nIdledOutConnectionCount;

    /**
     * Starts the background management thread and pre-creates nInitialPoolSize connections before
     * returning.
     */
    public PoolingEngine(ConnectionPoolDataSource source, PoolingEngineParams params)
    {
		this.params = params;
		this.vConnections = new Vector();
	    poolDataSource = source;
	    isLogging = Logger.isLogging();
	    init();
    }

    public Connection getConnection(String user, String password) throws SQLException
    {
		return LookupPool(user, password);        
	}
	
	public Connection getConnection() throws SQLException
	{
		return LookupPool(params.user, params.password);
	}
	
    /**
     *  Looks for a free physical connection in the pool, and if found
     *  creates and returns a logical connection.
     */

    private Connection LookupPool(String user, String password)
    throws SQLException
    {
		Connection logical = null;
		PhysicalConnection physical = null;

		// Every scan and status change of the pool list happens under this lock, so two callers
		// can never be handed the same free physical connection.
		synchronized (vConnections)
		{
			// a pool shut down by closeAllConnections is managed again once it is used
			if (managementThread == null)
			{
				managementThread = new Thread(this);
				managementThread.setDaemon(true);
				managementThread.start();
			}

			// make sure user/password are not null
			if (password == null)
				password = "";
			if (user == null)
				user = "";

			// do a lookup of physical connections
			int nConns = vConnections.size();

			// A physical connection is reused only if it is free and was opened with the same user
			// and password that was asked for.
			for (int i = 0; i < nConns; i++)
			{
				PhysicalConnection pc = (PhysicalConnection)vConnections.elementAt(i);

				// on to the next one if this one is alreadt in use
				if (pc.nStatus != STATUS_CLOSED)
					continue;

				// does this physical connection have the same user and password ?
				if (!user.equals(pc.sUser))
					continue;

				// one more test: if we have zero-length password, then we
				//					want an exact match - not just the same user
				if (pc.sPwd.length() == 0)
				{
					// ensure we want a zero-length password too
					if (password.length() > 0)
						continue;
				}
				else if (!password.equals(pc.sPwd))
					continue;

				//
				// if we think that this is a match and we have a table assigned
				// for use to verify connectivity, then let's see if there is
				// a method in the driver that does a test - if so, call it
				// to make sure that the connection is still good
				//
				if ((params.connectionVerifyTable != null)
				&&	 (params.connectionVerifyTable.length() > 0)
				&&   (connectionVerifyMethod != null))
				{
					// build args for reflection call
					Object args[] = new Object[1];
					args[0] = params.connectionVerifyTable;

					// call the driver's verify method via reflection
					try
					{
						// The verify call runs on the driver's own connection object, not on the
						// pooled wrapper.
						Boolean ret = (Boolean)connectionVerifyMethod.invoke(
											 pc.con.getPhysicalConnection(), args);

						// If the verify method returns false, the connection is closed and
						// dropped. The counter and the index both step back because
						// removeConnection shifts the later elements down by one place.
						if (!ret.booleanValue())
						{
							// connection is invalid because the table is not
							// there or not accessible
							removeConnection(i);
							nConns--;
							i--;
							continue;
						}
					}
					catch(InvocationTargetException e)
					{
						// a check that throws fails the connection as a false answer does
						removeConnection(i);
						nConns--;
						i--;
						continue;
					}
					catch (IllegalAccessException e) { }
				}

				// I guess there's some hope for this connection - use it
				physical = pc;
				break;
			}

			// if no free physical connection was found, create a new one
			if (physical == null)
			{
				// A value of zero or less means no limit. The check counts every connection in the
				// list, in use or not, so once the pool is full of busy connections the caller
				// gets an exception rather than waiting.
				if ((params.nMaxPoolSize > 0)
				&&   (nConns >= params.nMaxPoolSize))
				{
					throw new SQLException("Connection refused - the maximum pool size of " + params.nMaxPoolSize + " has been reached");
				}

				// The new connection is added to the list before it is returned, so it counts
				// toward the maximum pool size from this point on.
				physical = makePhysicalConnection(user, password);
			}
			else
				poolHits++;

			if (isLogging)
				Logger.log(getClass(), "Issuing logical connection");

			// we can now issue the logical connection back to the caller
			dateLastLogical = new Date();
			// It must be marked in use before the lock is released, or another caller could pick
			// the same connection.
			physical.nStatus = STATUS_INUSE;
			logical = physical.con.getConnection();

			// our stats
			nLogicalOpennedCount++;

		}

		return logical;
	}

	/**
	 *	initialize the pool
	 */
	private void init()
	{
		// do some sanity checking
		if (params.user == null)
			params.user = "";
		if (params.password == null)
			params.password = "";
		// A minimum larger than a set maximum is discarded, which turns off the min-size top-up.
		// For example, min 10 with max 5 becomes min 0.
		if ((params.nMinPoolSize > params.nMaxPoolSize)
		&&   (params.nMaxPoolSize > 0))
			params.nMinPoolSize = 0;

		// start the management thread
		managementThread = new Thread(this);
		// The thread is a daemon, so it never keeps the JVM alive. It starts before the initial
		// connections are made.
		managementThread.setDaemon(true);
		managementThread.start();

		// if we have to pre-create some connections..
		try
		{
			// The first failure stops the pre-creation, so the pool may start with fewer than
			// nInitialPoolSize connections.
			for (int i = 0; i < params.nInitialPoolSize; i++)
			{
				makePhysicalConnection(params.user, params.password);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 *	returns the details of the status of this pooling engine
	 */
	public String getStatus()
	{
		// This recomputes and overwrites the shared count fields, under the list lock.
		synchronized (vConnections)
		{
			// just check the size of our array
			nConnectionCount = vConnections.size();

			// count the number available
			nAvailableConnectionCount = 0;
			nUsedConnectionCount = 0;

			for (int i = 0; i < nConnectionCount; i++)
			{
				PhysicalConnection pc = (PhysicalConnection)vConnections.elementAt(i);

				if (pc.nStatus == STATUS_CLOSED)
					nAvailableConnectionCount++;

				if (pc.nStatus == STATUS_INUSE)
					nUsedConnectionCount++;
			}
		}

		// build the status
		String sStatus = "Connection pool status:\n";

		sStatus += "Current physical connections in pool:" + nConnectionCount + "\n";

		sStatus += "Current connections in use:" + nUsedConnectionCount + "\n";

		sStatus += "Current connections available:" + nAvailableConnectionCount + "\n";

		sStatus += "Total physical connections openned:" + nPhysicalOpennedCount+ "\n";

		sStatus += "Total physical connections closed:" + nPhysicalClosedCount
								 + "\n";

		sStatus += "Total physical connections with fatal errors that were discarded:"
							 +  nPhysicalErroredCount + "\n";

		if (dateLastPhysical != null)
			sStatus += "Last physical connection created at:" + dateLastPhysical.toString() + "\n";


		if (dateLastLogical != null)
			sStatus += "Last logical connection created at:" + dateLastLogical.toString() + "\n";

		if (lastPhysicalExceptionDate != null) {
			sStatus += "Last physical connection exception at:" + lastPhysicalExceptionDate.toString() + "\n";
			sStatus += "Exception was:" + lastPhysicalException.toString()	+ "\n";
		}

		sStatus += "Total logical connections openned:" + nLogicalOpennedCount + "\n";

		sStatus += "Total logical connections closed:" + nLogicalClosedCount
								 + "\n";

		// Integer division rounds down. For example, 7 hits out of 9 opens reports 77%.
		int nPoolHitPercent = 0;

		if (nLogicalOpennedCount > 0)
			nPoolHitPercent = (poolHits * 100) / nLogicalOpennedCount;

		sStatus += "Pool hit percentage:" + nPoolHitPercent + "%\n";

		sStatus += "Idle connections closed:" + nIdledOutConnectionCount + "\n";

		sStatus += "Initial Pool Size:" + params.nInitialPoolSize + "\n";

		sStatus += "Max Pool Size:" + params.nMaxPoolSize + "\n";

		sStatus += "Min Pool Size:" + params.nMinPoolSize + "\n";

		sStatus += "Max Idle Time:" + params.nMaxIdleTime + "\n";

		sStatus += "Management Cycle Time:" + params.nPropertyCycle + " seconds" +  "\n";

		sStatus += "Pool created at:" + dateStart.toString() + "\n";

		if (dateLastLogical != null)
			sStatus += "Last logical connection created at:" + dateLastLogical.toString() + "\n";


		return sStatus;
	}

    /**
     *  Creates and adds a new physical connection to the array of connections
     */
    private PhysicalConnection makePhysicalConnection(String sUser,
            String sPwd) throws SQLException
    {
        if (isLogging)
            Logger.log(getClass(), "Creating new physical connection");

		BasePooledConnection ourConnection = null;

        try
		{
            // The cast assumes the data source hands back BasePooledConnection instances.
            ourConnection = (BasePooledConnection) poolDataSource.getPooledConnection(sUser,
                    sPwd);
        }
        catch (SQLException e)
        {
            reportPhysicalError(null, e);
            throw e;
        }

		// add it to our collection
		dateLastPhysical = new Date();

        PhysicalConnection p = new PhysicalConnection(ourConnection);

        p.sUser = sUser;
        p.sPwd = sPwd;
        p.lCreatedAtOrLastUsedAt = System.currentTimeMillis();
        // The new connection is listed as free, with the current time stamped on it, so the idle
        // timer runs from the moment it was created.
        vConnections.add(p);
        // Registering this engine as a listener is what brings the close and error events back
        // here, which return the connection to the pool or remove it.
        ourConnection.addConnectionEventListener(this);
        p.nStatus = STATUS_CLOSED;
        nPhysicalOpennedCount++;

        // deal with the verify table - check to see if the driver we
        // are using supports it
        if (!verifyMethodDiscovered) {
            verifyMethodDiscovered = true;

            // see if the driver's connection has the method we want
            Class driverClass = ourConnection.getPhysicalConnection().getClass();

            Class[] argTypes = new Class[1];

            argTypes[0] = String.class;

            try {
                // The lookup probes only the first driver connection's class. If the method is
                // absent, the field stays null and verification is skipped for the life of the
                // pool.
                connectionVerifyMethod = driverClass.getMethod(
                    "connectionVerifyMethod", argTypes);
            }
            catch (NoSuchMethodException e) {}
        }

        return p;
    }

    /**
     *	implements the ConnectionEventListener Interface
     */

    public void connectionClosed(ConnectionEvent p1)
    {
		// someone closed a connection
		// we must find this connection and mark it closed in the
		// collection

		// what we are really looking for is the PoolConnection
		// that got this event - the PoolConnection's getConnection
		// would have issued the Connection that is now closed

		// our stats
		nLogicalClosedCount++;

		if (isLogging)
			Logger.log(getClass(), "Notified of logical connection close");

		synchronized (vConnections)
		{
			PooledConnection target = (PooledConnection)p1.getSource();

			int nConns = vConnections.size();

			for (int i = 0; i < nConns; i++)
			{
				PhysicalConnection pc = (PhysicalConnection)vConnections.elementAt(i);

				// does this physical connection match this Pooled Connection ?
				if (pc.con != target)
					continue;

				// this guy was in use, so mark it available
				if (pc.nStatus == STATUS_INUSE)
				{
					pc.nStatus = STATUS_CLOSED;
					// The idle timer restarts whenever a logical connection is closed.
					pc.lCreatedAtOrLastUsedAt = System.currentTimeMillis();
				}

				break;
			}
		}
	}

	/**
	 *	report just the error - for conn open and close
	 */
	private void reportPhysicalError(ConnectionEvent p1, SQLException e)
	{
		// our stats
		nPhysicalErroredCount++;

		// our exception reporting
		if (p1 != null)
			this.lastPhysicalException = p1.getSQLException();
		else if (e != null)
			this.lastPhysicalException = e;

		lastPhysicalExceptionDate = new Date(System.currentTimeMillis());
	}

    /**
     *  This is called when a connection in our pool had a problem. We will
     *  just simply get rid of that connection
     */

    public void connectionErrorOccurred(ConnectionEvent p1)
    {
		if (isLogging)
			Logger.log(getClass(), "Notified of error event");

		// our stats
		reportPhysicalError(p1, null);

		synchronized (vConnections)
		{
			PooledConnection target = (PooledConnection)p1.getSource();

			int nConns = vConnections.size();

			for (int i = 0; i < nConns; i++)
			{
				PhysicalConnection pc = (PhysicalConnection)vConnections.elementAt(i);

				// does this physical connection match this Pooled Connection ?
				if (pc.con != target)
					continue;

				// A connection that reports an error is closed and dropped, and sends no more events.
				pc.con.removeConnectionEventListener(this);
				removeConnection(i);
				break;
			}
		}
	}

    private void manageTimouts()
    {
        synchronized (vConnections) {
            PhysicalConnection p = null;
            int nConns = vConnections.size();
            long lCurrentAtMillis = System.currentTimeMillis();

            // if maximum idle time is set, then process it
            if (params.nMaxIdleTime > 0) {
                for (int i = 0; i < nConns; i++) {
                    p = (PhysicalConnection) vConnections.elementAt(i);

                    // if this guy is not available, then on to the next
                    if (p.nStatus != STATUS_CLOSED)
                        continue;

                    // ignore it if it hasn't got a last access time (it shouldn't anyway)
                    if (p.lCreatedAtOrLastUsedAt == 0)
                        continue;

                    // if this guy has been idle long enough, then dump him
                    if (((lCurrentAtMillis - p.lCreatedAtOrLastUsedAt) / 1000) > params.nMaxIdleTime) {
                        // After a removal the loop index is not stepped back, so the element that
                        // shifts into slot i is skipped until the next cycle.
                        removeConnection(i);
                        nConns--;
                        nIdledOutConnectionCount++;
                    }
                }
            }

            // get a new count of the connections in the pool
            nConns = vConnections.size();

  			// enforce max pool size
            if (params.nMaxPoolSize > 0) {
                // Only free connections are closed to bring the pool back down to the maximum.
                // Busy ones stay, so the pool can remain over its limit.
                int nDeficit = nConns - params.nMaxPoolSize;

                if (nDeficit > 0) {
                    for (int i = 0; i < nConns && nDeficit > 0; i++) {
                        p = (PhysicalConnection) vConnections.elementAt(i);

                        if (p.nStatus != STATUS_CLOSED)
                            continue;
                        removeConnection(i);
                        nConns--;
                        nDeficit--;
                    }
                }
            }

            // enforce min pool size, unless closeAllConnections stopped this thread while it waited
            if (params.nMinPoolSize > 0 && !Thread.currentThread().isInterrupted()) {
                nConns = vConnections.size();
                if (nConns < params.nMinPoolSize) {
                    // nConns is reused here to hold the shortfall, for example min 5 with 2
                    // present gives 3 new connections. Failures are ignored and retried on the
                    // next cycle.
                    nConns = params.nMinPoolSize - nConns;
                    for (int i = 0; i < nConns; i++) {
                        try {
                            makePhysicalConnection(params.user, params.password);
                        }
                        catch (SQLException e) {
                        }
                    }
                }
            }
        }
    }

	/**
	 * Close all connections.
	 */
	public void closeAllConnections() {
		// The management thread stops with the pool, and the next lookup starts it again. The list
		// lock keeps lookups and the management thread out while the connections close.
		synchronized (vConnections)
		{
			if (managementThread != null)
				managementThread.interrupt();
			managementThread = null;
			while (vConnections.size() != 0)
				removeConnection(0);
		}
	}

	protected boolean removeConnection(int idx)
	{
		PhysicalConnection p;
		BasePooledConnection con;

		p = (PhysicalConnection)vConnections.elementAt(idx);

		con = p.con;

		try
		{
			con.close();
			nPhysicalClosedCount++;
		}
		catch (SQLException sqlEx)
		{
			reportPhysicalError(null, sqlEx);
		}

		vConnections.remove(idx);

		return true;
	}

	/**
	 * Background thread to manage the pool.
	 *
	 */
	public void run() {
		// The default cycle is 10 seconds, used when nPropertyCycle is below 1.
		long lSleepMilliSeconds = 10 * 1000;


		if (params.nPropertyCycle >= 1)
			lSleepMilliSeconds = params.nPropertyCycle * 1000;

		try {
			// enter management loop
			for (;;) {
				// The thread sleeps before its first pass, so no management work happens right
				// after the pool starts. An interrupt ends the loop for good.
				Thread.sleep(lSleepMilliSeconds);
				manageTimouts();
			}
		} catch (InterruptedException e) {
		}
	}

	public int getConnectionCount() {
		getStatus();
		return nConnectionCount;
	}

	public int getUsedConnectionCount() {
		getStatus();
		return nUsedConnectionCount;
	}

	public int getAvailableConnectionCount() {
		getStatus();
		return nAvailableConnectionCount;
	}

	public int getErroredConnectionCount() {
		getStatus();
		return nPhysicalErroredCount;
	}

	/**
	 * Nothing in this class ever increments this count, so it always returns 0.
	 */
	public int getTimeOutConnectionCount() {
		getStatus();
		return nTimedOutConnectionCount;
	}

	public int getLogicalOpennedCount() {
		getStatus();
		return nLogicalOpennedCount;
	}

	public int getLogicalClosedCount() {
		getStatus();
		return nLogicalClosedCount;
	}

	/**
	 *	get the date of the last physical exception
	 */
	public Date getLastPhysicalExceptionDate()
	{
		return lastPhysicalExceptionDate;
	}

	/**
	 *	get the last physical exception
	 */
	public Exception getLastPhysicalException()
	{
		return lastPhysicalException;
	}
}
