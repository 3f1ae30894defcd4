/*
 * Maps XA transaction calls onto one connection's local transaction: start turns off auto-commit,
 * commit and rollback call the connection's own methods, and SQL errors become XAException.
 * prepare always votes XA_OK, end and forget do nothing, recover reports no transactions, and the
 * timeout is only stored.
 */
package com.SelreNor.Jdbc;

import JData2_0.sql.$Connection;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class JXAResource implements XAResource
{
	
	$Connection con;
	private int nTimeout;

	public JXAResource($Connection con) {
		this.con = con;

	}
	
	/**
	 * Prints the first and last six global-id bytes as decimals, so an id with bytes 1..8 gives
	 * "Xid gblId:123456 .. 876543". Ids shorter than six bytes throw.
	 */
	private String xidDisplay(Xid xid) {
	    byte[] b = xid.getGlobalTransactionId();
	    
	    String s = "";
	    for(int i=0; i< 6; i++ ) {
	        s += b[i];
	    }
	        
	    s += " .. ";

	    for(int i=0; i< 6; i++ ) {
	        s += b[b.length - i - 1];
	    }
	    
	    return "Xid gblId:" + s;
	}
	
	public void start(Xid xid, int flags) throws XAException {
		  // Only a fresh start turns off auto-commit; join or resume flags leave the connection as
		  // it is.
		  if (flags==XAResource.TMNOFLAGS)
			try {
				con.setAutoCommit(false);
			} catch(SQLException e) { throw new XAException(e.toString()); }
	}
	
	public void end(Xid xid, int flags) throws XAException {
	}
	
	public int prepare(Xid xid) throws XAException {
		return XAResource.XA_OK;
	}
	
	public void commit(Xid xid, boolean onePhase) throws XAException {
		try {
			con.commit();
		} catch(SQLException e) { throw new XAException(e.toString()); }

	}
	
	public void rollback(Xid xid) throws XAException {
		try {
			con.rollback();
		} catch(SQLException e) { throw new XAException(e.toString()); }
	}
	
	public void forget(Xid xid) throws XAException {
	}
	
	public boolean isSameRM(XAResource xaRes) throws XAException {
		if (! (xaRes instanceof JXAResource))
			return false;
		
		// Two resources count as the same manager only when they share the identical connection
		// object.
		return (((JXAResource)xaRes).con == con);
	}

	public Xid[] recover(int flag) throws XAException {
		return  new Xid[0];
	}
	
	public boolean setTransactionTimeout(int t) throws XAException {
		nTimeout = t;
		
		return true;
	}
	
	public int getTransactionTimeout() throws XAException {
		return nTimeout;
	}
}
