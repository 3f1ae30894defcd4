package JData2_0.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
A class for bound parameters.
*/    
public class $BoundParams extends $Base {
    
	// Insert at the end of a packed PARAM string - used instead of storing nParams.
	// A 99 in position 4 indicates the marker.
	final private int END_PARAM_MARKER = 99;
	/**
	 * Slot k holds parameter k+1. A slot stays null until its parameter is set.
	 */
	public $Param[] param;
	private int nNumParams;
	/**
	 * Accepts parameter indexes 1 to 1025. Index 0 or below gives a negative slot, which the array
	 * rejects.
	 */
	private final int MAX_PARAMS = 1025;
     
	public $BoundParams() {
		ClearParameters();
	}//end

	public void ClearParameters() {
		// Replaces every slot, dropping all bound values, types and IO types.
		param = new $Param[MAX_PARAMS];
		nNumParams = 0;
	}//end
    
	public $BoundParams Copy() throws SQLException {
		$BoundParams bp = new $BoundParams();
		bp.param = new $Param[this.param.length];
		// Copies slots 0..nNumParams-1; an unset one among them is reported as packParams does.
		for (int i=0; i<nNumParams; i++) {
			if (this.param[i] == null) {
				throw new SQLException("Parameter " + (i + 1) + " was not set");
			}
			bp.param[i] = this.param[i].Copy();
		}//endif
		bp.nNumParams = this.nNumParams;
		return bp;
	}//end
   
	// If bOut is TRUE, the parameter is being bound as an out
	// parameter; a parameter bound both in and out becomes in/out.
	// IO types: 0 = in, 1 = out, 2 = in/out
	public void addParam(int nParamIndex,int nDataType,boolean bIsNull,byte[] bValue,boolean bOut) throws SQLException {
	
		boolean bNew = false;
	
		// For parameter #1, array element is 0, etc
		int iIndex = nParamIndex - 1;
	
		if (iIndex >= MAX_PARAMS) {
			throw new SQLException("Max parameters:" + MAX_PARAMS + " exceeded");
		}//endif
	    
		// Add this parameter if it hasn't yet been added
		if (param[iIndex] == null) {
			param[iIndex] = new $Param();
			param[iIndex].nParamIndex = nParamIndex;
			// Counts distinct parameters, not the highest index; packParams relies on this.
			nNumParams++;                                    
			bNew = true;
		}//endif
	    
		// If we have a new value, now set IsNull and Value
		if (bOut == false) {
			// An out binding leaves the earlier value and null flag in place.
			param[iIndex].bValue = bValue;
			param[iIndex].bIsNull = bIsNull;
		}//endif

		// IO type rules: a new in is 0 and a new out is 1. Out after in gives 2 and keeps the in
		// data type. In after out gives 2 and takes the new type. Any other repeat replaces the
		// type.
		if (bNew == true) {
			param[iIndex].nDataType = nDataType;
			if (bOut == true) {
				param[iIndex].nIOType = 1;
			} else {
				param[iIndex].nIOType = 0;
			}//endif
		}
		else {

			// Setting new value to the same parameter:
			if (bOut == true) {

				// If this is a bound in param, we now need to change it
				// to an inOut param
				if (param[iIndex].nIOType == 0) {
					param[iIndex].nIOType = 2;
				}
				else {

					// Otherwise, if this is a NOT a bound in parameter, but a bound out
					// parameter, then we need to use the new DataType
					param[iIndex].nDataType = nDataType;

				}//endif

			} else {
				// OK, we are changing a bound value.
				if (param[iIndex].nIOType != 0) {
					// Ok, we were bound OUT, but now we are doing an IN.
					// We need to switch to INOUT:
					param[iIndex].nIOType = 2;

					// We need to use the new data type:
					param[iIndex].nDataType = nDataType;

				} else {
					// We are replacing one IN parameter with another
					param[iIndex].nDataType = nDataType;
				}//endif
			}//endif
		}//endif

	}//end

	public int getPackLength() {
		// Two rows per parameter, plus two for the end marker: 3 parameters need 8 rows.
		return (nNumParams+1) * 2;
	}//end

