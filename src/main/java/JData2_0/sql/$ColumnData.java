/*
 * Carries one value's raw bytes, type code and null flag.
 */
package JData2_0.sql;

public class $ColumnData {
	public byte[] b;
	public int nType;
	public boolean wasNull;
}
