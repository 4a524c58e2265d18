/*
 * Holds one request's outcome; mErrCode stays 0 unless a non-200 status arrived.
 */
package netbase;

/**
 * 功能描述:应答基类
 */

public class BaseResponsePacket {
	public BaseRequestPacket mBaseRequestPacket;
	public boolean mAckOk;
	public String mResponseJson;
	public String mError;
	public int mErrCode=0;

}