	// Packs each parameter as a header and a value into toPack, starting at nRow.
	// If bClose is TRUE, all parameter slots are scanned and unset ones are skipped.
	public void packParams(byte[][] toPack,int nRow,boolean bClose) throws SQLException {

		// Without bClose, only the first nNumParams slots are read. Parameters set as 1 and 3
		// count as 2, so slot 1 fails.
		int nEntries = nNumParams;
		int nRows = nRow;

		// Use this if we are closing the parameters:
		if (bClose == true) { nEntries = MAX_PARAMS; }

		// Header is 6 bytes, plus one for the scale when driverType is 1
		int nHeaderLen = 6;
		// Header bytes: 0-1 the index and 2-3 the low 16 bits of the data type, both high byte
		// first; 4 the IO type; 5 the null flag; 6 the scale when driverType is 1. Example: type
		// -8 is sent as FF F8.
		if (driverType==1) { nHeaderLen++; }
	    
		byte[] b1;
		for(int i=0; i<nEntries; i++) {

			if (param[i] == null) {
				// A parameter in the middle may have been left unset
				if (bClose != true) {
					throw new SQLException("Parameter " + (i + 1) + " was not set");
				} else {
					continue;
				}
			}//endif

			b1 = new byte[nHeaderLen];

			b1[0] = (byte)((param[i].nParamIndex & 0xFF00)>>8);
			b1[1] = (byte)(param[i].nParamIndex & 0xFF);

			b1[2] = (byte)((param[i].nDataType & 0xFF00)>>8);
			b1[3] = (byte)(param[i].nDataType & 0xFF);

			b1[4] = param[i].nIOType;

			if (param[i].bIsNull == true) {
				b1[5] = (byte)1;
			}else{
				b1[5] = (byte)0;
			}//endif

                // driverType==1 : add scale
                if (driverType==1) {
		     // The byte cast keeps only the low eight bits of the scale.
                     b1[6] = (byte)param[i].scale;
                }
			toPack[nRows++] = b1;

			// Insert the value, or a single blank if none
			if (param[i].bValue == null) {
				// A missing value is sent as one zero byte, so every header is followed by a value
				// row.
				toPack[nRows++] = new byte[1];
			}else{
				toPack[nRows++] = param[i].bValue;
			}//endif

		}//endfor

		// Add closing marker to END_PARAM_MARKER
		b1 = new byte[nHeaderLen];
		// The marker header is zero except byte 4, and the same array fills both closing rows.
		b1[4] = (byte) END_PARAM_MARKER;
		toPack[nRows++] = b1;
		toPack[nRows++] = b1;

	}//end

