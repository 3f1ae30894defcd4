package JData2_0.sql;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Base of the proxy-side objects. It holds the object and statement ids, the subfunction codes
 * sent for each object type, and helpers that turn received byte arrays into Java values.
 */
public class $Base {
    
    // Object and statement ids
    public int nObjectId,nStatementId,nObjectType;

    // Connection reference
    protected $Connection cConnection;

	// Object types
	protected final static byte TYPE_CONNECTION = 1;
	protected final static byte TYPE_STATEMENT = 2;
	protected final static byte TYPE_RESULTSET = 3;
	protected final static byte TYPE_RESULTSET_METADATA = 4;
	protected final static byte TYPE_DATABASE_METADATA = 5;

	// Databasemetadata subfunctions
	protected final static byte DBMETA_DATA = 1;
	protected final static byte DBMETA_BEST_ROW_IDENTIFIER = 2;
     
	protected final static byte TRACE = (byte)99;

	// Connection subfunction ids
	protected final static byte CONN_CONNECT = (byte)1;
	protected final static byte CONN_AUTOCOMMIT = (byte)2;
	protected final static byte CONN_COMMIT = (byte)3;
	protected final static byte CONN_ROLLBACK = (byte)4;
	protected final static byte CONN_ISOLATION = (byte)5;
	protected final static byte CONN_READONLY = (byte)6;
	protected final static byte CONN_CATALOG = (byte)7;
	protected final static byte CONN_NATIVE = (byte)8;
	protected final static byte CONN_CLOSE = (byte)9;
	protected final static byte CONN_CLOSE_STATEMENTS = (byte)10;
	protected final static byte CONN_SET_CATALOG = (byte)11;
	protected final static byte CONN_PING = (byte)99;

	// Statement subfunction ids
	protected final static byte STAT_EXECDIRECT = (byte)1;
	protected final static byte STAT_CLOSE = (byte)2;
	protected final static byte STAT_PREPARE = (byte)3;
	protected final static byte STAT_EXECUTE = (byte)4;
	protected final static byte STAT_GETOUTPARAMS = (byte)5;
	protected final static byte STAT_BATCH = (byte)7;
	protected final static byte STAT_BATCH_PREPARED = (byte)8;
	protected final static byte STAT_MORE_RESULTS = (byte)9;
	protected final static byte STAT_GET_ROWCOUNT = (byte)10;
	protected final static byte STAT_PREPARE_CALL = (byte)11;
	protected final static byte STAT_CANCEL = (byte)97;

	// ResultSet subfunction ids
	protected final static byte RS_FETCH = (byte)1;
	protected final static byte RS_CLOSE = (byte)2;
	protected final static byte RS_GET_CURSOR_NAME = (byte)3;
	protected final static byte RS_INSERT_ROW = (byte)4;
	protected final static byte RS_UPDATE_ROW = (byte)5;
	protected final static byte RS_DELETE_ROW = (byte)6;
	protected final static byte RS_IS_BEFORE_FIRST = (byte)10;
	protected final static byte RS_IS_AFTER_LAST = (byte)11;
	protected final static byte RS_IS_FIRST = (byte)12;
	protected final static byte RS_IS_LAST = (byte)13;
	protected final static byte RS_BEFORE_FIRST = (byte)14;
	protected final static byte RS_AFTER_LAST = (byte)15;
	protected final static byte RS_FIRST = (byte)16;
	protected final static byte RS_LAST = (byte)17;
	protected final static byte RS_STATUS = (byte)18;

	/** CTS test workaround switch for driver2jproxy (disabled). */
	public static final boolean CTS31_KLUDGE_JPROXY = false;
	
	/** CTS test workaround switch for jData2.0 APIs (disabled). */
	public static final boolean CTS31_KLUDGE_JDATA = false;
	
	protected final static int DEF_FETCHSIZE = 100;
	public final static int UNICODE_CHAR = -8;
	
	// Set by Unbundle: true if the last value read was null
	protected boolean bWasNull;

	// Buffer to receive from proxyjdbc
	protected byte[] bReceive;

