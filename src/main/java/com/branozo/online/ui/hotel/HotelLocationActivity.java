/*
 * Lets the user pick a hotel search keyword for one city and sends it back to the caller as the
 * activity result. Keywords come from four grids and from a list of server suggestions that
 * refreshes as the user types. The grids are saved history, commercial areas and landmarks fetched
 * from the server, and a fixed brand list. Every pick is first added to a comma-separated history
 * string stored per city in preferences, and that string fills the history grid next time. The
 * commercial and landmark grids show seven entries plus an arrow cell that expands or collapses
 * them.
 */
package com.branozo.online.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.adapater.HotelLocationAdapater;
import com.branozo.online.adapater.SingleItemAdapter;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.HotelLocationSeachHistory;
import com.branozo.online.entity.hotelbean.HotelHttpEntity;
import com.branozo.online.entity.hotelbean.HotelLocationKeyEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.xgridview.XGridView;
import com.branozo.online.widget.xscrollView.VerticalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import netbase.RequestCallback;

public class HotelLocationActivity extends BranozoBaseActivity {

	private XGridView xgv_hotel_location_history, xgv_hotel_location_commerical,
			xgv_hotel_location_landmark, xgv_hotel_location_brand;
	private VerticalScrollView vsv_hotel_location;
	/**
	 * hotelNames holds the suggestions from the latest successful name search, in the same order
	 * as the rows of lv_hotelNames.
	 */
	private List<String> locationHistories, hotelNames, hotBrands;
	/**
	 * Reassigned by every grid binding, so it only refers to the adapter created most recently and
	 * cannot be used to reach one particular grid.
	 */
	private HotelLocationAdapater baseAdapater;
	/**
	 * Kept so the arrow-cell handlers can reach the full commercial and landmark lists; it is set
	 * only after the location request succeeds.
	 */
	private HotelHttpEntity.HotelSearchLocationResponseBody responseBody;
	/**
	 * false means the grid is collapsed to seven entries and a down arrow; loadmoreLocations flips
	 * these values.
	 */
	private boolean isLoadmoreCommerical = false, isLoadmoreLandmark = false;
	private ListView lv_hotelNames;
	private SingleItemAdapter singleItemAdapter;
	private EditText et_hotel_name;
	private ImageView iv_hotel_location_delete;
	private HotelLocationSeachHistory hotelLocationSeachHistory;
	private String cityCode, locationName;
	private View quick_call_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_location);

		locationName = getIntent().getStringExtra(
				ArgKeys.HOTEL_LOCATION_CITY_NAME);
		setActionBarTitle(locationName);

		// Views are looked up before listeners are attached to them. cityCode and the preferences
		// are read later, which works because the listeners only run on later user events.
		initialController();
		initialEvent();
		cityCode = getIntent()
				.getStringExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE);
		hotelLocationSeachHistory = HotelLocationSeachHistory
				.getPrefs(mApplicationBranozoOnline);
		// The history list must exist before setDefaultValue fills it.
		locationHistories = new ArrayList<String>();
		setBrand();
		this.getdata();
		this.setQuickCall(this.quick_call_view);
		setDefaultValue();
	}

	private void initialEvent() {
		lv_hotelNames.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position", position + "");
				// The row position indexes the suggestions from the last successful search, the
				// same list the adapter was built from.
				String hotelname = hotelNames.get(position);
				String locationNameHisotry = hotelLocationSeachHistory
						.getGlobalString(cityCode);
				if (!TextUtils.isEmpty(locationNameHisotry)) {
					// A name is added unless it is already one of the comma-separated entries.
					if (!Arrays.asList(locationNameHisotry.split(",")).contains(hotelname))
						locationNameHisotry = locationNameHisotry + ","
								+ hotelname;
				} else {
					// The first entry is followed by three literal "null" placeholders, which
					// setDefaultValue skips when reading; e.g. choosing A and then B stores
					// "A,null,null,null,B", and the history grid shows A and B.
					locationNameHisotry = hotelname + ",null,null,null";
				}
				hotelLocationSeachHistory.putString(cityCode,
						locationNameHisotry);
				returnLocation(hotelname);
			}
		});
		// When the finger lifts, the quick-call view is hidden while the content keeps scrolling
		// and shown again once the scroll position stops changing.
		vsv_hotel_location.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;
			// Only used as the what code that tags this handler's messages.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// An unchanged scroll position since the previous check means scrolling
						// has stopped, so the quick-call view returns.
						if (lastY == scroller.getScrollY()) {
							// 停止滚动
							quick_call_view.setVisibility(View.VISIBLE);
						} else {
							// Still moving, so this polls again after 1 ms, records the new
							// position and keeps the quick-call view hidden.
							handler.sendMessageDelayed(handler.obtainMessage(
									touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
							quick_call_view.setVisibility(View.GONE);
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				int y = (int) event.getRawY();
				switch (eventaction) {
				case MotionEvent.ACTION_UP: // 抬起
					// After the finger lifts, polling starts 5 ms later with the scroll view as
					// the message object.
					handler.sendMessageDelayed(handler.obtainMessage(
							touchEventId, v), 5);
					break;
				}
				// Returning false leaves the event to the scroll view, so normal scrolling still
				// happens.
				return false;
			}
		});
	}

	private void setDefaultValue() {
		String locationHistory = hotelLocationSeachHistory
				.getGlobalString(cityCode);
		// The stored value is split on commas, and empty pieces and "null" placeholders are
		// dropped, so only real keywords reach the grid.
		String[] locationHistoryArr = locationHistory.split(",");
		for (int i = 0; i < locationHistoryArr.length; i++) {
			if (!TextUtils.isEmpty(locationHistoryArr[i])
					&& !locationHistoryArr[i].equals("null"))
				locationHistories.add(locationHistoryArr[i]);
		}
		baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
				locationHistories);
		xgv_hotel_location_history.setAdapter(baseAdapater);
		xgv_hotel_location_history
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A cell with a tag is not a keyword, so only untagged cells are recorded
						// and returned; the statistics event is sent for every click either way.
						if (view.getTag() == null) {
							String locationName = ((TextView) view).getText()
									.toString();
							String locationNameHisotry = hotelLocationSeachHistory
									.getGlobalString(cityCode);
							if (!TextUtils.isEmpty(locationNameHisotry)) {
								if (!Arrays.asList(locationNameHisotry.split(","))
										.contains(locationName)) {
									locationNameHisotry = locationNameHisotry
											+ "," + locationName;
								}
							} else {
								locationNameHisotry = locationName
										+ ",null,null,null";
							}
							hotelLocationSeachHistory.putString(cityCode,
									locationNameHisotry);
							returnLocation(locationName);
						}
						StatService.onEvent(mContext,
								"click_hotel_location_key", "选择酒店关键字列表", 1);
					}
				});
	}

	private void initialController() {
		xgv_hotel_location_history = (XGridView) findViewById(R.id.gv_hotel_location_history);
		xgv_hotel_location_commerical = (XGridView) findViewById(R.id.gv_hotel_location_commerical);
		xgv_hotel_location_landmark = (XGridView) findViewById(R.id.gv_hotel_location_landmark);
		xgv_hotel_location_brand = (XGridView) findViewById(R.id.gv_hotel_location_brand);
		et_hotel_name = (EditText) findViewById(R.id.et_hotel_location_name);
		quick_call_view = findViewById(R.id.quick_call_view);
		lv_hotelNames = (ListView) findViewById(R.id.lv_hotel_location_names);
		iv_hotel_location_delete = (ImageView) findViewById(R.id.iv_hotel_location_delete);
		iv_hotel_location_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_hotel_name.setText("");
			}
		});
		et_hotel_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable ed) {
				// Every edit logs a statistics event, including clearing the field; non-empty text
				// also sends one suggestion request per change.
				StatService.onEvent(mContext, "search_hotel_name", "酒店关键字查询", 1);
				if (!TextUtils
						.isEmpty(et_hotel_name.getText().toString())) {
					lv_hotelNames.setVisibility(View.VISIBLE);
					showHotelNames(et_hotel_name.getText().toString());
				} else {
					// Empty text hides the suggestion list without clearing its adapter.
					lv_hotelNames.setVisibility(View.GONE);
				}
			}
		});
		vsv_hotel_location = (VerticalScrollView) findViewById(R.id.vsv_hotel_location);
	}

	private void showHotelNames(String key) {
		HotelLocationKeyEntity.HotelKeyRequestBody hotelKeyRequestBody = new HotelLocationKeyEntity.HotelKeyRequestBody();
		// cityCode must be a decimal integer string here, because Integer.parseInt throws
		// NumberFormatException otherwise.
		hotelKeyRequestBody.cityId = Integer.parseInt(cityCode);
		hotelKeyRequestBody.key = key;
		BranozoOnlineServerProxy.getInstance().getHotelNames(
				hotelKeyRequestBody, new RequestCallback() {

					@Override
					public void onSuccess(Object obj) {
						HotelLocationKeyEntity.HotelKeySearchResponseBody result = (HotelLocationKeyEntity.HotelKeySearchResponseBody) obj;
						// Only result 0 replaces the suggestions; other codes, errors and failures
						// leave the list as it was.
						if (result.result == 0) {
							// hotelNames and the adapter come from the same list, so a row click
							// maps to the right name.
							hotelNames = result.data;
							singleItemAdapter = new SingleItemAdapter(
									result.data, mLayoutInflater, mContext,
									mActivity);
							lv_hotelNames.setAdapter(singleItemAdapter);
						}
					}

					@Override
					public void onError(Object obj) {

					}

					@Override
					public void onFailure(String error) {

					}
				});
	}

	/**
	 * A fixed list of eleven brand keywords; clicks on them are recorded in history and returned
	 * like any other keyword.
	 */
	private void setBrand() {
		hotBrands = new ArrayList<String>();
		hotBrands.add("如家");
		hotBrands.add("汉庭");
		hotBrands.add("莫泰");
		hotBrands.add("锦江之星");
		hotBrands.add("格林豪泰");
		hotBrands.add("7天");
		hotBrands.add("速8");
		hotBrands.add("全季");
		hotBrands.add("布丁");
		hotBrands.add("万丽");
		hotBrands.add("99旅馆");
		baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
				hotBrands);
		xgv_hotel_location_brand.setAdapter(baseAdapater);
		xgv_hotel_location_brand
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view.getTag() == null) {
							String locationName = ((TextView) view).getText()
									.toString();
							String locationNameHisotry = hotelLocationSeachHistory
									.getGlobalString(cityCode);
							if (!TextUtils.isEmpty(locationNameHisotry)) {
								if (!Arrays.asList(locationNameHisotry.split(","))
										.contains(locationName)) {
									locationNameHisotry = locationNameHisotry
											+ "," + locationName;
								}
							} else {
								locationNameHisotry = locationName
										+ ",null,null,null";
							}
							hotelLocationSeachHistory.putString(cityCode,
									locationNameHisotry);
							returnLocation(locationName);
						}
					}
				});
	}

	/**
	 * Requests the commercial and landmark lists for the city; both grids are bound only on
	 * success, and errors and failures are just logged.
	 */
	private void getdata() {
		HotelHttpEntity.HotelSearchLocationRequestBody body = new HotelHttpEntity.HotelSearchLocationRequestBody();
		body.cityCode = cityCode;
		BranozoOnlineServerProxy.getInstance().requestHotelSearchLocation(body,
				new RequestCallback() {
					@Override
					public void onSuccess(Object obj) {
						responseBody = (HotelHttpEntity.HotelSearchLocationResponseBody) obj;
						bindCommerical(responseBody.locationInfos.commerical);
						bindLandmark(responseBody.locationInfos.landmark);
					}

					@Override
					public void onError(Object obj) {
						Log.e("obj", obj.toString());
					}

					@Override
					public void onFailure(String error) {
						Log.e("obj_failure", error);
					}
				});
	}

	private void bindCommerical(List<String> locationInfos) {
		/** 是否显示加载更多按钮 */
		locationInfos = setLittleShow(locationInfos);
		baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
				locationInfos);
		xgv_hotel_location_commerical.setAdapter(baseAdapater);
		xgv_hotel_location_commerical
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view.getTag() == null) {
							String locationName = ((TextView) view).getText()
									.toString();
							String locationNameHisotry = hotelLocationSeachHistory
									.getGlobalString(cityCode);
							if (!TextUtils.isEmpty(locationNameHisotry)) {
								if (!Arrays.asList(locationNameHisotry.split(","))
										.contains(locationName)) {
									locationNameHisotry = locationNameHisotry
											+ "," + locationName;
								}
							} else {
								locationNameHisotry = locationName
										+ ",null,null,null";
							}
							hotelLocationSeachHistory.putString(cityCode,
									locationNameHisotry);
							returnLocation(locationName);
						} else if (view.getTag().equals("moreLoad")) {
							loadmoreLocations(1,
									responseBody.locationInfos.commerical,
									isLoadmoreCommerical,
									xgv_hotel_location_commerical);
						}
					}
				});
	}

	/**
	 * Reuses the launching intent as the result, so its extras go back to the caller along with
	 * the chosen keyword, and then closes the screen.
	 */
	private void returnLocation(String hotelname) {
		Intent intentLocation = getIntent();
		intentLocation.putExtra(ArgKeys.HOTEL_LOCATION_SELECTED, hotelname);
		setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intentLocation);
		finish();
	}

	/**
	 * Swaps a grid between its full list and its first seven entries. A fresh adapter is set on
	 * the given grid each time, and the new state is written to the flag chosen by fromTag.
	 */
	private void loadmoreLocations(int fromTag, List<String> locations,
			boolean isLoadmore, GridView xgv_location) {
		boolean isLoad = false;
		if (!isLoadmore) {
			isLoad = true;
			// Index 7 holds the down arrow that setLittleShow or an earlier collapse inserted, so
			// removing it leaves the real entries. An up arrow is appended only if the last entry
			// is not already an image tag.
			locations.remove(7);
			int size = locations.size();
			if (!locations.get(size - 1).contains("img")) {
				locations
						.add(" <img src='" + R.drawable.hotel_up_arrow + "'/> ");
			}
			baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
					locations);
			xgv_location.setAdapter(baseAdapater);
		} else {
			isLoad = false;
			List<String> list = new ArrayList<String>();
			// Adding to this sub-list view inserts the down arrow into locations itself at index 7
			// and keeps the up arrow at the end; e.g. a0..a9 plus the up arrow become a0..a6,
			// down, a7..a9, up.
			list = locations.subList(0, 7);
			list.add(" <img src='" + R.drawable.hotel_down_arrow + "'/> ");
			baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
					list);
			xgv_location.setAdapter(baseAdapater);
		}
		// fromTag 1 is the commercial grid and 2 the landmark grid; isLoadmore is a copied value,
		// so the field must be written here.
		if (fromTag == 1)
			this.isLoadmoreCommerical = isLoad;
		if (fromTag == 2)
			this.isLoadmoreLandmark = isLoad;
	}

	private void bindLandmark(List<String> landmark) {
		landmark = setLittleShow(landmark);
		baseAdapater = new HotelLocationAdapater(mContext, mLayoutInflater,
				landmark);
		xgv_hotel_location_landmark.setAdapter(baseAdapater);
		xgv_hotel_location_landmark
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view.getTag() == null) {
							String locationName = ((TextView) view).getText()
									.toString();
							String locationNameHisotry = hotelLocationSeachHistory
									.getGlobalString(cityCode);
							if (!TextUtils.isEmpty(locationNameHisotry)) {
								if (!Arrays.asList(locationNameHisotry.split(","))
										.contains(locationName)) {
									locationNameHisotry = locationNameHisotry
											+ "," + locationName;
								}
							} else {
								locationNameHisotry = locationName
										+ ",null,null,null";
							}
							hotelLocationSeachHistory.putString(cityCode,
									locationNameHisotry);
							returnLocation(locationName);
						} else if (view.getTag().equals("moreLoad")) {
							loadmoreLocations(2,
									responseBody.locationInfos.landmark,
									isLoadmoreLandmark,
									xgv_hotel_location_landmark);
						}
					}
				});
	}

	/**
	 * Lists of eight or fewer entries are shown whole. Longer ones return a view of the first
	 * seven plus a down arrow, and because subList is backed by the original, the arrow also lands
	 * in the original at index 7. With a0..a9 the grid shows a0..a6 and the arrow, while the
	 * original becomes a0..a6, arrow, a7..a9, the layout loadmoreLocations expects.
	 */
	private List<String> setLittleShow(List<String> locations) {
		if (locations.size() > 8) {
			int size = locations.size();
			List<String> list = new ArrayList<String>();
			list = locations.subList(0, 7);
			// The arrow entry is an HTML image tag holding the drawable resource id;
			// loadmoreLocations looks for its "img" text.
			list.add(" <img src='" + R.drawable.hotel_down_arrow + "'/> ");
			return list;
		} else {
			return locations;
		}
	}
}
