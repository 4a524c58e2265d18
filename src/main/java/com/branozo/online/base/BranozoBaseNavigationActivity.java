/*
 * onCreate builds the location client and registers this screen as its listener, so a subclass
 * must call super.onCreate before startLocation. Each fix is posted to mHandler as message what 1,
 * which fills et_myLocation, sets its tag and stops location, so only the first fix after a start
 * is used. onDestroy releases the client.
 */
package com.branozo.online.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.branozo.online.widget.ToastUtil;

/**
 * 导航页面基类：高德定位，定位结果填入出发地输入框 et_myLocation，所在城市放在它的 tag 里。
 * 子类在 onCreate 里调用 locationClient.startLocation()，并绑定 et_myLocation。
 */
public class BranozoBaseNavigationActivity extends BranozoBaseActivity implements AMapLocationListener {

	//声明AMapLocationClient类对象
	protected AMapLocationClient locationClient = null;
	// 出发地输入框，由子类绑定
	protected AutoCompleteTextView et_myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
	}

	/**
	 * Handles only message 1; other codes are ignored.
	 */
	protected Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			//定位结果
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				if(et_myLocation!=null){
					// Error code 0 means success; any other code leaves the box text as it was.
					if(loc.getErrorCode()==0){
						et_myLocation.setText(loc.getAddress());
					}else{
						ToastUtil.show("定位失败，请输入出发地");
					}
					// 出发地城市，定位失败时为空
					et_myLocation.setTag(loc.getCity());
				}
				// Stops after one fix, success or failure, so later fixes don't overwrite what the
				// user types.
				locationClient.stopLocation();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation != null){
			// A null fix is dropped; a real one is handed to mHandler as message 1.
			Message msg= mHandler.obtainMessage();
			msg.obj=aMapLocation;
			msg.what=1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁定位客户端
		locationClient.onDestroy();
	}

}
