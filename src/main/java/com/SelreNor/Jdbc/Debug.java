/*
 * Holds one compile-time flag, xaDebug, fixed to false.
 */
package com.SelreNor.Jdbc;

final public class Debug {
	public final static boolean xaDebug = false;
}
