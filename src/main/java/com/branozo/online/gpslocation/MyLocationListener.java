/*
 * Handles each location callback from the Baidu location client and sorts the result by fix type.
 * On success it stores coordinates, accuracy radius and city in UserInfos, then acts on the city
 * according to locationType and stops the client. The client, location type and UserInfos come
 * from the caller and are kept for every callback.
 */
package com.branozo.online.gpslocation;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.entity.UserInfos;

public class MyLocationListener implements BDLocationListener
{

	private LocationClient mLocationClient;
	/**
	 * Selects the post-fix action: 1 stores the city as the user location, 2 logs the address, and
	 * any other value only saves the coordinates.
	 */
	private int locationType;
	private UserInfos userInfos;
	
	public MyLocationListener(LocationClient mLocationClient, int locationType,UserInfos userInfos)
	{
		this.mLocationClient = mLocationClient;
		this.locationType = locationType;
		this.userInfos = userInfos;
	}
	
	@Override
	public void onReceiveLocation(BDLocation bdLocation)
	{
		String errorMessage = "";
		String address = "";
		Double latitude = bdLocation.getLatitude();
		Double longitude = bdLocation.getLongitude();
		float radius = bdLocation.getRadius();
		boolean isError = false;

		// GPS and network fixes both read the address, and the two exception types set a message.
		// Any other type is marked as an error with no message.
		if (bdLocation.getLocType() == BDLocation.TypeGpsLocation)
		{
			address = bdLocation.getAddrStr();
			Log.e("address", address);
		} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)
		{
			address = bdLocation.getAddrStr();
			Log.e("address", address);
		} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException)
		{
			errorMessage = "网络不同导致定位失败，请检查网络是否通畅";
			isError = true;
			Log.e("errorMessage1", errorMessage);
		} else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException)
		{
			errorMessage = "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机";
			isError = true;
			Log.e("errorMessage2", errorMessage);
		} else {
			isError = true;
		}

		// Only a GPS or network fix is saved; every other type is a failed fix.
		if (!isError)
		{
			// Values are stored as strings through concatenation, so a latitude of 31.2 becomes
			// "31.2".
			userInfos.putString(UserInfos.UserLatitude, latitude + "");
			userInfos.putString(UserInfos.UserLongitude, longitude + "");
			userInfos.putString(UserInfos.UserRadius, radius + "");
			userInfos.putString(UserInfos.CurrentCity, bdLocation.getCity());
			Log.e("errorMessage3", "buzd");
			bdLocation.getLocationDescribe();
			bdLocation.getPoiList();

			if (locationType == 1) {
				ApplicationBranozoOnline.getInstance().logMsg(bdLocation.getCity());
				if (bdLocation.getCity()!=null) {
					userInfos.putString(UserInfos.UserLocation, bdLocation.getCity());
				}else {
					ApplicationBranozoOnline.getInstance().showLocationError(true, "定位失败啦，请选择城市吧");
				}
			}
			if (locationType == 2) {
				if (bdLocation.getCity()!=null) {
					ApplicationBranozoOnline.getInstance().logMsg(address);
				}else {
					ApplicationBranozoOnline.getInstance().showLocationError(true, "定位失败啦,检查你的网络吧");
				}
			}
			// Reached only after a successful fix, so a failed fix does not stop the client here.
			mLocationClient.stop();
		}
	}

	
}
