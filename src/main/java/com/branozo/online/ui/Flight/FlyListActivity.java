/*
 * Shows the flight search results for one leg of a trip and lets the user move the search date,
 * open a calendar filter, or pick a flight to see its details. A single shared search request
 * body, read from the launching intent, holds the dates and cities; every date change edits it,
 * then getData re-queries the flight proxy and setControllerValue redraws the date bar. When the
 * screen shows the return leg, getData swaps in the return date and reverses the cities only for
 * the request, then puts them back. onCreate must bind views and load the intent values before the
 * title and the first query use them.
 */
package com.branozo.online.ui.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.adapater.FlyTicketListAdpater;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.businesscompent.fly.FlyServerProxy;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.clendar.NewClendarActivity;
import com.branozo.online.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import netbase.RequestCallback;

public class FlyListActivity extends BranozoBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView xlv_flies;
	private FlyTicketListAdpater adpater;
	private TextView tv_go_flight_date;
	private TextView tv_flight_front_date;
	private TextView tv_flight_next_date;
	private TextView tv_back_flight_date;
	private LinearLayout ll_flight_filter_show;

	/**
	 * Search parameters shared by every query and by the detail screen; outside getData it always
	 * holds the outbound date and cities, with retDate as the return date.
	 */
	private FlySearchEntity.FlySearchRequestBody requestBody;
	/**
	 * Arrival time of the chosen outbound flight as "HH:mm", used to reject return flights that
	 * leave too soon on the same day.
	 */
	private String goArriveTime;

	private String title;
	private TextView tv_no_flights;
	private boolean needRound;
	private DateEntity departDateEntity;
	private DateEntity roundDateEntity;
	/**
	 * Token from the latest non-empty search response, forwarded to the detail screen with the
	 * chosen product.
	 */
	private String token;
	// 判断是否是从回程界面跳转过来
	private FlyTravelInfo flyTravelInfo;
	// 判断如果是回程后 出发日期需要赋值,，因为出发日期被赋值成回程日期了
	private String savedDepDate;

	/**
	 * The order matters: views are found before listeners are set, setDefaultValue loads
	 * requestBody and needRound before setActivityTitle and getData read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_list);
		title = getIntent().getStringExtra(ArgKeys.FLY_CITY_CITY);
		flyTravelInfo = (FlyTravelInfo) getIntent().getSerializableExtra(ArgKeys.FLY_TRAVEL_INFO);
		goArriveTime = getIntent().getStringExtra(ArgKeys.FLY_GO_ARRIVE_TIME);
		initialController();
		initialEvent();
		setDefaultValue();
		setActivityTitle();
		getData();
	}

	/**
	 * The application-wide page title is set from the first list screen's title and kept
	 * afterwards, so the return-leg screen shows the same main title; the subtitle marks which leg
	 * is shown, and a one-way search replaces the title with this screen's own.
	 */
	private void setActivityTitle() {
		if (TextUtils.isEmpty(ApplicationBranozoOnline.getInstance().flight_page_title)) {
			ApplicationBranozoOnline.getInstance().flight_page_title = title;
		}
		setActionBarTitle(ApplicationBranozoOnline.getInstance().flight_page_title);
		if (flyTravelInfo.isFromBackView) {
			setActionbarSubTitle("(" + Constants.Fly_Round + ")", 0);
		} else {
			if (needRound) {
				setActionbarSubTitle("(" + Constants.Fly_Depart + ")", 0);
			} else {
				setActionBarTitle(title);
			}
		}
	}

	/**
	 * Runs on first load and after every date change, refresh or calendar result; the request is
	 * temporarily turned into the return leg when needed.
	 */
	private void getData() {

		// 如果是回程日期赋值
		savedDepDate = requestBody.depDate;
		// Return leg: the request searches on the return date and from the destination back to the
		// origin.
		if (flyTravelInfo.isFromBackView) {
			requestBody.depDate = requestBody.retDate;
			String desCity = requestBody.dstCity;
			requestBody.dstCity = requestBody.orgCity;
			requestBody.orgCity = desCity;
		}
		// Each callback path ends with stopLoad so the pull-to-refresh indicator is cleared
		// whatever the outcome.
		FlyServerProxy.getInstance().getFlyTicketInfos(requestBody, new RequestCallback() {

			@Override
			public void onSuccess(Object successEntity) {
				tv_no_flights.setVisibility(View.GONE);
				xlv_flies.setVisibility(View.VISIBLE);
				FlySearchEntity.FlySearchResponseBody responseBody = (FlySearchEntity.FlySearchResponseBody) successEntity;
				// A fresh adapter replaces the old one on each success; an empty product list
				// shows the empty view instead and leaves pull-to-refresh on so the user can
				// retry.
				if (responseBody.products != null && responseBody.products.size() > 0) {
					token = responseBody.token;
					adpater = new FlyTicketListAdpater(mLayoutInflater, responseBody.products, mContext);
					xlv_flies.setAdapter(adpater);
				} else {
					xlv_flies.setPullRefreshEnable(true);
					tv_no_flights.setVisibility(View.VISIBLE);
					xlv_flies.setVisibility(View.GONE);
				}
				stopLoad();
			}

			@Override
			public void onError(Object errorEntity) {
				// Shows the server error text in the empty view but leaves the list visibility as
				// it was.
				showError();
				stopLoad();
			}

			@Override
			public void onFailure(String errorMsg) {
				// Network failure is shown the same way as an empty result.
				xlv_flies.setPullRefreshEnable(true);
				tv_no_flights.setVisibility(View.VISIBLE);
				xlv_flies.setVisibility(View.GONE);
				stopLoad();
			}
		}, mContext, true);

		// 如果是回程日期赋值
		if (flyTravelInfo.isFromBackView) {
			// Restores the outbound date and swaps the cities back right after the request call,
			// so later date edits and the detail screen see the outbound values.
			if (flyTravelInfo.isFromBackView) {
				requestBody.depDate = savedDepDate;
				String desCity = requestBody.dstCity;
				requestBody.dstCity = requestBody.orgCity;
				requestBody.orgCity = desCity;
			}
		}
	}

	/**
	 * Reuses the empty-result label to show the server error message.
	 */
	private void showError() {
		tv_no_flights.setVisibility(View.VISIBLE);
		tv_no_flights.setText(Constants.Server_Error_Message);
	}

	private void initialEvent() {
		// Both pull directions start disabled; refresh is only turned on after an empty or failed
		// search.
		xlv_flies.setPullLoadEnable(false);
		xlv_flies.setPullRefreshEnable(false);
		xlv_flies.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断用户回程界面选的时间是否小于去程的座位时间
				if (flyTravelInfo.isFromBackView) {
					// The list position is one ahead of the adapter index, hence position - 1. The
					// departure time's characters 11 to 16 are taken as "HH:mm", e.g. "08:30"
					// becomes 830.
					String returnDepartHourMinute = adpater.getItem(position - 1).flights.get(0).depTime.substring(11, 16);
					returnDepartHourMinute = returnDepartHourMinute.replace(":", "");
					int returnDepartTime = Integer.parseInt(returnDepartHourMinute);
					// 加上三个小时后再和回程时间进行比较
					int goArriveTimeNum = Integer.parseInt(goArriveTime.replace(":", "")) + 300;
					if (requestBody.depDate.equals(requestBody.retDate) && returnDepartTime < goArriveTimeNum) {
						ToastUtil.show("回程时间选择有误", Toast.LENGTH_LONG);
						return;
					}
				}
				Intent intent = new Intent(mContext, FlightDetailActivity.class);
				Log.e("position", "" + position);
				// The detail screen receives the product, the outbound date, the token and the
				// trip state so it can continue the booking.
				intent.putExtra(ArgKeys.FLY_PRICE_DETAIL, adpater.getItem(position - 1));
				intent.putExtra(ArgKeys.FLY_NEED_ROUND, needRound);
				intent.putExtra(ArgKeys.FILTER_FLY_DATE_DETAIL, requestBody.depDate);
				intent.putExtra(ArgKeys.FLY_POLICE_TOKEN, token);
				intent.putExtra(ArgKeys.FLY_CITY_CITY, title);// 出发城市
				intent.putExtra(ArgKeys.FLY_PRODUCT_ID, adpater.getItem(position - 1).productId);
				intent.putExtra(ArgKeys.FLY_TRAVEL_INFO, flyTravelInfo);
				// Only the outbound leg of a round trip passes the search and return date on, so
				// the next step can search the return leg.
				if (needRound && !flyTravelInfo.isFromBackView) {
					intent.putExtra(ArgKeys.FLY_SEARCH_PARAM, requestBody);
					intent.putExtra(ArgKeys.FLY_ROUND_DATE, roundDateEntity);
				}
				startActivity(intent);
			}
		});
		tv_flight_front_date.setOnClickListener(this);
		tv_flight_next_date.setOnClickListener(this);
		ll_flight_filter_show.setOnClickListener(this);
		xlv_flies.setXListViewListener(this);

	}

	private void initialController() {
		xlv_flies = (XListView) findViewById(R.id.xlv_flies);
		tv_go_flight_date = (TextView) findViewById(R.id.tv_go_flight_date);
		tv_flight_front_date = (TextView) findViewById(R.id.tv_flight_front_date);
		tv_flight_next_date = (TextView) findViewById(R.id.tv_flight_next_date);
		tv_back_flight_date = (TextView) findViewById(R.id.tv_back_flight_date);
		ll_flight_filter_show = (LinearLayout) findViewById(R.id.ll_flight_filter_show);
		tv_no_flights = (TextView) findViewById(R.id.tv_no_flights);
	}

	/**
	 * Must run before setActivityTitle and getData, which read needRound and requestBody.
	 */
	private void setDefaultValue() {
		requestBody = (FlySearchEntity.FlySearchRequestBody) getIntent().getSerializableExtra(ArgKeys.FLY_SEARCH_PARAM);
		needRound = getIntent().getBooleanExtra(ArgKeys.FLY_NEED_ROUND, false);
		departDateEntity = new DateEntity();
		roundDateEntity = (DateEntity) getIntent().getSerializableExtra(ArgKeys.FLY_ROUND_DATE);
		setControllerValue();
	}

	/**
	 * The return date label is shown for round trips and the return leg; nothing here hides it
	 * again.
	 */
	private void setControllerValue() {
		tv_go_flight_date.setText(requestBody.depDate);
		tv_back_flight_date.setText(requestBody.retDate);
		setFrontDateController();
		// 往返
		if (needRound || flyTravelInfo.isFromBackView) {
			tv_back_flight_date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dates are "yyyy-MM-dd" strings turned into yyyyMMdd integers so equality and order compare
	 * as numbers. Outbound: the previous-day button is disabled when the date is today. Return
	 * leg: disabled when the return date equals the outbound date.
	 */
	private void setFrontDateController() {
		int currentDateNumber = Integer.parseInt(Utility.getCurrentTime().replace("-", ""));
		// 如果出发日期是今天则不可点击
		if (flyTravelInfo.isFromBackView == false && currentDateNumber == Integer.parseInt(requestBody.depDate.replace("-", ""))) {
			tv_flight_front_date.setEnabled(false);
			tv_flight_front_date.setTextColor(getResources().getColor(R.color.common_color_light_gray));
		} else if (flyTravelInfo.isFromBackView && Integer.parseInt(requestBody.retDate.replace("-", "")) == Integer.parseInt(requestBody.depDate.replace("-", ""))) {
			tv_flight_front_date.setEnabled(false);
			tv_flight_front_date.setTextColor(getResources().getColor(R.color.common_color_light_gray));
		} else {
			tv_flight_front_date.setEnabled(true);
			tv_flight_front_date.setTextColor(getResources().getColor(R.color.fly_date_next));
		}
	}

	@Override
	public void onClick(View v) {

		// Opens the calendar with the current outbound and return dates; the choice comes back in
		// onActivityResult.
		if (v.getId() == R.id.ll_flight_filter_show) {
			Intent intent = new Intent(mContext, NewClendarActivity.class);
			List<FilterDateEntity> listDates = getFilterDateEntities();
			intent.putExtra(ArgKeys.FILTER_FLY_DATE, (Serializable) listDates);
			startActivityForResult(intent, ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT);
		}
		// Previous day moves the return date on the return leg and the outbound date otherwise,
		// then re-queries and redraws.
		if (v.getId() == R.id.tv_flight_front_date) {
			if (flyTravelInfo.isFromBackView) {
				setReDate();
			} else {
				setDepartDate();
			}
			Log.e("d_r", requestBody.depDate + "; " + requestBody.retDate);

			getData();
			setControllerValue();
		}
		// Next day always re-enables the previous-day button first, since it may have been
		// disabled at the earlier date.
		if (v.getId() == R.id.tv_flight_next_date) {
			// 可能从前一天过来时候 按钮被影藏了，所以这里要打开
			tv_flight_front_date.setEnabled(true);
			tv_flight_front_date.setTextColor(getResources().getColor(R.color.fly_date_next));
			Calendar nextDateCalendar;
			if (flyTravelInfo.isFromBackView) {
				nextDateCalendar = Utility.StringToDate(requestBody.retDate + " 00:00:00");
			} else {
				nextDateCalendar = Utility.StringToDate(requestBody.depDate + " 00:00:00");
			}
			// One day is added to the date of the leg being shown.
			String newDesDate = Utility.getDate(Utility.addDate(nextDateCalendar, 1));
			if (flyTravelInfo.isFromBackView) {
				requestBody.retDate = newDesDate;
			} else {
				// For a round trip the outbound date may not pass the return date; the toast is
				// shown and no query is made. For one way the return date follows the outbound
				// date.
				int newDateNumber = Integer.parseInt(newDesDate.replace("-", ""));
				// 要判断需要往返时候出发日期要小于返回日期
				if (needRound && newDateNumber > Integer.parseInt(requestBody.retDate.replace("-", ""))) {
					ToastUtil.show(String.format(Constants.Date_Filter_FLY_DEPART_Error_Message, "出发"));
					return;
				}
				requestBody.depDate = newDesDate;
				if (!needRound) {
					requestBody.retDate = newDesDate;
				}
			}

			getData();
			setControllerValue();
		}
	}

	/**
	 * Moves the return date back one day; if the computed date is contained in the current string
	 * the button is disabled and the date is left unchanged.
	 */
	private void setReDate() {
		String newRetDate = Utility.getDate(Utility.addDate(Utility.StringToDate(requestBody.retDate + " 00:00:00"), -1));
		if (requestBody.retDate.contains(newRetDate)) {
			tv_flight_front_date.setEnabled(false);
		} else {
			requestBody.retDate = newRetDate;
		}
	}

	/**
	 * Same as setReDate but for the outbound date.
	 */
	private void setDepartDate() {
		String newDepDate = Utility.getDate(Utility.addDate(Utility.StringToDate(requestBody.depDate + " 00:00:00"), -1));
		if (requestBody.depDate.contains(newDepDate)) {
			tv_flight_front_date.setEnabled(false);
		} else {
			requestBody.depDate = newDepDate;
		}
	}

	/**
	 * Splits the "yyyy-MM-dd" outbound date at fixed positions into year, month and day, reusing
	 * one DateEntity, then builds the calendar's preset date list.
	 */
	private List<FilterDateEntity> getFilterDateEntities() {
		departDateEntity.year = Integer.parseInt(requestBody.depDate.substring(0, 4));
		departDateEntity.month = Integer.parseInt(requestBody.depDate.substring(5, 7));
		departDateEntity.date = Integer.parseInt(requestBody.depDate.substring(8, 10));

		return FlyBusessCompent.getFilterDateEntities(departDateEntity, roundDateEntity, needRound, flyTravelInfo.isFromBackView);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returned date is applied by its type tag, return or depart; with both present, both
		// fields are updated before one re-query.
		if (requestCode == ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
			List<FilterDateEntity> selectedDates = (List<FilterDateEntity>) data.getSerializableExtra(ArgKeys.FILTER_SELECTED_DATE);
			for (FilterDateEntity filterDateEntity : selectedDates) {
				if (filterDateEntity.type.equals(Constants.Fly_Round)) {
					requestBody.retDate = filterDateEntity.date;
					Log.e("retDate", requestBody.retDate);
				}
				if (filterDateEntity.type.equals(Constants.Fly_Depart)) {
					requestBody.depDate = filterDateEntity.date;
					Log.e("depDate", requestBody.depDate);
				}
			}
			getData();
			setControllerValue();
		}

	}

	/**
	 * Pull-to-refresh repeats the current search without changing any date.
	 */
	@Override
	public void onRefresh() {
		getData();
		setControllerValue();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends both indicators, since the callbacks do not track which one was active.
	 */
	private void stopLoad() {
		xlv_flies.stopRefresh();
		xlv_flies.stopLoadMore();
	}
}
