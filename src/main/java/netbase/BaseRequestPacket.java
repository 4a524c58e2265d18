/*
 * Carries one request's URL, JSON body, callback and context; the cancel flag goes through
 * synchronized accessors so other threads see updates.
 */
package netbase;

import android.content.Context;

/**
 * 功能描述:请求基类
 */
public class BaseRequestPacket {
	public String mUrl;
	public NetCallback mCallback;
	public Context mContext;
	public String mRequestJson;
	public boolean mCancel;

	public boolean mCancelAble;

	synchronized public void setCancel(boolean cancel) {
		mCancel = cancel;
	}

	synchronized public boolean isCancel() {
		return mCancel;
	}
}