	// Layout of an unbundled value
	protected final byte DATA_VALUE_OFFSET = 6;		// Value is at pos 6 and up
	/**
	 * An unbundled value starts at nIndex with a four-byte big-endian length. The byte at offset 5
	 * is the null flag, and the data starts at offset 6.
	 */
	protected final int LENGTH_SIZE = 4;			// of byte array

	// Returns the string as two bytes per character, low byte first
	byte[] unicodeBytes(String s) {
		// Example: "Ab" gives {0x41,0x00,0x62,0x00}. Each char is 16 bits, so nothing is lost.
		int i,k;
		int nlen = s.length();
		byte[] sendbuf = new byte[nlen*2];
		short value;
		for (i=0; i<nlen; i++) {
			k = i * 2;
			value = (short) s.charAt(i);
			sendbuf[k] = (byte) (value & 0x00FF);
			sendbuf[k+1] = (byte) ((value & 0xFF00)>>8);
		}//endfor
		return sendbuf;		
	}//endunicodeBytes

	// Returns true if this name is the name of a non-ascii data type
	public boolean isUnicode(String dataTypeName) {
	    // Only the exact, case-sensitive name "Unicode" counts.
	    if (dataTypeName == null)					{ return false; }
		if (dataTypeName.length() == 0)				{ return false; }
		return dataTypeName.equals("Unicode");
	}
	
	// Returns true if this type code is one of the wide character type codes
	protected boolean isUnicode(int nDataType) {
	    // The other codes listed are treated the same way as UNICODE_CHAR.
	    switch(nDataType) {
		    case UNICODE_CHAR:
		    case -9:
		    case -10:
		    case -95:
		    case -96:
			case -97:		return true;	
		    default:
	    }        
	    return false;
	}
	
	// Converts an integer to a four byte array and places it in array at index
	protected void IntToBytes(int nValue, byte[] buf, int index) {
		// High byte first, and buf must reach index+3. Example: 258 gives 00 00 01 02.
		buf[index + 0] = (byte)((nValue & 0xFF000000)>>24);
		buf[index + 1] = (byte)((nValue & 0x00FF0000)>>16);
		buf[index + 2] = (byte)((nValue & 0x0000FF00)>>8);
		buf[index + 3] = (byte)(nValue & 0x000000FF);
	}
		
	// Converts next four bytes to an integer
	protected int BytesToInt(byte[] b,int nIndex) {
		// Fewer than four bytes from nIndex yields 0, the same as a real zero. The 0xFF masks stop
		// sign extension: FF FF FF FE gives -2.
		if (b.length < nIndex+4) { return 0; }
		return
			((0xFF & b[nIndex+0])<<24)|
			((0xFF & b[nIndex+1])<<16)|
			((0xFF & b[nIndex+2])<<8)|
			(0xFF & b[nIndex+3]);
	}//end

	// Unbundles result, sets bWasNull
	protected byte[] Unbundle(byte[] bResult,int nIndex) throws SQLException {

		if (bResult==null) {
			throw new SQLException("Null data received");
		}
		int nDataLen = BytesToInt(bResult,nIndex);
		// Byte nIndex+4 is not read here; only a 1 at nIndex+5 means null.
		bWasNull = (bResult[nIndex+LENGTH_SIZE+1]==1);
		if (bWasNull == true) {
			// A null value returns an empty array, not null, so callers must test bWasNull.
			return new byte[0];
		}
		// Example: length 3 at nIndex 0 copies bResult[6..8].
		byte[] bFinal = new byte[nDataLen];
		if (nDataLen>0) {
			System.arraycopy(bResult,nIndex+DATA_VALUE_OFFSET,bFinal,0,nDataLen);
		}
		return bFinal;

	}//endunpackValue
    
	// Converts byte to integer
	protected int toUnsigned(byte b) {
		// Example: -1 gives 255.
		if(b<0) return 256+b;
		return b;
	}
	
	// Converts byte array to time object
	// JAVA - the time class does not support nanoseconds
		
