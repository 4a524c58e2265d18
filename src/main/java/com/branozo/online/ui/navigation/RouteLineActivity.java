/*
 * Collects a start address, an optional waypoint and an end address, plus a travel mode. It then
 * opens RouteLineDetailActivity with these as extras. locationClient, mHandler and et_myLocation
 * are not declared here, so they come from the base class. Location starts in onCreate, before the
 * views are looked up. Each address field requests Inputtips suggestions as its text changes.
 * Picking a suggestion only fills in the field's text, so the detail screen receives plain address
 * text and the mode number, not coordinates. The search button reads the start field's tag as the
 * city, so that tag must be set before search is pressed.
 */
package com.branozo.online.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseNavigationActivity;
import com.branozo.online.utility.ArgKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划：输入起点、途经点、终点并选择出行方式
 */
public class RouteLineActivity extends BranozoBaseNavigationActivity implements
		View.OnClickListener {

	private ImageView iv_route_passing;
	private TextView tv_navigation_address_change_2,tv_navigation_route_search;
	private ImageView iv_route_car, iv_route_bus, iv_route_walk, iv_route_start_end_change;
	
	// 出行方式：1 公交，2 驾车，3 步行
	private int routeType = 2;
	private AutoCompleteTextView et_end_address, et_between_address;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_line);
		// sendEmptyMessage only queues the message, so the handler runs after onCreate returns, by
		// which time initialController has found et_myLocation.
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
		setActionBarTitle("路线规划");
		// initialController must run first because initialEvent attaches listeners to the views it
		// finds.
		initialController();
		initialEvent();
	}

	private void initialEvent() {
		iv_route_car.setOnClickListener(this);
		iv_route_bus.setOnClickListener(this);
		iv_route_walk.setOnClickListener(this);
		tv_navigation_route_search.setOnClickListener(this);
		et_end_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				autoCompleted(s, et_end_address);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Empty handler: the widget's default behaviour puts the chosen suggestion's name into the
		// field, and no tip or point is kept.
		et_end_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		et_between_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				autoCompleted(s, et_between_address);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// et_myLocation is the base-class field, assigned in initialController above.
		et_myLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				autoCompleted(s, et_myLocation);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		iv_route_passing.setOnClickListener(this);
		iv_route_start_end_change.setOnClickListener(this);
	}

	private void initialController() {
		iv_route_car = (ImageView) findViewById(R.id.iv_route_car);
		iv_route_bus = (ImageView) findViewById(R.id.iv_route_bus);
		iv_route_walk = (ImageView) findViewById(R.id.iv_route_walk);
		tv_navigation_route_search = (TextView) findViewById(R.id.tv_navigation_route_search);
		tv_navigation_address_change_2 = (TextView) findViewById(R.id.tv_navigation_address_change_2);
		
		et_myLocation = (AutoCompleteTextView) findViewById(R.id.et_myLocation);
		et_between_address = (AutoCompleteTextView) findViewById(R.id.et_between_address);
		et_end_address = (AutoCompleteTextView) findViewById(R.id.et_end_address);
		
		iv_route_passing = (ImageView) findViewById(R.id.iv_route_passing);
		iv_route_start_end_change = (ImageView) findViewById(R.id.iv_route_start_end_change);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_route_passing) {
			// Toggle: showing the waypoint field swaps the icon and hides
			// tv_navigation_address_change_2; pressing again reverses all three.
			if (et_between_address.getVisibility() == View.GONE) {
				et_between_address.setVisibility(View.VISIBLE);
				iv_route_passing.setImageResource(R.drawable.route_passing_shown);
				tv_navigation_address_change_2.setVisibility(View.GONE);
			} else {
				et_between_address.setVisibility(View.GONE);
				iv_route_passing.setImageResource(R.drawable.route_passing_hidden);
				tv_navigation_address_change_2.setVisibility(View.VISIBLE);
			}
		}

		if (v.getId() == R.id.iv_route_start_end_change) {
			// Only the texts swap; the tag read as the city at search stays on the start field.
			// Each setText fires that field's TextWatcher, so one swap sends two suggestion
			// requests.
			String startAddress = et_myLocation.getText().toString();
			String endAddress = et_end_address.getText().toString();
			et_myLocation.setText(endAddress);
			et_end_address.setText(startAddress);
		}

		// Each mode button highlights itself, resets the other two icons and sets routeType using
		// the 1/2/3 mapping above.
		if (v.getId() == R.id.iv_route_car) {
			iv_route_bus.setImageResource(R.drawable.route_bus_normal);
			iv_route_walk.setImageResource(R.drawable.route_walk_normal);
			iv_route_car.setImageResource(R.drawable.route_car_selected);

			routeType = 2;
		}

		if (v.getId() == R.id.iv_route_bus) {
			iv_route_bus.setImageResource(R.drawable.route_bus_selected);
			iv_route_walk.setImageResource(R.drawable.route_walk_normal);
			iv_route_car.setImageResource(R.drawable.route_car_normal);

			routeType = 1;
		}

		if (v.getId() == R.id.iv_route_walk) {
			iv_route_bus.setImageResource(R.drawable.route_bus_normal);
			iv_route_walk.setImageResource(R.drawable.route_walk_selected);
			iv_route_car.setImageResource(R.drawable.route_car_normal);

			routeType = 3;
		}
		
		if (v.getId() == R.id.tv_navigation_route_search) {
			Intent routeLineDetailIntent = new Intent(mContext,
					RouteLineDetailActivity.class);
			
			routeLineDetailIntent.putExtra(ArgKeys.NAVIGATION_TRANS_TYPE, routeType);
			
			//出发地城市
			routeLineDetailIntent.putExtra(ArgKeys.NAVIGATION_AMAP_CURRENT_CITY, et_myLocation.getTag().toString());
			//出发地地址
			routeLineDetailIntent.putExtra(ArgKeys.NAVIGATION_ROUTE_START_ADDRESS, et_myLocation.getText().toString());
			//目的地址
			routeLineDetailIntent.putExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS, et_end_address.getText().toString());
			startActivity(routeLineDetailIntent);
		}
	}
	
	/**
	 * 自动填充
	 */
	private void autoCompleted(CharSequence s, final AutoCompleteTextView autoCompleteTextView) {
		// Like RouteAddressActivity's version, but it keeps no tip list, so only names reach the
		// dropdown. Every keystroke sends a new request with the city fixed to 上海.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// A non-zero rCode leaves the field's earlier suggestions in place.
						if (rCode == 0) {// 正确返回
							List<String> listString = new ArrayList<String>();
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(),
									R.layout.route_inputs, listString);
							// The adapter is set on whichever field triggered the request, so
							// start, waypoint and end each keep their own suggestions.
							autoCompleteTextView.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
					}
				});
		try {
			inputTips.requestInputtips(newText, "上海");
		} catch (final AMapException e) {
			// Only logged; the field keeps its previous dropdown.
			e.printStackTrace();
		}
	}

}
