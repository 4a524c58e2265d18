/*
 * Reads the start and end points as "latitude-longitude" strings from the intent, parses them into
 * LatLng, and shows the destination address, both coordinates and the straight-line distance. Both
 * extras must be present and in that form, otherwise the parsing in setDefaultValue throws.
 */
package com.branozo.online.ui.navigation;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;

/**
 * 导航详情：从起点到目的地的路线，显示目的地、两端坐标和直线距离
 */
public class NavigationDetailActivity extends BranozoBaseActivity {

	private TextView tv_navigation_detail_end_address;
	private TextView tv_navigation_detail_start_point;
	private TextView tv_navigation_detail_end_point;
	private TextView tv_navigation_detail_distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_detail);
		setActionBarTitle("导航详情");
		initialController();
		setDefaultValue();
	}

	private void initialController() {
		tv_navigation_detail_end_address = (TextView) findViewById(R.id.tv_navigation_detail_end_address);
		tv_navigation_detail_start_point = (TextView) findViewById(R.id.tv_navigation_detail_start_point);
		tv_navigation_detail_end_point = (TextView) findViewById(R.id.tv_navigation_detail_end_point);
		tv_navigation_detail_distance = (TextView) findViewById(R.id.tv_navigation_detail_distance);
	}

	private void setDefaultValue() {
		// 起点和终点都是 "纬度-经度"
		String startPoint = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT);
		String endPoint = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_END_POINT);
		// Example: "39.9-116.4" splits into "39.9" and "116.4", giving latitude 39.9 and longitude
		// 116.4.
		LatLng startLatLng = new LatLng(Double.parseDouble(startPoint.split("-")[0]), Double.parseDouble(startPoint.split("-")[1]));
		LatLng endLatLng = new LatLng(Double.parseDouble(endPoint.split("-")[0]), Double.parseDouble(endPoint.split("-")[1]));
		tv_navigation_detail_end_address.setText(getIntent().getStringExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS));
		// Printed as "latitude, longitude" with Java's default double formatting.
		tv_navigation_detail_start_point.setText(startLatLng.latitude + ", " + startLatLng.longitude);
		tv_navigation_detail_end_point.setText(endLatLng.latitude + ", " + endLatLng.longitude);
		// The distance in metres is cut to a whole number. Example: 12345 m shows as "12.345千米"
		// and 50 m as "0.050千米", since %03d pads the remainder to three digits.
		int distance = (int) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
		// 米换算成千米，保留三位小数
		tv_navigation_detail_distance.setText(String.format("%d.%03d", distance / 1000, distance % 1000) + "千米");
	}

}
