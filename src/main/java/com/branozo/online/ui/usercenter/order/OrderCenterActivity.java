/*
 * Order hub screen that sends each order-type tap to its list screen, or to LoginActivity when the
 * user is not logged in. The login flag is read from stored user prefs in onResume, so a login
 * finished elsewhere counts as soon as this screen returns. Train orders skip the login check and
 * open an external page in TravelActivity.
 */
package com.branozo.online.ui.usercenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.ui.usercenter.login.LoginActivity;
import com.branozo.online.ui.usercenter.order.flight.FlightOrderListActivity;
import com.branozo.online.ui.usercenter.order.hotel.HotelOrderCenterActivity;
import com.branozo.online.ui.usercenter.order.trip.TripOrderListActivity;
import com.branozo.online.utility.ArgKeys;

/**
 * 订单中心
 */
public class OrderCenterActivity extends BranozoBaseActivity {
	/**
	 * Gates the hotel, flight and travel handlers; it is false until the first onResume.
	 */
	private boolean hasLogined;
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_order_center_activity);
		setActionBarTitle("订单中心");
		// Must be set here because onResume reads it, and onCreate always runs first.
		userInfos = UserInfos.getPrefs(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume rather than once, so returning from LoginActivity enables the
		// order screens.
		hasLogined = userInfos.getGlobalBoolean(UserInfos.UserHasLogin);
	}

	public void hotelOrder(View v) {
		if (hasLogined)
			startIActivity(HotelOrderCenterActivity.class); // 酒店订单
		else startIActivity(LoginActivity.class);
	}

	public void flightOrder(View v) {
		if (hasLogined)
			startIActivity(FlightOrderListActivity.class); // 机票入口
		else startIActivity(LoginActivity.class);
	}

	public void travelOrder(View v) {
		if (hasLogined) {
			startIActivity(TripOrderListActivity.class); // 旅游
		} else{
			startIActivity(LoginActivity.class);
		}
		
	}

	public void trainOrder(View v) {
		// Unlike the other handlers, it logs an analytics event and never checks hasLogined.
		StatService.onEvent(mContext, "go_train", "火车票模块", 1);
		orgWebView("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx#User/login");
	}

	/**
	 * Hands the URL to TravelActivity under ArgKeys.HOME_PAGE_URL for that screen to read.
	 */
	private void orgWebView(String url) {
		Intent intent = new Intent(mContext, TravelActivity.class);
		intent.putExtra(ArgKeys.HOME_PAGE_URL, url);
		startActivity(intent);
	}
}
