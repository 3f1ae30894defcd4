/*
 * Wraps a byte array received from the server as a read-only JDBC Blob. getBytes checks a 1-based
 * position and copies the requested range into a new array, and getBinaryStream builds on it.
 * Search, write, truncate, free and the ranged stream all throw SQLException through NotSupported.
 */
package JData2_0.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Blob over a value already read from the server. It can be read but not written.
 */
public class $Blob implements Blob {
	private byte[] bData;

	public $Blob(byte[] b) {
		bData = b;
	}

	private void NotSupported() throws SQLException {
		throw new SQLException("Not Supported");
	}

	/**
	 * A null array counts as length 0.
	 */
	public long length() throws SQLException {
		return bData == null ? 0 : bData.length;
	}

	/**
	 * pos is 1-based; fewer bytes are returned when the value ends first.
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		// pos may equal length()+1, which yields an empty array; anything below 1 or beyond that
		// throws.
		if (pos < 1 || pos > length() + 1)
			throw new SQLException("Position out of range:" + pos);
		// Clips the count to the bytes left: for 10 bytes, pos 8 and length 5 give min(5, 10-8+1)
		// = 3, copied from indices 7 to 9.
		int nLen = (int) Math.min(length, length() - pos + 1);
		byte[] b = new byte[nLen];
		System.arraycopy(bData, (int) pos - 1, b, 0, nLen);
		return b;
	}

	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(getBytes(1, (int) length()));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		// The return statements after NotSupported are never reached; they only satisfy the
		// compiler.
		NotSupported();
		return 0;
	}

	public long position(Blob pattern, long start) throws SQLException {
		NotSupported();
		return 0;
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		NotSupported();
		return 0;
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		NotSupported();
		return 0;
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		NotSupported();
		return null;
	}

	public void truncate(long len) throws SQLException {
		NotSupported();
	}

	public void free() throws SQLException {
		NotSupported();
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		NotSupported();
		return null;
	}
}
