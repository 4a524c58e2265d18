package com.branozo.online.gpslocation;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.branozo.online.base.ApplicationBranozoOnline;

/**
 * Starts one Baidu location request on construction; the fix is handled by MyLocationListener with
 * the given locationType, which also stops the client.
 */
public class BaiduLocation {
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private Vibrator mVibrator;

	/**
	 * The caller's client, listener and vibrator are not used (SearchHotelActivity passes nulls);
	 * a new client and listener are built here, set up as CityViewActivity sets its own.
	 */
	public BaiduLocation(MyLocationListener myLocationListener, LocationClient locationClient, Vibrator vibrator,
			Context context, ApplicationBranozoOnline applicationBranozoOnline, int locationType) {
		// Built on the application object rather than the calling screen.
		mLocationClient = new LocationClient(applicationBranozoOnline);
		mMyLocationListener = new MyLocationListener(mLocationClient, locationType, applicationBranozoOnline.userInfos);
		// The listener is registered before start, so the first fix reaches it.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Options must be set before start, so that the first request already uses them.
		initalLocation();
		mLocationClient.start();
	}

	private void initalLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
		// Repeats every 1000 ms, so the client keeps locating until MyLocationListener stops it.
		option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤当前定位结果中的GPS模拟结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置信息描述
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList中获得
		mLocationClient.setLocOption(option);
	}
}
