package com.branozo.online.ui.navigation;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;

import java.util.List;

/**
 * 路线详情：出行方式、出发地到目的地的直线距离。出发地和目的地只有名称，坐标由输入提示查出。
 */
public class RouteLineDetailActivity extends BranozoBaseActivity {

	private TextView tv_route_line_detail_type;
	private TextView tv_route_line_detail_city;
	private TextView tv_route_line_detail_start;
	private TextView tv_route_line_detail_end;
	private TextView tv_route_line_detail_distance;
	// 出行方式：1 公交，2 驾车，3 步行
	private int routeType;
	private String currentCity;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	// 已返回的地点查询个数，两个都返回后计算距离
	private int searchedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_line_detail);
		setActionBarTitle("路线详情");
		initialController();
		setDefaultValue();
	}

	private void initialController() {
		tv_route_line_detail_type = (TextView) findViewById(R.id.tv_route_line_detail_type);
		tv_route_line_detail_city = (TextView) findViewById(R.id.tv_route_line_detail_city);
		tv_route_line_detail_start = (TextView) findViewById(R.id.tv_route_line_detail_start);
		tv_route_line_detail_end = (TextView) findViewById(R.id.tv_route_line_detail_end);
		tv_route_line_detail_distance = (TextView) findViewById(R.id.tv_route_line_detail_distance);
	}

	private void setDefaultValue() {
		// A missing extra defaults to 2, and the branches below show any value other than 1 or 3
		// as driving.
		routeType = getIntent().getIntExtra(ArgKeys.NAVIGATION_TRANS_TYPE, 2);
		currentCity = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_CURRENT_CITY);
		String startAddress = getIntent().getStringExtra(ArgKeys.NAVIGATION_ROUTE_START_ADDRESS);
		String endAddress = getIntent().getStringExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS);
		if (routeType == 1) {
			tv_route_line_detail_type.setText("公交");
		} else if (routeType == 3) {
			tv_route_line_detail_type.setText("步行");
		} else {
			tv_route_line_detail_type.setText("驾车");
		}
		tv_route_line_detail_city.setText(currentCity);
		tv_route_line_detail_start.setText(startAddress);
		tv_route_line_detail_end.setText(endAddress);
		// Both lookups run at once and may answer in either order, so each reply writes only its
		// own field and the distance waits for the count.
		searchPoint(startAddress, true);
		searchPoint(endAddress, false);
	}

	/**
	 * 按名称查地点坐标：取同名的提示，没有同名时取第一条
	 */
	private void searchPoint(final String name, final boolean isStart) {
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				if (rCode == 0 && tipList.size() > 0) {// 正确返回
					// The first tip is the fallback. Breaking on an exact name match keeps the
					// earliest such match.
					LatLonPoint point = tipList.get(0).getPoint();
					for (Tip tip : tipList) {
						if (tip.getName().equals(name)) {
							point = tip.getPoint();
							break;
						}
					}
					if (isStart) {
						startPoint = point;
					} else {
						endPoint = point;
					}
				}
				// Counted even when a reply fails or is empty, so a failed lookup still leads to a
				// "not found" message once both have answered.
				searchedCount++;
				if (searchedCount == 2) {
					showDistance();
				}
			}
		});
		try {
			inputTips.requestInputtips(name, currentCity);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	private void showDistance() {
		// The start is checked first, so when both lookups fail only the start message shows.
		if (startPoint == null) {
			tv_route_line_detail_distance.setText("没有找到出发地");
			return;
		}
		if (endPoint == null) {
			tv_route_line_detail_distance.setText("没有找到目的地");
			return;
		}
		// Truncated to whole meters so the format below can split it: 12345 m shows as 12.345千米
		// and 50 m as 0.050千米.
		int distance = (int) AMapUtils.calculateLineDistance(
				new LatLng(startPoint.getLatitude(), startPoint.getLongitude()),
				new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
		// 米换算成千米，保留三位小数
		tv_route_line_detail_distance.setText(String.format("%d.%03d", distance / 1000, distance % 1000) + "千米");
	}

}
