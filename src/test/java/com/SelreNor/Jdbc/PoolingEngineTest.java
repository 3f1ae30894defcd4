/*
 * Tests JPoolingDataSource and JConnectionPool. The tests cover reuse of physical connections,
 * matching by user, the maximum size, the background cycle that tops the pool up and closes idle
 * connections, the verify table, and two threads making the first call at once. Counters and
 * getStatus text are read after each step, so the expected numbers depend on the exact order of
 * calls in each test.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class PoolingEngineTest extends GatewaySupport {

	/**
	 * With max 2 and initial 1, one connection opens at once. Handles a and again both reuse it,
	 * giving a 100% hit rate. Asking as OTHER needs a second physical connection, which fills the
	 * pool, so a further request is refused. The three logical handles handed out are a, again and
	 * other.
	 */
	@Test
	void reusesMatchesUsersAndRefusesPastTheMaximum() throws Exception {
		JPoolingDataSource ds = configure(new JPoolingDataSource(), "pool");
		ds.setMaxPoolSize(2);
		ds.setInitialPoolSize(1);
		assertEquals(1, ds.getConnectionCount());
		assertEquals(1, ds.getAvailableConnectionCount());

		Connection a = ds.getConnection();
		a.createStatement().executeUpdate("CREATE USER IF NOT EXISTS other PASSWORD 'pw' ADMIN");
		assertEquals(1, ds.getUsedConnectionCount());
		a.close();
		assertEquals(1, ds.getAvailableConnectionCount());
		Connection again = ds.getConnection();
		assertEquals(1, ds.getConnectionCount());
		assertTrue(ds.getStatus().contains("Pool hit percentage:100%"), ds.getStatus());

		Connection other = ds.getConnection("other", "pw");
		assertEquals(2, ds.getConnectionCount());
		SQLException full = assertThrows(SQLException.class, ds::getConnection);
		assertTrue(full.getMessage().contains("maximum pool size of 2"), full.getMessage());
		assertEquals(3, ds.getLogicalOpennedCount());

		again.close();
		other.close();
		// With every handle closed, closeAllConnections empties the pool to zero.
		ds.closeAllConnections();
		assertEquals(0, ds.getConnectionCount());
		assertNull(ds.getLastPhysicalException());
		// A wrong password is counted as an errored connection, and its exception becomes the last
		// physical exception, which was null until then.
		assertThrows(SQLException.class, () -> ds.getConnection("sa", "wrong"));
		assertTrue(ds.getLastPhysicalException().getMessage().contains("Wrong user name or password"));
		assertEquals(1, ds.getErroredConnectionCount());
	}

	/**
	 * Each polling loop waits up to 100 times 100 ms, about ten seconds, for the background cycle
	 * to reach the expected count.
	 */
	@Test
	void managementThreadTopsUpAndClosesIdleConnections() throws Exception {
		JPoolingDataSource ds = configure(new JPoolingDataSource(), "pool-managed");
		ds.setPropertyCycle(1);
		// No request is made here, so the count starts at 0 and only the management cycle can
		// raise it to the minimum of 2.
		ds.setMinPoolSize(2);
		assertEquals(0, ds.getConnectionCount());
		for (int i = 0; i < 100 && ds.getConnectionCount() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, ds.getConnectionCount());

		// A second data source on the same database has max idle time 1. The one connection left
		// idle after close is closed by the cycle and reported as "Idle connections closed:1".
		JPoolingDataSource idle = configure(new JPoolingDataSource(), "pool-managed");
		idle.setPropertyCycle(1);
		idle.setMaxIdleTime(1);
		idle.getConnection().close();
		assertEquals(1, idle.getConnectionCount());
		for (int i = 0; i < 100 && idle.getConnectionCount() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, idle.getConnectionCount());
		assertTrue(idle.getStatus().contains("Idle connections closed:1"), idle.getStatus());

		// A second closeAllConnections on an empty pool must not fail. After 2.5 s the pool is
		// expected to be still empty, and a single getConnection is enough for the cycle to top it
		// up to 2 again.
		ds.closeAllConnections();
		ds.closeAllConnections();
		Thread.sleep(2500);
		assertEquals(0, ds.getConnectionCount());
		ds.getConnection().close();
		for (int i = 0; i < 100 && ds.getConnectionCount() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, ds.getConnectionCount());
	}

	/** Two threads ask for their first connection at once; returns how many got one. */
	static long connectedAtOnce(Callable<Connection> first) throws Exception {
		// The latch holds both threads until both have started, so their calls run as close
		// together as possible. Each thread adds either its Connection or the exception message,
		// so got ends with two entries and the result counts only the Connection entries.
		CountDownLatch go = new CountDownLatch(1);
		List<Object> got = Collections.synchronizedList(new ArrayList<>());
		Thread[] threads = new Thread[2];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				try {
					go.await();
					got.add(first.call());
				} catch (Exception e) {
					got.add(e.getMessage());
				}
			});
			threads[i].start();
		}
		go.countDown();
		for (Thread t : threads)
			t.join();
		return got.stream().filter(c -> c instanceof Connection).count();
	}

	/**
	 * With max size 1, only one of the two racing first calls may get a connection. The same check
	 * is then run for JConnectionPool over a JConnectionPoolDataSource.
	 */
	@Test
	void concurrentFirstCallsShareOneEngine() throws Exception {
		JPoolingDataSource ds = configure(new JPoolingDataSource(), "pool-race");
		ds.setMaxPoolSize(1);
		ds.setInitialPoolSize(1);
		assertEquals(1, connectedAtOnce(ds::getConnection));
		JConnectionPoolDataSource pds = configure(new JConnectionPoolDataSource(), "pool-race");
		pds.setMaxPoolSize(1);
		pds.setInitialPoolSize(1);
		assertEquals(1, connectedAtOnce(new JConnectionPool(pds)::getConnection));
	}

	/**
	 * While verify_t exists, the reused connection passes its check and no second physical
	 * connection is opened. After the table is dropped, the check fails on reuse, so the old
	 * connection is closed and a new one opened: 2 opened, 1 closed, 1 in the pool.
	 */
	@Test
	void verifyTableDropsAConnectionWhoseCheckFails() throws Exception {
		JPoolingDataSource ds = configure(new JPoolingDataSource(), "pool-verify");
		ds.setConnectionVerifyTable("verify_t");
		Connection c = ds.getConnection();
		c.createStatement().executeUpdate("CREATE TABLE verify_t (id INT)");
		c.close();
		ds.getConnection().close();
		assertTrue(ds.getStatus().contains("Total physical connections openned:1"), ds.getStatus());

		Connection d = ds.getConnection();
		d.createStatement().executeUpdate("DROP TABLE verify_t");
		d.close();
		ds.getConnection().close();
		assertTrue(ds.getStatus().contains("Total physical connections openned:2"), ds.getStatus());
		assertTrue(ds.getStatus().contains("Total physical connections closed:1"), ds.getStatus());
		assertEquals(1, ds.getConnectionCount());
	}

	/**
	 * The request with sa/sa reuses the single physical connection. That gives 1 connection, 2
	 * logical handles, and one hit in two requests, which is 50%.
	 */
	@Test
	void connectionPoolOverAPoolDataSource() throws Exception {
		JConnectionPool pool = new JConnectionPool(configure(new JConnectionPoolDataSource(), "pool-jcp"));
		Connection c = pool.getConnection();
		c.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS jcp (id INT)");
		c.close();
		pool.getConnection("sa", "sa").close();
		assertEquals(1, pool.getConnectionCount());
		assertEquals(2, pool.getLogicalOpennedCount());
		assertTrue(pool.getStatus().contains("Pool hit percentage:50%"), pool.getStatus());
		pool.closeAllConnections();
		assertEquals(0, pool.getConnectionCount());
	}
}
