/*
 * Wraps a string received from the server as a read-only JDBC Clob. getSubString checks a 1-based
 * position and clips the range to the string, and both stream getters build on it with the whole
 * value. Search, write, truncate and free calls throw SQLException through NotSupported.
 */
package JData2_0.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Clob over a value already read from the server. It can be read but not written.
 */
public class $Clob implements Clob {
	private String sData;

	public $Clob(String s) {
		sData = s;
	}

	private void NotSupported() throws SQLException {
		throw new SQLException("Not Supported");
	}

	public long length() throws SQLException {
		// A null string counts as length 0, which leaves pos 1 as the only accepted position.
		return sData == null ? 0 : sData.length();
	}

	/**
	 * pos is 1-based; fewer characters are returned when the value ends first.
	 */
	public String getSubString(long pos, int length) throws SQLException {
		if (pos < 1 || pos > length() + 1)
			throw new SQLException("Position out of range:" + pos);
		// pos - 1 + length is computed as a long and clipped to the string: for "Lisbon", pos 4
		// and length 10 give min(13, 6) = 6, so substring(3, 6) returns "bon".
		int nEnd = (int) Math.min(pos - 1 + length, length());
		// An end of 0 returns "" without touching sData, which covers a null value.
		return nEnd == 0 ? "" : sData.substring((int) pos - 1, nEnd);
	}

	public Reader getCharacterStream() throws SQLException {
		return new StringReader(getSubString(1, (int) length()));
	}

	public InputStream getAsciiStream() throws SQLException {
		// String.getBytes() with no argument encodes with the platform default charset.
		return new ByteArrayInputStream(getSubString(1, (int) length()).getBytes());
	}

	public long position(String searchstr, long start) throws SQLException {
		NotSupported();
		return 0;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		NotSupported();
		return 0;
	}

	public int setString(long pos, String str) throws SQLException {
		NotSupported();
		return 0;
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		NotSupported();
		return 0;
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		NotSupported();
		return null;
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		NotSupported();
		return null;
	}

	public void truncate(long len) throws SQLException {
		NotSupported();
	}

	public void free() throws SQLException {
		NotSupported();
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		NotSupported();
		return null;
	}
}
