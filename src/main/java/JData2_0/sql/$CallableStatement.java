/*
 * Implements JDBC callable statements over the driver's request channel. The constructor sends the
 * call text with a STAT_PREPARE_CALL request, registerOutParameter records output slots in oBound,
 * and the getters decode output values from the bReceive buffer. The first getter after each
 * execute requests the output values with STAT_GETOUTPARAMS. Later getters only rescan the buffer
 * until the next execute resets bOutputParamsGot. Numeric getters parse the value bytes as text,
 * while getString decodes two-byte characters when the connection is Unicode; only index-based
 * access works, and every method here that takes a parameter name throws through NotSupported.
 */
package JData2_0.sql;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class $CallableStatement extends $PreparedStatement implements
		CallableStatement {

	/**
	 * Set by the first Column call after an execute, so the output values are requested only once
	 * per execution; the three execute overrides clear it again.
	 */
	boolean bOutputParamsGot = false;

	$BoundParams o;

	/**
	 * Finds the value for a 1-based index by walking the values laid out back to back in bReceive,
	 * then returns its data bytes, type code and null flag; an index of 0 or below is rejected
	 * before any request goes out.
	 */
	private OutputData Column(int nParamIndex) throws SQLException {
		if (nParamIndex < 1)
			throw new SQLException("Parameter out of range:" + nParamIndex);

		// The request is made only once per execution, and any later call reuses the values
		// already held in bReceive.
		if (!bOutputParamsGot) {
			bOutputParamsGot = true;

			Send(STAT_GETOUTPARAMS, null);
		}

		// each value: 4-byte length, type byte, null flag, then the data
		int nOffset = 0;
		// Skips the values before the wanted one: each takes DATA_VALUE_OFFSET bytes plus the
		// length read at its start, so for index 3 with earlier data lengths 2 and 5 the offset
		// ends at 2 * DATA_VALUE_OFFSET + 7.
		for (int i = 0; i < nParamIndex - 1; i++) {
			int nDataLen = BytesToInt(bReceive, nOffset);
			nOffset += DATA_VALUE_OFFSET + nDataLen;
		}

		OutputData c = new OutputData();
		// An index past the last value leaves the offset at or beyond the end of the buffer, which
		// is reported as out of range.
		if (nOffset >= bReceive.length)
			throw new SQLException("Parameter " + nParamIndex
					+ " out of range");

		// Unbundle also updates bWasNull for this value, which the typed getters test; the type
		// byte and the null flag sit right after the 4-byte length.
		c.b = Unbundle(bReceive, nOffset);
		c.nType = bReceive[nOffset + 4];
		c.wasNull = bReceive[nOffset + 5] == 1;

		return c;
	}

	/**
	 * Clearing the flag before running makes the next getter fetch this execution's output values
	 * instead of rereading the previous ones; executeQuery and executeUpdate do the same.
	 */
	public boolean execute() throws SQLException {
		bOutputParamsGot = false;
		return super.execute();
	}

	public ResultSet executeQuery() throws SQLException {
		bOutputParamsGot = false;
		return super.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		bOutputParamsGot = false;
		return super.executeUpdate();
	}

	/**
	 * Runs after the implicit no-arg superclass constructor, takes a new object id that also
	 * serves as the statement id, and sends STAT_PREPARE_CALL with three fields: result set type
	 * and concurrency as decimal text, then the call text.
	 */
	protected $CallableStatement($Connection connection, String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		cConnection = connection;

		nObjectId = cConnection.NextId(true);
		nStatementId = nObjectId;
		nObjectType = TYPE_STATEMENT; // Prepared/Callable

		byte[][] b = new byte[3][];

		b[0] = String.valueOf(resultSetType).getBytes();
		b[1] = String.valueOf(resultSetConcurrency).getBytes();

		// A Unicode connection gets the call text as unicodeBytes; otherwise the text is encoded
		// in the platform default charset.
		if (cConnection.isUnicode()) {
			b[2] = unicodeBytes(sql);
		} else {
			b[2] = sql.getBytes();
		}

		bOutputParamsGot = false;
		oBound = new $BoundParams();
		nFetchSize = connection.nFetchSize;
		Send(STAT_PREPARE_CALL, b);
	}

	/**
	 * Passes the requested scale straight to BytesToBigDec; the index-only overload and both
	 * getObject methods pass -1.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {

		OutputData column = Column(parameterIndex);

		// todo: if scale -1 then use metadata to get info about
		// precision and scale
		return BytesToBigDec(column.b, scale);

	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		byte[] b = Column(parameterIndex).b;

		// Column's Unbundle sets bWasNull for this value, so a null returns before the empty data
		// is read.
		if (bWasNull)
			return false;

		// Only a first byte equal to the character '0' gives false, so "1" or "t" read as true
		// while "0" or "0.5" read as false.
		if (b[0] == 48)
			return false;
		else
			return true;
	}

	public byte getByte(int parameterIndex) throws SQLException {
		byte[] b = Column(parameterIndex).b;

		if (bWasNull)
			return 0;

		// The text is parsed as a float and truncated, so "3.9" gives 3, and values outside the
		// byte range wrap, so "300" gives 44.
		String s = new String(b);

		Float f = new Float(s);
		byte x = (byte) f.intValue();
		return x;
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		// Tests the column's own null flag rather than bWasNull, and returns the data bytes
		// exactly as Unbundle produced them.
		OutputData column = Column(parameterIndex);

		if (column.wasNull) {
			return null;
		}

		return column.b;
	}

	public Date getDate(int parameterIndex) throws SQLException {
		byte[] b = Column(parameterIndex).b;

		if (bWasNull)
			return null;

		// Text shorter than the ten characters of a year-month-day value yields null instead of an
		// exception.
		if (b.length < 10)
			return null;

		String s = new String(b);

		// Year, month and day come from fixed positions 0-3, 5-6 and 8-9, so any single separator
		// character is accepted; the deprecated Date constructor needs the year minus 1900 and a
		// zero-based month.
		int nYear = (new Integer(s.substring(0, 4))).intValue() - 1900;
		int nMonth = (new Integer(s.substring(5, 7))).intValue() - 1;
		int nDay = (new Integer(s.substring(8, 10))).intValue();

		return new Date(nYear, nMonth, nDay);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		// The bytes become a string before the null test; a null value returns 0, and surrounding
		// spaces are trimmed before parsing, so " 2.5 " gives 2.5.
		String s = new String(Column(parameterIndex).b);

		if (bWasNull)
			return 0;

		s = s.trim();

		Double d = new Double(s);
		return d.doubleValue();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		String s = new String(Column(parameterIndex).b);

		if (bWasNull)
			return 0;

		s = s.trim();
		Float f = new Float(s);
		return f.floatValue();
	}

	/**
	 * Unlike getByte, the text must be a whole number: "7.0" makes the Integer parse throw
	 * NumberFormatException.
	 */
	public int getInt(int parameterIndex) throws SQLException {
		String s = new String(Column(parameterIndex).b);

		if (bWasNull)
			return 0;

		s = s.trim();
		Integer i = new Integer(s);
		return i.intValue();
	}

	/**
	 * Parses the trimmed text as a long, so values beyond the int range, such as "3000000000", are
	 * kept intact.
	 */
	public long getLong(int parameterIndex) throws SQLException {
		String s = new String(Column(parameterIndex).b);

		if (bWasNull)
			return 0;

		s = s.trim();
		Long l = new Long(s);
		return l.longValue();
	}

	/**
	 * Maps the value by its type code like getObject, but tests the column's own null flag and
	 * returns TINYINT and SMALLINT as Integer where getObject returns Short.
	 */
	public Object getObjectOld(int parameterIndex) throws SQLException {
		Object o = null;
		OutputData column = Column(parameterIndex);
		int nDataType = column.nType;

		if (column.wasNull) {
			return null;
		}

		switch (nDataType) {
		case Types.BIT:
			o = new Boolean(getBoolean(parameterIndex));
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			o = new Integer(getInt(parameterIndex));
			break;
		case Types.BIGINT:
			o = new Long(getLong(parameterIndex));
			break;
		case Types.FLOAT:
		case Types.REAL:
			o = new Float(getFloat(parameterIndex));
			break;
		case Types.DOUBLE:
			o = new Double(getDouble(parameterIndex));
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			o = getBigDecimal(parameterIndex, -1);
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			o = getString(parameterIndex);
			break;
		case Types.DATE:
			o = getDate(parameterIndex);
			break;
		case Types.TIME:
			o = getTime(parameterIndex);
			break;
		case Types.TIMESTAMP:
			o = getTimestamp(parameterIndex);
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			o = getBytes(parameterIndex);
			break;
		default:
		}

		if (o == null) {
			o = getString(parameterIndex);
		}

		return o;
	}

	/**
	 * Reads the type code first, returns null when Unbundle flagged the value as null, and
	 * otherwise dispatches to the typed getter for that code.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		Object o = null;
		int nDataType = Column(parameterIndex).nType;

		if (bWasNull) {
			return null;
		}

		// Each typed getter called below runs Column again, which walks bReceive from the start
		// but sends no new request while bOutputParamsGot is set.
		switch (nDataType) {
		case Types.BIT:
			o = new Boolean(getBoolean(parameterIndex));
			break;
		case Types.TINYINT:
			o = new Short(getShort(parameterIndex));
			break;
		case Types.SMALLINT:
			o = new Short(getShort(parameterIndex));
			break;
		case Types.INTEGER:
			o = new Integer(getInt(parameterIndex));
			break;
		case Types.BIGINT:
			o = new Long(getLong(parameterIndex));
			break;
		case Types.FLOAT:
			o = new Float(getFloat(parameterIndex));
			break;
		case Types.REAL:
			o = new Float(getFloat(parameterIndex));
			break;
		case Types.DOUBLE:
			o = new Double(getDouble(parameterIndex));
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			o = getBigDecimal(parameterIndex, -1);
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			o = getString(parameterIndex);
			break;
		// Type codes 9, 10 and 11 are read as date, time and timestamp alongside the standard
		// codes.
		case 9:
		case Types.DATE:
			o = getDate(parameterIndex);
			break;
		case 10:
		case Types.TIME:
			o = getTime(parameterIndex);
			break;
		case 11:
		case Types.TIMESTAMP:
			o = getTimestamp(parameterIndex);
			break;
		case Types.BINARY:
			o = getBytes(parameterIndex);
			break;
		case Types.VARBINARY:
			o = getBytes(parameterIndex);
			break;
		case Types.LONGVARBINARY:
			o = getBytes(parameterIndex);
			break;
		default:
		}

		// Codes without a case fall back to the text form from getString, as does any case whose
		// getter returned null.
		if (o == null) {
			o = getString(parameterIndex);
		}

		return o;
	}

	/**
	 * Parses the text as an int and narrows it, so "70000" gives 4464 after wrapping past the
	 * short range.
	 */
	public short getShort(int parameterIndex) throws SQLException {
		String s = new String(Column(parameterIndex).b);

		if (bWasNull)
			return 0;

		s = s.trim();
		Integer i = new Integer(s);
		return (short) i.intValue();
	}

	public String getString(int parameterIndex) throws SQLException {
		String s;

		// On a Unicode connection each character takes two bytes, low byte first, so bytes 0x41
		// 0x00 give "A"; an odd trailing byte is dropped by the halving.
		if (cConnection.isUnicode()) {
			byte[] b = Column(parameterIndex).b;
			if (bWasNull) {
				return null;
			}
			int nChars = b.length / 2;

			StringBuffer sb = new StringBuffer(nChars);

			for (int i = 0; i < nChars; i++) {
				int nIndex = i * 2;
				char c = 0;

				c = (char) (b[nIndex] & 0xff);

				c |= ((b[nIndex + 1] & 0xff) << 8);

				sb.append(c);
			}

			s = new String(sb);

			return s;
		}

		// NON UNICODE
		s = null;
		// Other connections decode with the connection's characterSet, or with the platform
		// default when none is set; the null test follows decoding because Column must run first
		// to update bWasNull.
		if (cConnection.characterSet == null)
			s = new String(Column(parameterIndex).b);
		else
			try {
				s = new String(Column(parameterIndex).b,
						cConnection.characterSet);
			} catch (UnsupportedEncodingException e) {
				// An unknown character set name surfaces as an SQLException carrying the encoding
				// exception's text.
				throw new SQLException(e.toString());
			}

		if (bWasNull)
			return null;

		return s;
	}

	/**
	 * Reads hours, minutes and seconds from fixed positions of HH:mm:ss text, so "13:05:09" gives
	 * 13, 5 and 9; shorter text throws StringIndexOutOfBoundsException.
	 */
	public Time mapTime(String s) throws SQLException {
		int nHour = Integer.parseInt(s.substring(0, 2));
		int nMin = Integer.parseInt(s.substring(3, 5));
		int nSec = Integer.parseInt(s.substring(6, 8));

		return new Time(nHour, nMin, nSec);
	}

	/**
	 * Conversion is left entirely to BytesToTime, with no local bWasNull test; getTimestamp does
	 * the same with BytesToTimestamp.
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		byte[] b = Column(parameterIndex).b;

		return BytesToTime(b);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		byte[] b = Column(parameterIndex).b;

		return BytesToTimestamp(b);
	}

	/**
	 * Records the 1-based slot in oBound with the given SQL type and an empty value.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		byte[] b = new byte[0];
		oBound.addParam(parameterIndex, sqlType, false, b, true);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		byte[] b = new byte[0];
		oBound.addParam(parameterIndex, sqlType, false, b, true);
		// oBound.param is zero-based, so index 1 stores its scale in param[0], the slot that
		// addParam just filled.
		oBound.param[parameterIndex - 1].scale = scale;
	}

	/**
	 * Accepts the call but records nothing, so a slot registered only through this form is never
	 * added to oBound.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
	}

	/**
	 * Reports the flag left by the most recent getter's Column call, so it refers to the last
	 * value read.
	 */
	public boolean wasNull() throws SQLException {
		return bWasNull;
	}

	public Array getArray(int i) throws SQLException {
		NotSupported();
		return null;
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return getBigDecimal(parameterIndex, -1);
	}

	/**
	 * Wraps the raw bytes from getBytes, which are null for a null value.
	 */
	public Blob getBlob(int i) throws SQLException {
		return new $Blob(getBytes(i));
	}

	/**
	 * Wraps the decoded text from getString, which is null for a null value.
	 */
	public Clob getClob(int i) throws SQLException {
		return new $Clob(getString(i));
	}

	public Object getObject(int i, Map map) throws SQLException {
		NotSupported();
		return null;
	}

	public Ref getRef(int i) throws SQLException {
		NotSupported();
		return null;
	}

	/**
	 * The calendar is ignored, and values are converted exactly as in the plain overloads;
	 * getTimestamp and getDate below behave the same way.
	 */
	public Time getTime(int i, Calendar cal) throws SQLException {
		return getTime(i);
	}

	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException {
		return getTimestamp(i);
	}

	public Date getDate(int i, Calendar cal) throws SQLException {
		return getDate(i);
	}

	/**
	 * This method and each following one that takes a parameter name throw through NotSupported,
	 * as do getArray, getRef and getObject with a type map above.
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		NotSupported();
		return false;
	}

	public byte getByte(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public short getShort(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public int getInt(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public long getLong(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public float getFloat(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public double getDouble(String parameterName) throws SQLException {
		NotSupported();
		return 0;
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		NotSupported();
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		NotSupported();
	}

	public void setShort(String parameterName, short x) throws SQLException {
		NotSupported();
	}

	public void setInt(String parameterName, int x) throws SQLException {
		NotSupported();
	}

	public void setLong(String parameterName, long x) throws SQLException {
		NotSupported();
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		NotSupported();
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		NotSupported();
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		NotSupported();
		return null;
	}

	public Object getObject(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		NotSupported();
		return null;
	}

	/**
	 * Even with an index, the typed getObject throws; getObject(int) with a cast gives the mapped
	 * value.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		NotSupported();
		return null;
	}

	public Ref getRef(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Array getArray(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public void setURL(String parameterName, URL x) throws SQLException {
		NotSupported();
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		NotSupported();
		return null;
	}

	public String getString(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Time getTime(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		NotSupported();
		return null;
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		NotSupported();
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		NotSupported();
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		NotSupported();
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		NotSupported();
	}

	public Date getDate(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		NotSupported();
		return null;
	}

	public URL getURL(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public URL getURL(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		NotSupported();
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		NotSupported();
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		NotSupported();
	}

	public Blob getBlob(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Clob getClob(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		NotSupported();
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		NotSupported();
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		NotSupported();
	}

	public void setString(String parameterName, String x) throws SQLException {
		NotSupported();
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		NotSupported();
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		NotSupported();
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		NotSupported();
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		NotSupported();
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		NotSupported();
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		NotSupported();
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		NotSupported();
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		NotSupported();
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		NotSupported();
	}

	public RowId getRowId(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		NotSupported();
	}

	public void setNString(String parameterName, String x) throws SQLException {
		NotSupported();
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		NotSupported();
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		NotSupported();
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		NotSupported();
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		NotSupported();
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		NotSupported();
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		NotSupported();
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		NotSupported();
	}

	public NClob getNClob(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		NotSupported();
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	/**
	 * Index-based NString, character stream, NClob, SQLXML, RowId and URL getters also throw;
	 * getString covers plain text.
	 */
	public String getNString(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public String getNString(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		NotSupported();
		return null;
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		NotSupported();
		return null;
	}
}