	Time BytesToTime(byte[] bValue) {
    
		// bWasNull comes from the last Unbundle, so this must follow the Unbundle of the same
		// value.
		if (bWasNull == true) { return null; }
		if (bValue.length < 8) { return null; }

		String s1 = new String(bValue);
		int nOffset = 0;
		// Trimmed text of 19 or more chars is read as "yyyy-mm-dd hh:mm:ss", with the time taken
		// from offset 11. Shorter text is read as "hh:mm:ss". A non-digit field throws
		// NumberFormatException.
		if (s1.trim().length() < 19) {
			nOffset = 0;
		}
		else {
			nOffset = 11;
			// The year field is parsed but its value is not used
			Integer year = new Integer(s1.substring(0,4));
		}
		Integer hour = new Integer(s1.substring(nOffset+0,nOffset+2));
		Integer minute = new Integer(s1.substring(nOffset+3,nOffset+5));
		Integer sec = new Integer(s1.substring(nOffset+6,nOffset+8));
		
		return new Time(hour.intValue(), minute.intValue(), sec.intValue());
		
	}//endBytesToTime
    
	// Converts byte array to big dec and pads or truncates to nScale decimals
	BigDecimal BytesToBigDec(byte[] value,int nScale) throws SQLException {
    
		if (bWasNull == true)
			{ return null; }
		int i;

		// Cut the value at the first zero byte
		for(i=0;i<value.length;i++) {
			if (value[i] == 0) { break; }
		}
		String strVal = new String(value,0,i);
	    
		// Shave off trailing zeros
		int nMax1 = strVal.indexOf('.');
		if (nMax1 != -1) {
			// Example: "1.500" becomes "1.5", and "2.000" stops at "2.".
			for(;;) {
				int nLen1 = strVal.length();
				if (strVal.substring(nLen1-1).compareTo("0")!=0) { break; }
				strVal = strVal.substring(0,strVal.length()-1);
			}//end forever
		}
		else {
			// A whole number gets a point so the scale steps below work: "12" becomes "12." with
			// no decimals.
			nMax1 = strVal.length();
			strVal = strVal + ".";
		}
		// nReal is the digit count after the point. A scale of -1 keeps it as is. Extra digits are
		// cut, not rounded: "1.2345" at scale 2 gives "1.23".
		int nReal = strVal.length()-nMax1-1;
		
		if (nScale==-1)
			{ nScale = nReal; }
		// Add more trailing zeroes?
		if (nReal <= nScale) {
			// Example at scale 3: "1.5" becomes "1.500".
			for (i=nReal; i<nScale; i++) {
				strVal = strVal + "0";
			}
		}else{
			// Too many decimals?
			strVal = strVal.substring(0,strVal.length()-(nReal-nScale));
		}//endif

		// Empty input or ".000" reduces to "." here and becomes 0.
		if (strVal.equals(".")) { strVal = "0"; }
	
		return new BigDecimal(strVal);
	}//endBytesToBigDec

	// Converts byte array to timestamp	// JAVA - the timestampclass does support nanoseconds
    
	Timestamp BytesToTimestamp(byte[] value) {
		try {
			if (bWasNull == true) { return null; }
			String s1 = new String(value);
			// Expected text is "yyyy-mm-dd hh:mm:ss", with an optional fraction after offset 19.
			if (value.length < 19) { return null; }

			Integer year = new Integer(s1.substring(0,4));
			Integer month = new Integer(s1.substring(5,7));
			Integer day = new Integer(s1.substring(8,10));
			Integer hour = new Integer(s1.substring(11,13));
			Integer minute = new Integer(s1.substring(14,16));
			Integer sec = new Integer(s1.substring(17,19));
			Integer ms = new Integer(0);

			int len = value.length;

			// Only three fraction digits are used, padded on the right. ".7" gives 700 ms, which
			// is 700000000 nanos; ".1234" reads as 123.
			if (len >= 21) {
				if (len > 23)
					{ len = 23; }

				s1 = s1.substring(20,len);
				for (int i=len; i<23; i++)
					{ s1 = s1+"0"; }

				if (s1.trim().length() != 0) {
					ms = new Integer(s1);
					ms = new Integer(ms.intValue() * 1000000); // Convert milliseconds to nanos
				}//endif 
			}//endif    

			// The deprecated constructor counts years from 1900 and months from 0.
			Timestamp ts = new Timestamp(year.intValue() - 1900,
				month.intValue() - 1, 
				day.intValue(),
				hour.intValue(),
				minute.intValue(),
				sec.intValue(),
				ms.intValue());
			return ts;

		} catch (NumberFormatException x) {
			System.out.println("Timestamp:"+x.toString());
		}//endcatch    
		// A bad number yields this fixed value (year offset 0, month 0, day 0) rather than null.
		return new Timestamp(0,0,0,0,0,0,0);
	}//endBytesToTimestamp
    
