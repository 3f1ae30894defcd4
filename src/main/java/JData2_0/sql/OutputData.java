/*
 * Holds one output value as raw bytes, with a type code and a null flag.
 */
package JData2_0.sql;

class OutputData
{
  public byte[] b;
  int nType;
  boolean wasNull;
}
