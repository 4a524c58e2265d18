/*
 * Starts one AMap location request in onCreate and, on success, stores the fix as startPoint,
 * startAddress and currentCity. The destination and nearby buttons pass these on to their screens
 * and only show a toast until a fix exists; route planning needs no fix. Location stops after each
 * fix, and tapping the location row starts it again. initialController must run before
 * startLocation because it builds the client.
 */
package com.branozo.online.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;

/**
 * 导航首页：定位当前位置，进入设置目的地、附近发现和路线规划
 */
public class NavigationMainActivity extends BranozoBaseActivity implements
		View.OnClickListener, AMapLocationListener {

	private TextView tv_navigation_my_location;
	private TextView tv_navigation_destination;
	private TextView tv_navigation_near_by;
	private TextView tv_navigation_route_line;
	/**
	 * Built in initialController and released in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	// 当前位置："纬度-经度"、地址和城市，定位成功后才有值
	private String startPoint;
	private String startAddress;
	private String currentCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_main);
		setActionBarTitle("导航");
		initialController();
		initialEvent();
		locationClient.startLocation();
	}

	private void initialController() {
		tv_navigation_my_location = (TextView) findViewById(R.id.tv_navigation_my_location);
		tv_navigation_destination = (TextView) findViewById(R.id.tv_navigation_destination);
		tv_navigation_near_by = (TextView) findViewById(R.id.tv_navigation_near_by);
		tv_navigation_route_line = (TextView) findViewById(R.id.tv_navigation_route_line);
		//初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
	}

	private void initialEvent() {
		tv_navigation_my_location.setOnClickListener(this);
		tv_navigation_destination.setOnClickListener(this);
		tv_navigation_near_by.setOnClickListener(this);
		tv_navigation_route_line.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 重新定位
		if (v.getId() == R.id.tv_navigation_my_location) {
			// Starts a new request; its fix replaces the stored start values.
			tv_navigation_my_location.setText("正在定位…");
			locationClient.startLocation();
		}
		// 设置目的地
		if (v.getId() == R.id.tv_navigation_destination) {
			// The route screen needs a start point; nothing is stored until a location succeeds.
			if (startPoint == null) {
				ToastUtil.show("还没有定位到当前位置哦");
				return;
			}
			Intent routeIntent = new Intent(mContext, NavigationRouteActivity.class);
			routeIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT, startPoint);
			routeIntent.putExtra(ArgKeys.NAVIGATION_ROUTE_START_ADDRESS, startAddress);
			startActivity(routeIntent);
		}
		// 附近发现
		if (v.getId() == R.id.tv_navigation_near_by) {
			// The nearby screen needs both the start point and the city, which are set together on
			// success.
			if (startPoint == null) {
				ToastUtil.show("还没有定位到当前位置哦");
				return;
			}
			Intent nearByIntent = new Intent(mContext, NearByActivity.class);
			nearByIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT, startPoint);
			nearByIntent.putExtra(ArgKeys.NAVIGATION_LOCATION_CURRENT_CITY, currentCity);
			startActivity(nearByIntent);
		}
		// 路线规划
		if (v.getId() == R.id.tv_navigation_route_line) {
			// Opens route planning without passing any location.
			startIActivity(RouteLineActivity.class);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// On failure the earlier values stay, so a previous fix can still be used.
		if (aMapLocation.getErrorCode() == 0) {
			// 各页面用 split("-") 取出纬度和经度
			startPoint = aMapLocation.getLatitude() + "-" + aMapLocation.getLongitude();
			startAddress = aMapLocation.getAddress();
			currentCity = aMapLocation.getCity();
			tv_navigation_my_location.setText(startAddress);
		} else {
			tv_navigation_my_location.setText("定位失败，点击重新定位");
		}
		// Stops after a single fix, success or failure, so each tap of the location row gives one
		// result.
		locationClient.stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁定位客户端
		locationClient.onDestroy();
	}

}
