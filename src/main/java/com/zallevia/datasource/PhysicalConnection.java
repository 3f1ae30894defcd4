package com.zallevia.datasource;

/**
 * A pooled connection together with its credentials, status and
 *  the time it was created or last used
 */
class PhysicalConnection {
	BasePooledConnection con;
	int nStatus;
	String sUser;
	String sPwd;
	long lCreatedAtOrLastUsedAt;

	/**
	 * Only the connection is set here. Status, credentials and the timestamp start at 0 or null.
	 */
	PhysicalConnection(BasePooledConnection con) {
		this.con = con;
	}
}
