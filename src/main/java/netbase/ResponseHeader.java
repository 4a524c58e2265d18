/*
 * Holds a response header's type, code and description; isOk treats type "0" with code "000" as
 * success.
 */
package netbase;

/**
 * 功能描述: 返回请求头。
 */

public class ResponseHeader {
	public String rspType;
	public String rspCode;
	public String rspDesc;

	public ResponseHeader() {

	}

	public String toString() {
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("rspType:" + rspType + " ");
		strBuffer.append("rspCode:" + rspCode + " ");
		strBuffer.append("rspDesc:" + rspDesc + "\r\n");

		return strBuffer.toString();
	}
	
	/**
	 * 解析请求结果msgHeader。
	 * @return 布尔型结果。
	 */
	public boolean isOk() {
		// Both fields must be set first; a null rspType or rspCode throws NullPointerException.
		return (rspType.equals("0") && rspCode.equals("000"));
	}

}
