/*
 * Settings the pooling engine reads for pool sizing, idle timeouts, management timing, credentials
 * and connection checks.
 */
package com.zallevia.datasource;

/**
 * Parameter structure for PoolingEngine
 *
 */

public class PoolingEngineParams
{
	/**
	 * Below 1, the management thread sleeps ten seconds per cycle.
	 */
	public int				nPropertyCycle;			// seconds
	public int 				nInitialPoolSize;
	/**
	 * Zero or less means no cap.
	 */
	public int 				nMaxPoolSize;
	public int 				nMinPoolSize;
	public int 				nMaxIdleTime;
	public String 			user;
	public String 			password;
	public String 		 	connectionVerifyTable;
}
