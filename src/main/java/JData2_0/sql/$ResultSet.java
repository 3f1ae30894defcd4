/*
 * Implements a JDBC ResultSet over a cursor kept by the server. Rows arrive in rowsets of up to
 * nFetchSize rows through RS_FETCH, are cut into one byte array per row and cached in vResult. The
 * cursor is the pair nRowsetPos, the server position of the rowset's first row counted from the
 * start when positive and from the end when negative, and nRowsetRow, an index into vResult or a
 * before-first or after-last sentinel. Every move goes through Move, which serves the move from
 * the cache or refetches, often by re-entering itself through absolute. Getters find a column with
 * Column and mostly parse its text, and update calls collect values in bound-parameter sets that
 * updateRow and insertRow send.
 */
package JData2_0.sql;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

public class $ResultSet extends $Base implements ResultSet {
    /**
     * Supplies what Move and the getters read: column count, names and scales, cursor type and
     * concurrency, and the forward-only flag.
     */
    private $Statement sStatement; // statement we are part of
    private byte nResultSetNumber; // client/driver result set number
    /**
     * Last stream handed out by getAsciiStream, getBinaryStream or getUnicodeStream. ClearStream
     * closes it on the next move or column read, so such a stream can only be read until then.
     */
    private InputStream iStream;
    /**
     * Current rowset, one byte array per row in the order the server sent them; in a rowset
     * counted from the end, element 0 is the row nearest the end.
     */
    protected Vector vResult;
    /**
     * Index of the current row in vResult, or BEFORE_FIRST or AFTER_LAST; both sentinels are
     * negative, so they can never match a real index.
     */
    protected int nRowsetRow;
    /**
     * Server position of vResult's first element: positive counts from the first row, negative
     * from the last (-1 is the last row), and POSITION_NOT_SET means nothing has been fetched yet.
     * Its sign decides whether moving forward raises or lowers nRowsetRow.
     */
    protected int nRowsetPos;
    /**
     * Rows asked for in each RS_FETCH; Move also uses it to recognise the short, final rowset of a
     * forward-only cursor.
     */
    protected int nFetchSize;
    /**
     * Set only after the close message has gone to the server.
     */
    private boolean bClosed;
    /**
     * oUpdate holds the values for updateRow and oInsert those for insertRow; oActive points at
     * one of the two and is where every update method writes.
     */
    private $BoundParams oUpdate;
    private $BoundParams oInsert;
    private $BoundParams oActive;
    protected char nFetchOrient = 'N';
    /**
     * Sentinels: 0 for an unset nRowsetPos, -1 and -2 for nRowsetRow before the first or after the
     * last row.
     */
    protected final int POSITION_NOT_SET = 0;
    protected final int BEFORE_FIRST = -1;
    protected final int AFTER_LAST = -2;
    private boolean bInsertMode;
    /**
     * Stored and reported by the fetch-direction methods.
     */
    int nFetchDirection = FETCH_FORWARD;

    /**
     * Leaves the connection, the statement and the bound-parameter sets unset; init has to run
     * before any other method, because they all read what init sets.
     */
    public $ResultSet() { }

    public $ResultSet($Connection connection, $Statement statement) {
        init(connection, statement);
    }

    /**
     * Takes a new object id from the connection and records the owning statement's id. It uses the
     * statement's fetch size when that is positive and DEF_FETCHSIZE otherwise. It then starts
     * unpositioned, with an empty rowset and with update calls routed to oUpdate.
     */
    protected void init($Connection cConnection,
            $Statement sStatement) {
        this.sStatement = sStatement;
        this.nObjectType = TYPE_RESULTSET;
        this.cConnection = cConnection;
        this.nObjectId = cConnection.NextId(true);
        this.nStatementId = sStatement.nObjectId;
        if (sStatement.nFetchSize > 0)
            nFetchSize = sStatement.nFetchSize;
        else
            nFetchSize = DEF_FETCHSIZE;

        // create update and insert bound params
        oUpdate = new $BoundParams();
        oInsert = new $BoundParams();
        ResetRowset();
        SetChangeMode(true);
    }

    /**
     * Shared body of every unsupported method: it always throws, so the return that follows each
     * call is never reached.
     */
    private void NotSupported() throws SQLException {
        throw new SQLException("Not Supported");
    }

    
    /**
     * Empties the cache and marks the cursor as never fetched and before the first row; with
     * nRowsetPos at 0, absolute skips the cache check and relative returns false.
     */
    protected void ResetRowset() {
        vResult = new Vector<>(0);

        nRowsetPos = POSITION_NOT_SET;
        nRowsetRow = BEFORE_FIRST;
    }

    /**
     * true sends update calls to oUpdate for the current row, false sends them to oInsert for the
     * insert row, and bInsertMode follows the choice. The cursor and the cached rows stay as they
     * are.
     */
    private void SetChangeMode(boolean updateMode) {
        // assume non-insert mode
        if (updateMode) {
            oActive = oUpdate;
            bInsertMode = false;
        } else {
            oActive = oInsert;
            bInsertMode = true;
        }
    }