	/**
	 * 0 means unset and becomes the JDBC default; any other value passes through unchecked.
	 */
	int mapConcur(int nConcur) {
	    
		if (nConcur == 0) {
			nConcur = ResultSet.CONCUR_READ_ONLY;
		}//endif
	    
		return nConcur;
	}//end
    
	/**
	 * 0 means unset; other values pass through unchecked.
	 */
	int mapType(int nType) {

		if (nType == 0) {
			nType = ResultSet.TYPE_FORWARD_ONLY;
		}//endif
	    
		return nType;
	}//end
	
    /**
     * 0 means unset; other values pass through unchecked.
     */
    int mapFetchDirection(int nDir) {

		if (nDir == 0) {
			nDir = ResultSet.FETCH_FORWARD;
		}//endif
	    
		return nDir;
	}//end
	

	/**
	 * Static, so one value applies to every object in the JVM. In $BoundParams, a value of 1 adds
	 * a scale byte to each header, sends dates as epoch milliseconds and sends unnamed strings as
	 * UTF-8.
	 */
	public static int driverType = 0;

	protected static int getDriverTypeOld() { return driverType; }

	public  static String storeMin,storePMax,storeNMax,getMin,getPMax,getNMax,ctsGetResult;
	static boolean ctsStopRegister=false;
        public static int ctsObjectType;
	static boolean ctsMapResult=false;
    
	public Object mapcts(Object x,boolean b) {
		return x;
	}
	public static Object ctsGetResult() {
		// When not mapped, an Exception object is returned, not thrown.
		if (ctsMapResult==false)
			return new Exception("not mapped");
		if (ctsGetResult==null) return null;
		// Any other type returns the raw string.
		switch(ctsObjectType) {
		case Types.INTEGER :
		    return new Integer(Integer.parseInt(ctsGetResult));
		case Types.SMALLINT :
		    return new Short(Short.parseShort(ctsGetResult));
		case Types.FLOAT :
		    return new Float(ctsGetResult);
		case Types.TIME :
		    return Time.valueOf(ctsGetResult);
		// Expects "yyyy-mm-dd", plus " hh:mm:ss" when the text is longer than ten chars. The time
		// of day stays in the millisecond value.
		case Types.DATE : Date d1;
		    int y = Integer.parseInt(ctsGetResult.substring(0,4));
		    y-=1900;
		    int mo = Integer.parseInt(ctsGetResult.substring(5,7));
		    mo--;
		    int dy = Integer.parseInt(ctsGetResult.substring(8,10));
		    d1 = null;
		    if (ctsGetResult.length()>10) {
			int h = Integer.parseInt(ctsGetResult.substring(11,13));
			int mi = Integer.parseInt(ctsGetResult.substring(14,16));
			int s = Integer.parseInt(ctsGetResult.substring(17,19));
			d1=new Date(y,mo,dy,h,mi,s);
			System.out.println("==>"+d1);
		    } else
			d1 = new Date(y,mo,dy);
		    return new java.sql.Date(d1.getTime());

		case Types.DECIMAL :
		    return new BigDecimal(ctsGetResult);
		case Types.BIGINT :
		    return new Long(Long.parseLong(ctsGetResult));
		case Types.DOUBLE :
		    return new Double(ctsGetResult);
		default : break;
		}//endswitch
		return ctsGetResult;
	}//end
    
	public static boolean ctsRegister(int i,int j) {
		// True only when ctsStopRegister is set and j is BIT, SMALLINT or INTEGER. i is not used.
		if (ctsStopRegister==false) return false;
		if (j==Types.BIT) return true;
		if (j == Types.SMALLINT) return true;
                if (j == Types.INTEGER) return true;
                return false;
	}//end
}