	public void setInt(int parameterIndex,int x) throws SQLException {
		String s = Integer.toString(x);
		byte[] b = new byte[s.length()];
		// The deprecated getBytes takes the low byte of each char, which is enough for the sign
		// and digits of a number.
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.INTEGER,false,b,false);
	}//end

	public void setString(int parameterIndex,String s,String dataTypeName) throws SQLException {
	    
		// With driverType 1 the two-byte form is never used.
		boolean isUnicode = (driverType==1) ? false :  isUnicode(dataTypeName); 
	    
		if (s == null) {
			if(isUnicode==true) {
				addParam(parameterIndex,UNICODE_CHAR,true,null,false);
			}else {
				addParam(parameterIndex,Types.CHAR,true,null,false);
			}//endif
		}
		else {
			byte[] b = null;
			if(isUnicode) {
				// Two bytes per character, low byte first
				int nlen = s.length();
				b = new byte[nlen*2];
				short value;
				for (int i1 = 0; i1<nlen; i1++) {
					int k = i1 * 2;
					value = (short) s.charAt(i1);
					b[k] = (byte) (value & 0x00FF);
					b[k+1] = (byte) ((value & 0xFF00)>>8);
				}//endfor
			} else {
				try {
					// A dataTypeName other than "Unicode" is used as the charset name. Null or
					// empty means UTF-8 with driverType 1, otherwise the platform default. An
					// unknown name becomes an SQLException.
					if ((dataTypeName == null)||(dataTypeName.length() == 0)) {
						if (driverType==1) {
							b = s.getBytes("UTF-8");
						} else {
							b = s.getBytes();
						}
					}else {
						b = s.getBytes(dataTypeName);
					}//endif
				} catch (UnsupportedEncodingException x) {
					throw new SQLException(x.toString());
				}//endcatch
			}//endif
			if(isUnicode) {
				addParam(parameterIndex,UNICODE_CHAR,false,b,false);	
			}else{
				addParam(parameterIndex,Types.CHAR,false,b,false);
			}//endif
		}//endif
	}//end

	public void setAsciiStream(int parameterIndex,InputStream stream,int length) throws SQLException {
	    
		// JAVA - this is impractical for big blobs, because they are
		// both streamed from, into a local variable, then sent down
		// over the wire.  Need to devise a way to send the stream
		// down without the client ever knowing the length of the stream.
	    
		if (stream == null) {
			setNull(parameterIndex, Types.VARBINARY);
		}else{
			// The value sent is the first length bytes of the stream, or all of a shorter one, as
			// VARBINARY.
			try {
				byte[] bValue = stream.readNBytes(length);
				setBytes(parameterIndex, bValue);
			}catch (IOException x) {
				throw new SQLException(x.getMessage());
			}//endcatch			
		}//endif		
	}//end

	public void setBigDecimal(int parameterIndex,BigDecimal x) throws SQLException {
		if (x == null) {
			// Null is bound as NUMERIC and a value as DECIMAL. toString may use exponent form, for
			// example "1E+3".
			addParam(parameterIndex,Types.NUMERIC,true,null,false);
		}else{
			String s = x.toString();
			byte[] b = new byte[s.length()];
			s.getBytes(0,s.length(),b,0);
			addParam(parameterIndex,Types.DECIMAL,false,b,false);
		}//endif		
	}//end

	public void setBinaryStream(int parameterIndex,InputStream stream,int length) throws SQLException {
		if (stream == null) {
			addParam(parameterIndex,Types.VARBINARY,true,null,false);
		}else{
			try {
				byte[] bValue = stream.readNBytes(length);
				addParam(parameterIndex,Types.VARBINARY,false,bValue,false);
			}catch (IOException x) {
				throw new SQLException(x.getMessage());
			}//endcatch			
		}//endif		
	}//end

	public void setBoolean(int parameterIndex,boolean x) throws SQLException {
		byte[] b = new byte[1];
		if (x==true) {
			b[0] = 49; // ASCII 1
		}else{
			b[0] = 48; // ASCII 0
		}//endif
		addParam(parameterIndex,Types.BIT,false,b,false);
	}//end

	public void setByte(int parameterIndex,byte x) throws SQLException {
		String s = Integer.toString(x);
		byte[] b = new byte[s.length()];
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.TINYINT,false,b,false);
	}//end

	public void setBytes(int parameterIndex,byte[] bytes) throws SQLException {
		if (bytes == null) {
			addParam(parameterIndex,Types.VARBINARY,true,null,false);
		} else {
			addParam(parameterIndex,Types.VARBINARY,false,bytes,false);
		}//endif
	}//end

	public void setDate(int parameterIndex,Date dateObj) throws SQLException {
		if (dateObj == null) {
			addParam(parameterIndex,Types.DATE,true,null,false);
		}else{
			String s=null;
			if (driverType==1) {
			    // Example: with driverType 1 the epoch instant is sent as "0"; otherwise the text
			    // looks like "2001-02-03".
			    long l = dateObj.getTime();
			    s=""+l;
			} else {
			    s = dateObj.toString();
			}//endif
			byte[] b = new byte[s.length()];
			s.getBytes(0,s.length(),b,0);
			addParam(parameterIndex,Types.DATE,false,b,false);
		}//endif		
	}//end

	public void setDouble(int parameterIndex,double d) throws SQLException {
	    
		String s = Double.toString(d);
		byte[] b = new byte[s.length()];
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.DOUBLE,false,b,false);
	}//end

	public void setFloat(int parameterIndex,float f) throws SQLException {
		String s = Float.toString(f);
		byte[] b = new byte[s.length()];
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.FLOAT,false,b,false);
	}//end

	public void setLong(int parameterIndex,long l) throws SQLException {
		String s = Long.toString(l);
		byte[] b = new byte[s.length()];
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.BIGINT,false,b,false);
	}//end

	public void setNull(int parameterIndex,int sqlType) throws SQLException {
		// The value is ONE byte; the data type tells what
		// this null is (Integer, String, etc).
		addParam(parameterIndex,sqlType,true,new byte[1],false);
	}//end

	public void setObject(int parameterIndex,Object x,int targetSqlType,String dataTypeName) throws SQLException {
		// The target type is ignored
		setObject(parameterIndex,x,dataTypeName);
	}//end

	public void setObject(int parameterIndex,Object x,String dataTypeName) throws SQLException {
	    
		// Timestamp, java.sql.Date and Time must be tested before java.util.Date, which all three
		// extend. Null is bound as a CHAR null.
		if (x == null) {
			setNull(parameterIndex,Types.CHAR);
		}
		else if (x instanceof String) {
			setString(parameterIndex,(String)x,dataTypeName);
		}
		else if (x instanceof Integer) {
			setInt(parameterIndex,((Integer)x).intValue());
		}
		else if (x instanceof Timestamp) {
			setTimestamp(parameterIndex,(Timestamp)x);
		}
		else if (x instanceof Date) {
			setDate(parameterIndex,(Date)x);
		}
		else if (x instanceof Time) {
			setTime(parameterIndex,(Time)x);
		}
		else if (x instanceof java.util.Date) {
			java.util.Date utilDate = (java.util.Date)x;
			Date sqlDate = new Date(utilDate.getTime());
			setDate(parameterIndex,sqlDate);
		}
		else if (x instanceof Float) {
			setFloat(parameterIndex,(Float)x);
		}
		else if (x instanceof Double) {
			setDouble(parameterIndex,(Double)x);
		}
		else if (x instanceof BigDecimal) {
			setBigDecimal(parameterIndex,(BigDecimal)x);
		}
		else if (x instanceof byte[]) {
			setBytes(parameterIndex,(byte[])x);
		}
		else if (x instanceof Byte) {
			setByte(parameterIndex,((Byte)x).byteValue());
		}
		else if (x instanceof Long) {
			setLong(parameterIndex,((Long)x).longValue());
		}
		else if (x instanceof Short) {
			setShort(parameterIndex,((Short)x).shortValue());
		}
		else if (x instanceof Time) {
			setTime(parameterIndex,(Time)x);
		}
		else if (x instanceof Boolean) {
			setBoolean(parameterIndex,((Boolean)x).booleanValue());
		}           	    
		else {
			// Last resort - drop the thing to a string:
			setString(parameterIndex,x.toString(),dataTypeName);
		}//endif
	}//end

	public void setShort(int parameterIndex,short x) throws SQLException {
		String s = Integer.toString(x);
		byte[] b = new byte[s.length()];
		s.getBytes(0,s.length(),b,0);
		addParam(parameterIndex,Types.SMALLINT,false,b,false);
	}//end

	public void setTime(int parameterIndex,Time time) throws SQLException {
		if (time == null) {
			addParam(parameterIndex,Types.TIME,true,null,false);
		}else{
			String s = time.toString();
			byte[] b = new byte[s.length()];
			s.getBytes(0,s.length(),b,0);
			addParam(parameterIndex,Types.TIME,false,b,false);
		}//endif		
	}//end

	public void setTimestamp(int parameterIndex,Timestamp timestamp) throws SQLException {
		if (timestamp == null) {
			addParam(parameterIndex,Types.TIMESTAMP,true,null,false);
		}else{
			// toString can carry up to nine fraction digits, but BytesToTimestamp reads back only
			// three.
			String s = timestamp.toString();
			byte[] b = new byte[s.length()];
			s.getBytes(0,s.length(),b,0);
			addParam(parameterIndex,Types.TIMESTAMP,false,b,false);
		}//endif		
	}//end

	public void setUnicodeStream(int parameterIndex,InputStream stream,int length) throws SQLException {
		
		if (stream == null) {
			setNull(parameterIndex, UNICODE_CHAR);
		}else{
			try {
				byte[] bValue = stream.readNBytes(length);
				// The bytes are decoded with the platform charset and, with no type name, sent as
				// CHAR. A null stream is bound as UNICODE_CHAR.
				setString(parameterIndex, new String(bValue), null);
			}catch (IOException x) {
				throw new SQLException(x.getMessage());
			}//endcatch			
		}//endif
		
	}//end

	public void setCharacterStream(int parameterIndex, Reader reader,
			int length, String dataTypeName) throws SQLException {

		// For now, just drop the stream to a string
	    
		boolean isUnicode = isUnicode(dataTypeName);

		// Unlike setString, driverType is not consulted for a null reader, so the "Unicode" name
		// applies even with driverType 1.
		if (reader == null) {
			if (isUnicode==true) {
				addParam(parameterIndex, UNICODE_CHAR, true, null, false);
			}else{
				addParam(parameterIndex, Types.CHAR, true, null, false);
			}//endif
		}else{
			// The string passed on is the first length chars of the reader, or all of a shorter one.
			char[] cValue = new char[length];
			int n = 0, r;
			try {
				while (n < length && (r = reader.read(cValue, n, length - n)) != -1)
					n += r;
				setString(parameterIndex, new String(cValue, 0, n), dataTypeName);
			}catch (IOException x) {
				throw new SQLException(x.getMessage());
			}//endcatch			
		}//endif		
	}//end
}
