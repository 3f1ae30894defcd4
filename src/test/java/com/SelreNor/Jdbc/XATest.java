/*
 * Checks two-phase commit through an XA data source set up for database xa, with a plain
 * connection as observer. An insert made with no branch started is discarded by a rollback call. A
 * branch that is started, ended with success, prepared and committed becomes visible. A branch
 * ended with failure and rolled back leaves nothing. Resource-manager identity and the transaction
 * timeout are checked last.
 */
package com.SelreNor.Jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

class XATest extends GatewaySupport {

	/**
	 * The global id differs only in its last byte n, so xid(1) and xid(2) name different
	 * transactions; format id and branch qualifier are the same for every n.
	 */
	static Xid xid(int n) {
		return new Xid() {
			public int getFormatId() {
				return 1;
			}

			public byte[] getGlobalTransactionId() {
				return new byte[] {1, 2, 3, 4, 5, 6, (byte) n};
			}

			public byte[] getBranchQualifier() {
				return new byte[] {1};
			}
		};
	}

	static int count(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM xa");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void commitsAndRollsBackWorkDoneThroughTheXaConnection() throws Exception {
		JXADataSource ds = configure(new JXADataSource(), "xa");
		try (Connection other = connect("xa")) {
			other.createStatement().executeUpdate("CREATE TABLE xa (id INT)");
			XAConnection xaConnection = ds.getXAConnection();
			XAResource resource = xaConnection.getXAResource();
			Connection con = xaConnection.getConnection();
			// Auto-commit is off on this connection, so the insert of 99 stays pending.
			assertFalse(con.getAutoCommit());
			con.createStatement().executeUpdate("INSERT INTO xa VALUES (99)");
			assertEquals(0, count(other));
			// The count of 1 after xid(1) commits shows that the pending 99 was discarded here.
			resource.rollback(xid(0));
			assertEquals(0, count(other));

			resource.start(xid(1), XAResource.TMNOFLAGS);
			con.createStatement().executeUpdate("INSERT INTO xa VALUES (1)");
			resource.end(xid(1), XAResource.TMSUCCESS);
			assertEquals(0, count(other));
			assertEquals(XAResource.XA_OK, resource.prepare(xid(1)));
			resource.commit(xid(1), false);
			assertEquals(1, count(other));

			resource.start(xid(2), XAResource.TMNOFLAGS);
			con.createStatement().executeUpdate("INSERT INTO xa VALUES (2)");
			resource.end(xid(2), XAResource.TMFAIL);
			resource.rollback(xid(2));
			assertEquals(1, count(other));
			con.close();

			// The same XA connection is expected to give the same resource manager, and a second
			// connection opened as sa a different one.
			assertTrue(resource.isSameRM(xaConnection.getXAResource()));
			XAConnection second = ds.getXAConnection("sa", "sa");
			assertFalse(resource.isSameRM(second.getXAResource()));
			assertTrue(resource.setTransactionTimeout(30));
			assertEquals(30, resource.getTransactionTimeout());
			second.close();
			xaConnection.close();
		}
	}
}