    /**
     * Fetches up to nFetchSize rows starting at orient:nPos and returns them as a new vector; the
     * caller stores it in vResult and sets nRowsetPos and nRowsetRow. The reply is read from
     * bReceive after ToServer returns. A row's size is known only after every column's length
     * prefix has been read, so each row is measured column by column and then copied out. An empty
     * reply gives an empty vector.
     */
    protected Vector getRowset(char orient, int nPos) throws SQLException {
        Vector vRowset = new Vector<>(
                nFetchSize);

        // For any driverType but 1 the cursor is marked before-first here; each caller in Move
        // sets nRowsetRow again after the fetch.
        if (driverType != 1) {
            nRowsetRow = BEFORE_FIRST;
        }

        // request "orient:position" and the number of rows wanted
        String sPos[] = new String[2];
        sPos[0] = orient + ":" + nPos;
        // Example: orient 'A', nPos -5 and a fetch size of 50 send the strings "A:-5" and "50".
        sPos[1] = new Integer(nFetchSize).toString();
        cConnection.ToServer(this, RS_FETCH, sPos);

        // split the reply into one byte buffer per row
        int nColumn = 0, nColLen;
        byte[] vRow;
        int nRowOffset = 0;

        // each column: 4 byte length, type byte, null indicator, then the data
        int nLimit = 0; // start of the current row
        // One pass per row: nLimit holds the row's first byte and becomes the next row's start.
        // Example with two columns of lengths 3 and 0: the row takes 2*DATA_VALUE_OFFSET+3 bytes.
        for (int ix = 0; ix < bReceive.length;) {
            ix = nLimit;
            nRowOffset = 0;
            for (nColumn = 0; nColumn < sStatement.nCols; nColumn++) {
                // Each column takes DATA_VALUE_OFFSET header bytes plus the length read here, so
                // adding both moves ix to the next column.
                nColLen = BytesToInt(bReceive, ix);
                ix += DATA_VALUE_OFFSET + nColLen;
                nRowOffset += (DATA_VALUE_OFFSET + nColLen);
            } // of for nCol
            vRow = new byte[nRowOffset];
            System.arraycopy(bReceive, nLimit, vRow, 0, nRowOffset);
            vRowset.addElement(vRow);
            nLimit = ix;
        }

        return vRowset;
    }

    private int RowsetSize() {
        return vResult.size();
    }

    /**
     * Carries out every cursor move: 'N' next, 'P' previous, 'A' absolute to nPos and 'R' relative
     * by nPos. It moves inside vResult when it can and otherwise fetches, either directly or
     * through absolute, which calls Move again. It returns whether the cursor ends on a row. Any
     * stream from an earlier column read is closed first.
     */
    protected boolean Move(char orient, int nPos) throws SQLException {
        ClearStream();

        int nSize = RowsetSize();

        // Both flags are read before nRowsetRow changes, because the branches below test the state
        // the cursor was in on entry.
        boolean bBeforeFirst = isBeforeFirst();
        boolean bAfterLast = isAfterLast();

        if (orient == 'N') { // next
            if (bAfterLast) // off end
                return false;
            // Element i of a rowset counted from the start is position nRowsetPos+i, and of one
            // counted from the end nRowsetPos-i. Moving forward therefore raises the index in the
            // first kind and lowers it in the second.
            if (bBeforeFirst)
                nRowsetRow = 0;
            else if (nRowsetPos >= 0)
                nRowsetRow++;
            else
                nRowsetRow--;
            // at end of rowset!
            if (nRowsetRow >= nSize || nRowsetRow < 0) {

                // A forward-only cursor cannot ask for a position, so a rowset shorter than
                // nFetchSize is taken as the last one. Example: with a fetch size of 100 and a
                // rowset of 37 rows, next() past its end returns false without calling the server.
                // A full rowset always leads to one more fetch.
                if (sStatement.isForwardOnly() && !bBeforeFirst
                        && nSize < nFetchSize) {
                    nRowsetRow = AFTER_LAST;
                    return false;
                }

                // Works out the server position of the row after the rowset. Example:
                // nRowsetPos=1 and 100 rows give 101. A rowset counted from the end runs
                // backwards, so its next row is the one after its first: nRowsetPos=-5 gives -4,
                // and -1 gives 0, which absolute answers with false: there is no next row.
                nPos = 0;
                if (bBeforeFirst)
                    nPos = 1;
                else if (nRowsetPos >= 0)
                    nPos = nRowsetPos + nSize;
                else
                    nPos = nRowsetPos + 1;

                // fetch next rowset or out of upper end
                if (sStatement.isForwardOnly()) {
                    // A forward-only fetch sends orient 'N' with position 0. The computed nPos
                    // only labels the new rowset so getRow keeps counting; example: a rowset at 1
                    // with 100 rows is followed by a rowset at 101.
                    vResult = getRowset(orient, 0);
                    nRowsetPos = nPos;
                    nRowsetRow = 0;

                    // An empty reply leaves nRowsetRow at 0 over an empty rowset, and next() then
                    // returns false without calling afterLast.
                    return RowsetSize() > 0;
                }
                // A scrollable cursor re-enters Move through absolute, which serves the row from
                // the cache or fetches it and sets nRowsetPos and nRowsetRow itself. When it
                // returns false, next() still moves the cursor after the last row.
                if (!absolute(nPos)) // ran past the last row
                    return false;
            } // of if next is off end
        } // of next

        // Works like next in reverse: an after-last cursor steps onto element 0, which is the last
        // row when afterLast has loaded the rowset at -1.
        if (orient == 'P') { // previous
            if (bBeforeFirst)
                return false;
            if (bAfterLast)
                nRowsetRow = 0;
            else if (nRowsetPos >= 0)
                nRowsetRow--;
            else
                nRowsetRow++;
            if (nRowsetRow >= nSize || nRowsetRow < 0) {
                // at end of rowset!
                if (bAfterLast) {
                    // Nothing is cached at -1, so the rowset ending at the last row is asked for
                    // with P:0 and labelled from -1.
                    nRowsetPos = -1;
                } else if (nRowsetPos >= 0) {
                    // P:0 sends rows descending, so a rowset counted from the start is refetched
                    // from the row before it instead.
                    return absolute(nRowsetPos - 1);
                } else {
                    // Example: a rowset at -1 with 100 rows covers -1 to -100, so the next rowset
                    // down starts at -101.
                    nRowsetPos -= nSize;
                }
                vResult = getRowset(orient, 0);
                nRowsetRow = 0;
            }
            // An empty reply leaves index 0 outside the rowset; the cursor is parked before-first,
            // and previous() then calls beforeFirst.
            if (nRowsetRow >= RowsetSize()) {
                nRowsetRow = BEFORE_FIRST;
                return false;
            }
        } // of previous

        if (orient == 'A') { // absolute
            // absolute(0) parks the cursor with beforeFirst, so next() finds row 1 in the rowset.
            if (nPos == 0) {
                beforeFirst();
                return false;
            }
            // Before the first fetch nothing is cached, so the cache check is skipped and the
            // server is asked.
            if (nRowsetPos == 0) { // first time
            } else { // rowset already filled
                // check for rowset exists in cache
                if (nPos > 0 && nRowsetPos > 0 && nPos >= nRowsetPos
                        && nPos < nRowsetPos + nSize) {
                    // The cache is only used when nPos is counted the same way as the rowset.
                    // Example: a rowset at 101 with 100 rows holds 101 to 200, so absolute(150)
                    // gives index 49 without a fetch. absolute(-5) fetches even when that row is
                    // cached, because the signs differ.
                    nRowsetRow = nPos - nRowsetPos;
                    return true;
                }
                if (nPos < 0 && nRowsetPos < 0 && nPos <= nRowsetPos
                        && nPos > nRowsetPos - nSize) {
                    // Example: a rowset at -1 with 100 rows holds -1 to -100, so absolute(-5)
                    // gives index -1-(-5)=4.
                    nRowsetRow = nRowsetPos - nPos;
                    return true;
                }
            }

            // server FETCH
            vResult = getRowset(orient, nPos);
            nRowsetPos = nPos; // rowpos of first row
            nRowsetRow = 0;

            // post fetch
            if (nPos > 0 && RowsetSize() == 0) {
                // An empty reply means the position lies past the end when it is positive, or
                // before the start when it is negative, and the cursor is parked on that side.
                nRowsetRow = AFTER_LAST;
                return false;
            }
            if (nPos < 0 && RowsetSize() == 0) {
                nRowsetRow = BEFORE_FIRST;
                return false;
            }
        }

        if (orient == 'R') { // relative
            // With no rowset fetched there is no position to count from, so relative() returns
            // false and leaves the cursor where it is.
            if (nRowsetPos == 0)
                return false;
            if (nRowsetPos > 0)
                nRowsetRow += nPos;
            if (nRowsetPos < 0)
                nRowsetRow -= nPos;

            nSize = RowsetSize();
            if (nRowsetRow >= 0 && nRowsetRow < nSize)
                return true;

            // requires a fetch
            nPos = 0;
            // Turns the out-of-range index back into a server position. Example: a rowset at 1 at
            // index 3 with relative(200) gives index 203 and position 204. A rowset at -1 at index
            // 0 with relative(3) gives index -3 and position 2, which crosses zero, so the cursor
            // goes after-last.
            if (nRowsetPos > 0)
                nPos = nRowsetPos + nRowsetRow;
            else
                nPos = nRowsetPos - nRowsetRow;

            // A zero or crossed-over position means the move went off the front of a start-counted
            // rowset, or off the back of an end-counted one. The cursor is parked as next() and
            // previous() park it, with the rowset at row 1 or -1 fetched.
            if (nRowsetPos > 0 ? nPos <= 0 : nPos >= 0) {
                if (nRowsetPos > 0)
                    beforeFirst();
                else
                    afterLast();
                return false;
            }
            // absolute leaves the cursor after-last or before-first itself.
            if (!absolute(nPos)) {
                return false;
            }
            nRowsetRow = 0;
            nRowsetPos = nPos;
            if (nRowsetRow >= RowsetSize())
                return false;
        }

        return true;
    }

