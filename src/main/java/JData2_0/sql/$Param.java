/*
 * Holds one bound parameter's index, SQL type, nIOType, null flag, value bytes and scale.
 */
package JData2_0.sql;

public class $Param {
	public int nParamIndex;
	public int nDataType;
	public byte nIOType;
	public boolean bIsNull;
	public byte[] bValue;
	public int scale;

	/**
	 * Copies the value bytes element by element so the copy owns its buffer; a null value stays
	 * null.
	 */
	public $Param Copy() {
		$Param copy = new $Param();
		copy.nParamIndex = nParamIndex;
		copy.nDataType = nDataType;
		copy.nIOType = nIOType;
		copy.bIsNull = bIsNull;

		if (bValue == null)
			return copy;

		int nLen = bValue.length;
		copy.bValue = new byte[nLen];
		for (int i = 0; i < nLen; i++) {
			copy.bValue[i] = bValue[i];
		}

		return copy;
	}
}
