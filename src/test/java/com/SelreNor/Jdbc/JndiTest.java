/*
 * Round-trips data sources through a JNDI Reference and BaseDataSourceObjectFactory. It checks
 * that the rebuilt object has the same class and settings and can still connect.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.zallevia.datasource.BaseDataSourceObjectFactory;

import java.sql.Connection;

import javax.naming.Reference;

import org.junit.jupiter.api.Test;

class JndiTest extends GatewaySupport {

	@Test
	void referenceRebuildsTheDataSourceAndItConnects() throws Exception {
		JDataSource ds = new JDataSource();
		ds.setUrl("jdbc:gateway://localhost:" + port() + "/databaseName=jndi&user=sa&password=sa");
		ds.setCharacterSet("UTF-8");
		// The reference carries the url-derived port and database name and the character set,
		// which the asserts below read back.
		Reference ref = ds.getReference();
		Object rebuilt = new BaseDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
		assertSame(JDataSource.class, rebuilt.getClass());
		JDataSource copy = (JDataSource) rebuilt;
		assertEquals(port(), copy.getPortNumber());
		assertEquals("jndi", copy.getDatabaseName());
		assertEquals("UTF-8", copy.getCharacterSet());
		try (Connection con = copy.getConnection()) {
			assertTrue(con.createStatement().executeQuery("SELECT 1").next());
		}

		// For the pooling source the pool size must survive too. Closing the one logical
		// connection hands it back, so the pool counts 1 connection.
		JPoolingDataSource pooling = configure(new JPoolingDataSource(), "jndi");
		pooling.setMaxPoolSize(3);
		JPoolingDataSource pool = (JPoolingDataSource) new BaseDataSourceObjectFactory()
				.getObjectInstance(pooling.getReference(), null, null, null);
		assertEquals(3, pool.getMaxPoolSize());
		pool.getConnection().close();
		assertEquals(1, pool.getConnectionCount());
	}
}