    @Override
    public boolean next() throws SQLException {
        // A scrollable cursor that cannot move is put after-last, which also loads the rowset at
        // -1 so that previous() can step back without a fetch. A forward-only cursor stays as Move
        // left it.
        if (Move('N', 0)) {
            return true;
        }
        if (sStatement.isForwardOnly()) {
            return false;
        }
        afterLast();
        return false;
    }

    public boolean previous() throws SQLException {
        // On failure beforeFirst loads the rowset at 1 and parks the cursor before it, so a
        // following next() reads row 1 from the cache.
        if (Move('P', 0)) {
            return true;
        }
        beforeFirst();
        return false;
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Method Relay
    //
    // //////////////////////////////////////////////////////////////////////////

    private void ClearStream() {
        // An IOException from close is ignored, and the reference is dropped either way.
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException e) {
            };
            iStream = null;
        }
    }

    /**
     * Passes a message for this result set to the server; deleteRow uses it and does not read any
     * reply.
     */
    protected void Send(byte nMessage, String[] sArg) throws SQLException {
        cConnection.ToServer(this, nMessage, sArg);
    }

    /**
     * Finds a 1-based column in the current row's byte array and returns its value, type byte and
     * null flag. It throws for a column number outside the statement's column count, for a cursor
     * that is before-first or after-last, and when no rows are cached. Every getter calls it, so
     * every column read also closes the last stream handed out.
     */
    protected $ColumnData Column(int nCol) throws SQLException {
        if (nCol < 1 || nCol > sStatement.GetNumColumns()) {
            throw new SQLException("Column out of range:" + nCol);
        }

        ClearStream();

        int nOffSet = 0;

        // check the case where we had a result set but now don't have any more
        // rows
        if (isBeforeFirst() || isAfterLast()) {
            throw new SQLException("No Current Row");
        } else if (vResult == null || vResult.isEmpty()) {
            throw new SQLException("No Result Set");
        }

        byte vRow[] = (byte[]) vResult.elementAt(nRowsetRow);
        // Skips the nCol-1 columns before it by their length prefixes. Example: for column 3, when
        // columns 1 and 2 have lengths 4 and 0, the offset is 2*DATA_VALUE_OFFSET+4.
        for (int i = 0; i < nCol - 1; i++) {
            int n = BytesToInt(vRow, nOffSet);
            nOffSet += DATA_VALUE_OFFSET + n;
        }

        $ColumnData c = new $ColumnData();
        c.b = Unbundle(vRow, nOffSet);

        // The type byte follows the 4-byte length and the null flag follows the type byte.
        c.nType = vRow[nOffSet + 4];
        c.wasNull = (vRow[nOffSet + 5] == (byte) 1);

        return c;
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // ResultSet interface implementation
    //
    // //////////////////////////////////////////////////////////////////////////
    @Override
    public String getString(int nCol) throws SQLException {
        // Decoding depends on the driver and on the column. driverType 1 is always read as UTF-8.
        // Otherwise a column whose type isUnicode accepts is read as two-byte characters, and any
        // other column uses the connection's character set, or the platform default when none is
        // set or the connection is Unicode. Null comes back when bWasNull is set after the column
        // read.
        byte[] b = Column(nCol).b;
        if (bWasNull) {
            return null;
        }
        String s = null;
        try {
            if (driverType == 1) {
                return new String(b, "UTF-8");
            }
            // Column is called a second time to get the type; this walks the row again and closes
            // any open stream.
            if (isUnicode(Column(nCol).nType)) {
                // two bytes per character, low byte first
                int nLen = b.length / 2;
                StringBuffer sf = new StringBuffer(nLen);
                int n;
                for (int i = 0; i < nLen; i++) {
                    n = 2 * i;
                    // Example: the bytes 41 00 42 00 in hex give 'A' and 'B'. An odd trailing byte
                    // is dropped because nLen rounds down.
                    int c = ((b[n + 1] & 0xFF) << 8) + (b[n] & 0xFF);
                    sf.append((char) c);
                }
                return new String(sf);
            } else if (cConnection.characterSet == null || cConnection.isUnicode()) {
                s = new String(b);
            } else {
                s = new String(b, cConnection.characterSet);

            }

        } catch (UnsupportedEncodingException e) {
            // The message carries the name of the character set that could not be used.
            throw new SQLException(
                    e.toString() + " " + cConnection.characterSet);
        }
        return s;
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    @Override
    public void close() throws SQLException {

        // A second close returns at once. The cached rows are dropped first, even when the
        // connection is already closed; in that case no close message is sent and bClosed stays
        // false.
        if (bClosed) {
            return;
        }
        if (vResult != null) {
            vResult.setSize(0);
        }

        if (cConnection.isClosed()) return;
        cConnection.ToServer(this, RS_CLOSE, null,
                    null, null);
        bClosed = true;
    }

    // //////////////////////////////////////////
    // Methods for accessing results by column name
    // //////////////////////////////////////////
    @Override
    public int findColumn(String sColumnName) throws SQLException {
        // Compares against the statement's column names without regard to case, and the first
        // match wins, so a duplicate name always resolves to the lower column number.
        int nCols = sStatement.GetNumColumns();
        for (int c = 0; c < nCols; c++) {
            if (sStatement.sColName[c].equalsIgnoreCase(sColumnName)) {
                return c + 1; // to 1 base
            }
        }

        throw new SQLException("Column not found:" + sColumnName);
    }

    @Override
    public InputStream getAsciiStream(int nCol) throws SQLException {
        byte[] b = Column(nCol).b;
        if (bWasNull) {
            return null;
        }
        // The stream is kept in iStream; reading another column or moving the cursor closes it.
        iStream = new ByteArrayInputStream(b);
        return iStream;
    }

    @Override
    public InputStream getAsciiStream(String sColumnName) throws SQLException {
        return getAsciiStream(findColumn(sColumnName));
    }

    @Override
    public BigDecimal getBigDecimal(int nCol, int scale) throws SQLException {
        // The caller's scale goes straight to BytesToBigDec; the overloads without a scale supply
        // the statement's scale for the column.
        byte[] b = Column(nCol).b;
        return BytesToBigDec(b, scale);
    }

    @Override
    public BigDecimal getBigDecimal(String sColumnName, int scale)
            throws SQLException {
        return getBigDecimal(findColumn(sColumnName), scale);
    }

    @Override
    public InputStream getBinaryStream(int nCol) throws SQLException {
        byte[] b = Column(nCol).b;
        if (bWasNull) {
            return null;
        }
        iStream = new ByteArrayInputStream(b);
        return iStream;
    }

    @Override
    public InputStream getBinaryStream(String sColumnName) throws SQLException {
        return getBinaryStream(findColumn(sColumnName));
    }

    @Override
    public boolean getBoolean(int nCol) throws SQLException {
        // A value whose first byte is 48 or 46 is false and any other non-null value is true; a
        // null column gives false.
        byte[] b = Column(nCol).b;
        if (bWasNull) {
            return false;
        }

        return !(b[0] == 48 || b[0] == 46);
    }

    @Override
    public boolean getBoolean(String sColumnName) throws SQLException {
        return getBoolean(findColumn(sColumnName));
    }

    public byte getByte(int nCol) throws SQLException {
        // Narrowing keeps the low 8 bits of the int, so 300 becomes 44.
        return (byte) getInt(nCol);
    }

    @Override
    public byte getByte(String sColumnName) throws SQLException {
        return getByte(findColumn(sColumnName));
    }

    @Override
    public byte[] getBytes(String sColumnName) throws SQLException {
        return getBytes(findColumn(sColumnName));
    }

    @Override
    public byte[] getBytes(int nCol) throws SQLException {
        // Unlike most getters, this one tests the null flag read from the row rather than
        // bWasNull.
        $ColumnData c = Column(nCol);
        if (c.wasNull) {
            return null;
        }
        return c.b;
    }

    @Override
    public String getCursorName() throws SQLException {
        // Asks the server with RS_GET_CURSOR_NAME and decodes the first value of the reply from
        // bReceive in the platform character set.
        cConnection.ToServer(this, RS_GET_CURSOR_NAME, null,
                null, null);
        byte[] b = Unbundle(bReceive, 0);
        return new String(b);
    }

    private int toInt(byte[] b, int ix) {
        return 256 * b[ix] + b[ix + 1];
    }

    /**
     * Parses the text by fixed offsets: the year at 0 to 3, the month at 5 and 6, the day at 8 and
     * 9. Fewer than 10 bytes gives null. The Date constructor takes the year minus 1900 and a
     * month counted from 0, hence the two adjustments.
     */
    @Override
    public Date getDate(int nColumn) throws SQLException {
        byte[] b = Column(nColumn).b;
        if (bWasNull) {
            return null;
        }

        if (b.length < 10) {
            return null;
        }

        // yyyy-mm-dd
        String s = new String(b);

        int year = new Integer(s.substring(0, 4)).intValue() - 1900;
        int month = new Integer(s.substring(5, 7)).intValue();
        month -= 1;
        int date = new Integer(s.substring(8, 10)).intValue();
        return new Date(year, month, date);
    }

    @Override
    public Date getDate(String sColumnName) throws SQLException {
        return getDate(findColumn(sColumnName));
    }

    private double bitsToDouble(byte[] b) {
        long lBits = 0;
        int nOffSet = 0;
        for (int i = 0; i < 8; i++) {
            lBits += ((long) (0xFF & b[i])) << nOffSet;
            nOffSet += 8;
        }
        return Double.longBitsToDouble(lBits);
    }

    private float bitsToFloat(byte[] b) {
        int nBits = 0;
        int nOffSet = 0;
        for (int i = 0; i < 4; i++) {
            nBits += (0xFF & b[i]) << nOffSet;
            nOffSet += 8;
        }
        return Float.intBitsToFloat(nBits);
    }

    /**
     * The value is text, decoded in the platform character set and trimmed. Text that is not a
     * number throws NumberFormatException rather than SQLException, and a null column gives 0.0.
     */
    @Override
    public double getDouble(int nCol) throws SQLException {
        // doubles arrive as strings
        String dw = new String(Column(nCol).b);
        if (bWasNull) {
            return 0.0;
        }

        if (dw == null) {
            return 0.0;
        }
        return (new Double(dw.trim())).doubleValue();
    }

    @Override
    public double getDouble(String sColumnName) throws SQLException {
        return getDouble(findColumn(sColumnName));
    }

    /**
     * Same text rules as getDouble, parsed as a float.
     */
    @Override
    public float getFloat(int nCol) throws SQLException {
        String dw = new String(Column(nCol).b);
        if (bWasNull) {
            return 0.0f;
        }

        if (dw == null) {
            return 0.0f;
        }
        return (new Float(dw.trim())).floatValue();

    }

    @Override
    public float getFloat(String sColumnName) throws SQLException {
        return getFloat(findColumn(sColumnName));
    }

    /**
     * Converts a column's text into an int for getInt and getShort. Text with an 'E' is parsed as
     * a float and truncated, so 1.5E3 gives 1500. Text without a dot is parsed as an int, and for
     * text with a dot only the part before it is kept: 12.9 gives 12 and .75 gives 0.
     */
    protected int StringToInt(int nCol) throws SQLException {
        String dw = new String(Column(nCol).b);
        if (bWasNull) {
            return 0;
        }

        Integer result = null;

        // scientific notation
        if (dw.indexOf('E') >= 0) {
            // The 'E' test runs before trimming; a null column has already returned 0 above.
            result = (new Float(dw)).intValue();

        } else {
            if (dw == null) {
                return 0;
            }
            dw = dw.trim();

            int iPos = dw.indexOf(".");
            if (iPos < 0) {
                result = new Integer(dw);
            } else {
                if (iPos == 0) // fraction only
                {
                    return 0;
                }

                String sInt = dw.substring(0, iPos);
                // An integer part of 10 or more characters that does not parse is clamped by its
                // sign, so -99999999999.5 gives Integer.MIN_VALUE; a shorter part that does not
                // parse becomes a SQLException.
                try {
                    result = new Integer(sInt);
                } catch (NumberFormatException e) {
                    // if really large then OK otherwise a problem
                    if (sInt.length() >= 10) {
                        return (sInt.charAt(0) == '-' ? Integer.MIN_VALUE
                                : Integer.MAX_VALUE);
                    } else {
                        throw new SQLException(e.toString());
                    }
                }

            }
        }
        return result.intValue();
    }

    /**
     * Same text rules as StringToInt, but with no 'E' branch and no clamping, so text that does
     * not parse throws NumberFormatException. Example: 12.9 gives 12.
     */
    protected long StringToLong(int nCol) throws SQLException {
        String dw = new String(Column(nCol).b);
        if (bWasNull) {
            return 0;
        }

        Long result = null;

       
            if (dw == null) {
                return 0;
            }
            dw = dw.trim();

            int iPos = dw.indexOf(".");
            if (iPos < 0) {
                result = new Long(dw);
            } else {
                if (iPos == 0) // fraction only
                {
                    return 0;
                }

                String sInt = dw.substring(0, iPos);
                result = new Long(sInt);

            }
        
        return result.longValue();
    }

    @Override
    public int getInt(int nCol) throws SQLException {
        return StringToInt(nCol);
    }

    @Override
    public int getInt(String sColumnName) throws SQLException {
        return getInt(findColumn(sColumnName));
    }

    public long getLong(int nCol) throws SQLException {
        return StringToLong(nCol);
    }

    public long getLong(String sColumnName) throws SQLException {
        return getLong(findColumn(sColumnName));
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Builds new metadata over the statement on every call; only for driverType 1 does it take
        // this result set's id.
        $ResultSetMetaData rsmd = new $ResultSetMetaData(
                cConnection, sStatement);
        if (driverType == 1) {
            rsmd.nObjectId = nObjectId;
        }
        return rsmd;
    }

    /**
     * Turns the column's type byte into a Java object through the typed getters. DECIMAL and
     * NUMERIC use the statement's scale for the column, TINYINT and SMALLINT become Short, and
     * codes 9, 10 and 11 are treated like DATE, TIME and TIMESTAMP. Other types, and typed getters
     * that return null, fall back to getString.
     */
    @Override
    public Object getObject(int nCol) throws SQLException {
        Object o = null;
        int nType = Column(nCol).nType;
        if (bWasNull) {
            return null;
        }

        switch (nType) {
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                if (o == null) {
                    o = getString(nCol);
                }
                break;

            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                o = getBytes(nCol);
                break;

            case Types.TINYINT:
            case Types.SMALLINT:
                o = new Short(getShort(nCol));
                break;

            case Types.INTEGER:
                o = new Integer(getInt(nCol));
                break;

            case Types.BIGINT:
                o = new Long(getLong(nCol));
                break;

            case Types.DECIMAL:
            case Types.NUMERIC:
                // The scale table is 0-based, so column n reads nColScale[n-1].
                o = this.getBigDecimal(nCol, sStatement.nColScale[nCol - 1]);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                o = new Double(getDouble(nCol));
                break;

            case Types.REAL:
                o = new Float(getFloat(nCol));
                break;

            case Types.DATE:
            case 9:
                o = getDate(nCol);
                break;

            case Types.TIME:
            case 10:
                o = getTime(nCol);
                break;

            case Types.TIMESTAMP:
            case 11:
                o = getTimestamp(nCol);
                break;

            case Types.BIT:
                o = new Boolean(getBoolean(nCol));
                break;

            default:
                break;

        } // of switch
        if (o == null) { // fall back to string
            o = getString(nCol);
        }

        return o;
    }

    @Override
    public Object getObject(String sColumnName) throws SQLException {
        return getObject(findColumn(sColumnName));
    }

    @Override
    public short getShort(int nCol) throws SQLException {
        // Narrowing keeps the low 16 bits, so 70000 becomes 4464.
        return (short) StringToInt(nCol);
    }

    @Override
    public short getShort(String sColumnName) throws SQLException {
        return getShort(findColumn(sColumnName));
    }

    @Override
    public String getString(String sColumnName) throws SQLException {
        return getString(findColumn(sColumnName));
    }

    @Override
    public Time getTime(int nCol) throws SQLException {
        byte[] b = Column(nCol).b;
        return BytesToTime(b);
    }

    @Override
    public Time getTime(String sColumnName) throws SQLException {
        return getTime(findColumn(sColumnName));
    }

    @Override
    public Timestamp getTimestamp(int nCol) throws SQLException {
        byte[] b = Column(nCol).b;
        return BytesToTimestamp(b);
    }

    @Override
    public Timestamp getTimestamp(String sColumnName) throws SQLException {
        return getTimestamp(findColumn(sColumnName));
    }

    /**
     * For any driverType but 1, each byte becomes a two-byte unit with the zero byte first, so 41
     * becomes 00 41; driverType 1 streams the bytes as they are. The stream is kept in iStream and
     * closed on the next move or column read.
     */
    @Override
    public InputStream getUnicodeStream(int nCol) throws SQLException {
        byte[] b = Column(nCol).b;
        if (bWasNull) {
            return null;
        }
        byte[] b2 = null;

        if (driverType != 1) {
            b2 = new byte[b.length * 2];
            for (int i = 0, n = b.length; i < n; i++) {
                b2[2 * i] = 0x00; // MSB
                b2[2 * i + 1] = b[i]; // LSB
            }
            b = b2;
        }

        iStream = new ByteArrayInputStream(b);
        return iStream;
    }

    @Override
    public InputStream getUnicodeStream(String sColumnName) throws SQLException {
        return getUnicodeStream(findColumn(sColumnName));
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // ResultSet Interface Implementation
    //
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // No warnings are kept, so this always returns null and clearWarnings does nothing.
        return null;
    }

    @Override
    public boolean wasNull() throws SQLException {
        // Reports bWasNull, the flag most getters test after reading a column.
        return bWasNull;
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        // Row 0 parks the cursor before the first row; positive rows count from the start and
        // negative rows from the end, as in Move.
        return Move('A', row);
    }

    @Override
    public void afterLast() throws SQLException {
        // Loads the rowset ending at the last row and then marks the cursor after it, so
        // previous() reaches the last row from the cache. With an empty result, absolute parks the
        // cursor before-first and that flag is then overwritten.
        absolute(-1);
        nRowsetRow = this.AFTER_LAST;
    }

    @Override
    public void beforeFirst() throws SQLException {
        // Fetches from the server unless the rowset at 1 is already cached, then leaves the cursor
        // in front of it.
        absolute(1);
        nRowsetRow = this.BEFORE_FIRST;
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        // Clears only the values waiting for updateRow; anything set for the insert row stays.
        oUpdate.ClearParameters();
    }

    /**
     * Sends the row number of the current row as getRow gives it; a negative one counts from the
     * end.
     */
    @Override
    public void deleteRow() throws SQLException {
        // With no current row getRow gives 0, and 0 is what gets sent.
        String sRow[] = new String[1];
        sRow[0] = new Integer(getRow()).toString();
        Send(RS_DELETE_ROW, sRow);
    }

    @Override
    public boolean first() throws SQLException {
        // Same as absolute(1), so it fetches only when row 1 is not in a cached rowset counted
        // from the start.
        return absolute(1);
    }

    @Override
    public Array getArray(int i) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Array getArray(String colName) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // Column n takes its scale from nColScale[n-1].
        return this.getBigDecimal(columnIndex,
                sStatement.nColScale[columnIndex - 1]);
    }

    @Override
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        // The column is looked up twice: once here for the scale, and again in the two-argument
        // overload.
        int colNumber = findColumn(columnName);
        return this.getBigDecimal(columnName, sStatement.nColScale[colNumber - 1]);
    }

    @Override
    public Blob getBlob(int i) throws SQLException {
        // Wraps the column's bytes; a null column gives null.
        byte[] b = this.getBytes(i);
        return b == null ? null : new $Blob(b);
    }

    @Override
    public Blob getBlob(String colName) throws SQLException {
        int colNumber = findColumn(colName);
        return this.getBlob(colNumber);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        // The characters are those of getString, decoded in the connection's character set.
        String s = this.getString(columnIndex);
        if (s == null) {
            return null;
        }
        return new StringReader(s);
    }

    @Override
    public Reader getCharacterStream(String columnName) throws SQLException {
        return this.getCharacterStream(findColumn(columnName));
    }

    @Override
    public Clob getClob(int i) throws SQLException {
        // Wraps the text getString returns; a null column gives null.
        String s = this.getString(i);
        return s == null ? null : new $Clob(s);
    }

    @Override
    public Clob getClob(String colName) throws SQLException {
        int colNumber = findColumn(colName);
        return this.getClob(colNumber);
    }

    @Override
    public int getConcurrency() throws SQLException {
        // With no statement the result is 0; otherwise the statement's cursor concurrency goes
        // through mapConcur.
        if (sStatement == null) {
            return 0;
        }
        return mapConcur(sStatement.nCursorConcur);
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // The calendar is ignored, so the value is the same as without it; the time and timestamp
        // overloads behave the same way.
        return this.getDate(columnIndex);
    }

    @Override
    public Date getDate(String colName, Calendar cal) throws SQLException {
        return this.getDate(colName);
    }

    
    @Override
    public int getFetchDirection() throws SQLException {
        return mapFetchDirection(nFetchDirection);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return nFetchSize;
    }

    @Override
    public Object getObject(int i, Map map) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Object getObject(String colName, Map map) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Ref getRef(int name) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Ref getRef(String colName) throws SQLException {
        NotSupported();
        return null;
    }

    /**
     * Gives the server position of the current row: nRowsetPos plus the index in a rowset counted
     * from the start, nRowsetPos minus the index in one counted from the end. Example: a rowset at
     * -1 at index 4 gives -5, so a row reached from the end is reported as a negative number. The
     * result is 0 when the cursor is unpositioned, before-first or after-last.
     */
    @Override
    public int getRow() throws SQLException {
        if (nRowsetPos == POSITION_NOT_SET) {
            return 0;
        }

        if (isAfterLast() || isBeforeFirst()) {
            return 0;
        }

        return nRowsetPos > 0 ? nRowsetPos + nRowsetRow : nRowsetPos
                - nRowsetRow;

    }

    public Statement getStatement() throws SQLException {
        return sStatement;
    }

    @Override
    public int getType() throws SQLException {
        if (sStatement != null) {
            return mapType(sStatement.nCursorType);
        } else {
            return 0;
        }
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return this.getTime(columnIndex);
    }

    @Override
    public Time getTime(String colName, Calendar cal) throws SQLException {
        return this.getTime(colName);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws SQLException {
        return this.getTimestamp(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String colName, Calendar cal)
            throws SQLException {
        return this.getTimestamp(colName);
    }

    /**
     * Data[0] is nRowsetRow, the index inside the cached rowset, whereas updateRow sends getRow.
     * The insert values follow from index 1 and stay set after the call.
     */
    @Override
    public void insertRow() throws SQLException {
        // encode extract active bind params
        byte Data[][] = null;
        if (oInsert == null) {
            Data = new byte[1][];
        } else {
            Data = new byte[oInsert.getPackLength() + 1][];
        }
        // first element of the Data array holds the row number
        Data[0] = new Integer(nRowsetRow).toString().getBytes();
        oInsert.packParams(Data, 1, true);
        cConnection.ToServer(this, RS_INSERT_ROW, Data, null, null);

    }

    @Override
    public void refreshRow() throws SQLException {
        // Emptying the cache makes absolute miss it and fetch again from the row's own position;
        // an unpositioned cursor gives 0, which parks the cursor before-first.
        int nRow = getRow();

        vResult = new Vector<>(0);
        absolute(nRow);

    }

    public void setAfterLastRow() throws SQLException {
        // Marks the cursor after-last without touching the rowset or the server, unlike afterLast.
        nRowsetRow = AFTER_LAST;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        return nRowsetRow == AFTER_LAST;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        return nRowsetRow == BEFORE_FIRST;
    }

    @Override
    public boolean isFirst() throws SQLException {
        // True only when the rowset was fetched counting from the start and the cursor is on its
        // first element; row 1 reached inside a rowset counted from the end reads as false.
        return nRowsetPos == 1 && nRowsetRow == 0;
    }

    @Override
    public boolean isLast() throws SQLException {
        // The mirror of isFirst: true only on element 0 of a rowset fetched from -1.
        return nRowsetPos == -1 && nRowsetRow == 0;
    }

    @Override
    public boolean last() throws SQLException {
        return absolute(-1);
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        // Only switches where update calls land; the cursor and the cached rows do not change.
        SetChangeMode(true);
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        // From here on, update calls fill oInsert for insertRow, until moveToCurrentRow is called.
        SetChangeMode(false);
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        return Move('R', rows);
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        // Changes are not tracked, so this, rowInserted and rowUpdated always return false.
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only the three JDBC fetch-direction constants are accepted, and the value is stored for
        // getFetchDirection.
        if (direction != ResultSet.FETCH_UNKNOWN
                && direction != ResultSet.FETCH_FORWARD
                && direction != ResultSet.FETCH_REVERSE) {
            throw new SQLException("Invalid fetch direction");
        }
        nFetchDirection = direction;
    }

    /**
     * The new size applies from the next fetch. Move also compares the current rowset against it
     * to find the last rowset of a forward-only cursor, so changing it between fetches changes
     * that test.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        // set the number of rows to fetch Eagerly
        // - setting 0 restores the default of 100
        if (rows > 0) {
            nFetchSize = rows;
        } else {
            if (rows == 0) {
                nFetchSize = DEF_FETCHSIZE;
            } else {
                throw new SQLException("Fetch size cannot be negative");
            }
        }

    }

    // //////////////////////////////////////////////////////////
    // Update methods
    // //////////////////////////////////////////////////////////
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        // Every update method writes into oActive, so the same call feeds updateRow or insertRow
        // depending on whether moveToCurrentRow or moveToInsertRow was called last. The overloads
        // that take a name resolve it through findColumn first.
        oActive.setAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateAsciiStream(String colName, InputStream i, int length)
            throws SQLException {
        oActive.setAsciiStream(findColumn(colName), i, length);
    }

    @Override
    public void updateBigDecimal(int colNumber, BigDecimal b) throws SQLException {
        oActive.setBigDecimal(colNumber, b);
    }

    @Override
    public void updateBigDecimal(String colName, BigDecimal i) throws SQLException {
        oActive.setBigDecimal(findColumn(colName), i);
    }

    @Override
    public void updateBinaryStream(int colNumber, InputStream i, int length)
            throws SQLException {
        oActive.setBinaryStream(colNumber, i, length);
    }

    @Override
    public void updateBinaryStream(String colName, InputStream i, int length)
            throws SQLException {
        oActive.setBinaryStream(findColumn(colName), i, length);
    }

    @Override
    public void updateBoolean(int colNumber, boolean b) throws SQLException {
        oActive.setBoolean(colNumber, b);
    }

    @Override
    public void updateBoolean(String columnName, boolean i) throws SQLException {
        oActive.setBoolean(findColumn(columnName), i);
    }

    @Override
    public void updateByte(int colNumber, byte b) throws SQLException {
        oActive.setByte(colNumber, b);
    }

    @Override
    public void updateByte(String columnName, byte i) throws SQLException {
        oActive.setByte(findColumn(columnName), i);
    }

    @Override
    public void updateBytes(int index, byte[] b) throws SQLException {
        oActive.setBytes(index, b);
    }

    @Override
    public void updateBytes(String columnName, byte[] i) throws SQLException {
        oActive.setBytes(findColumn(columnName), i);
    }

    @Override
    public void updateCharacterStream(int index, Reader i, int length)
            throws SQLException {
        // Character data is encoded with the connection's character set, as in updateString and
        // updateObject.
        oActive.setCharacterStream(index, i, length,
                cConnection.characterSet);
    }

    @Override
    public void updateCharacterStream(String columnName, Reader i, int length)
            throws SQLException {
        oActive.setCharacterStream(findColumn(columnName), i, length,
                cConnection.characterSet);
    }

    @Override
    public void updateDate(int colNumber, Date d) throws SQLException {
        oActive.setDate(colNumber, d);
    }

    @Override
    public void updateDate(String columnName, Date i) throws SQLException {
        oActive.setDate(findColumn(columnName), i);
    }

    @Override
    public void updateDouble(int colNumber, double d) throws SQLException {
        oActive.setDouble(colNumber, d);
    }

    @Override
    public void updateDouble(String columnName, double i) throws SQLException {
        oActive.setDouble(findColumn(columnName), i);
    }

    @Override
    public void updateFloat(int colNumber, float f) throws SQLException {
        oActive.setFloat(colNumber, f);
    }

    @Override
    public void updateFloat(String columnName, float i) throws SQLException {
        oActive.setFloat(findColumn(columnName), i);
    }

    @Override
    public void updateInt(int colNumber, int i) throws SQLException {
        oActive.setInt(colNumber, i);
    }

    @Override
    public void updateInt(String columnName, int i) throws SQLException {
        oActive.setInt(findColumn(columnName), i);
    }

    @Override
    public void updateLong(int colNumber, long f) throws SQLException {
        oActive.setLong(colNumber, f);
    }

    @Override
    public void updateLong(String columnName, long i) throws SQLException {
        oActive.setLong(findColumn(columnName), i);
    }

    @Override
    public void updateNull(int colNumber) throws SQLException {
        // The SQL type passed along is 0, whatever the column's type.
        oActive.setNull(colNumber, 0);
    }

    @Override
    public void updateNull(String columnName) throws SQLException {
        oActive.setNull(findColumn(columnName), 0);
    }

    @Override
    public void updateObject(int colNumber, Object o) throws SQLException {
        oActive.setObject(colNumber, o,
                cConnection.characterSet);
    }

    @Override
    public void updateObject(int colNumber, Object o, int size)
            throws SQLException {
        oActive.setObject(colNumber, o, size, cConnection.characterSet);
    }

    @Override
    public void updateObject(String colName, Object o) throws SQLException {
        oActive.setObject(findColumn(colName), o,
                cConnection.characterSet);
    }

    @Override
    public void updateObject(String colName, Object o, int size)
            throws SQLException {
        oActive.setObject(findColumn(colName), o, size, cConnection.characterSet);
    }

    /**
     * Packs oUpdate whatever oActive points to, so values set while on the insert row are not sent
     * here.
     */
    @Override
    public void updateRow() throws SQLException {
        // send the row number followed by the modified columns
        byte Data[][] = null;
        if (oUpdate == null) {
            Data = new byte[1][];
        } else {
            Data = new byte[oUpdate.getPackLength() + 1][];
        }
        // The target row is getRow, which is negative when the row was reached from the end and 0
        // when there is no current row.
        Data[0] = new Integer(getRow()).toString().getBytes();
        oUpdate.packParams(Data, 1, true);
        // The values are sent, so they do not carry over to the next row's update.
        oUpdate.ClearParameters();
        cConnection.ToServer(this, RS_UPDATE_ROW, Data,
                null, null);

    }

    @Override
    public void updateShort(int colNumber, short b) throws SQLException {
        oActive.setShort(colNumber, b);
    }

    @Override
    public void updateShort(String columnName, short i) throws SQLException {
        oActive.setShort(findColumn(columnName), i);
    }

    @Override
    public void updateString(int colNumber, String value) throws SQLException {
        oActive.setString(colNumber, value,
                cConnection.characterSet);
    }

    @Override
    public void updateString(String columnName, String i) throws SQLException {
        oActive.setString(findColumn(columnName), i,
                cConnection.characterSet);
    }

    @Override
    public void updateTime(int colNumber, Time t) throws SQLException {
        oActive.setTime(colNumber, t);
    }

    @Override
    public void updateTime(String columnName, Time i) throws SQLException {
        oActive.setTime(findColumn(columnName), i);
    }

    @Override
    public void updateTimestamp(int colNumber, Timestamp t) throws SQLException {
        oActive.setTimestamp(colNumber, t);
    }

    @Override
    public void updateTimestamp(String columnName, Timestamp i)
            throws SQLException {
        oActive.setTimestamp(findColumn(columnName), i);
    }

    /**
     * The typed getObject overloads throw; the one-argument getObject picks the Java type from the
     * column's type byte instead.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public boolean isClosed() throws SQLException {
        // False until close has sent its message to the server.
        return bClosed;
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        // The long-length and length-less stream updates throw; only the int-length forms write
        // into oActive.
        NotSupported();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        NotSupported();
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        NotSupported();
    }

    @Override
    public int getHoldability() throws SQLException {
        // Throws instead of reporting a holdability.
        NotSupported();
        return 0;
    }

    @Override
    public void updateNString(int columnIndex, String x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        NotSupported();
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // The national-character getters throw; getString and getCharacterStream are the readable
        // forms.
        NotSupported();
        return null;
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        NotSupported();
        return null;
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        NotSupported();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        NotSupported();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor both throw, even when asked about ResultSet itself.
        NotSupported();
        return null;
    }

    @Override
    public boolean isWrapperFor(Class iface) throws SQLException {
        NotSupported();
        return false;
    }
}
