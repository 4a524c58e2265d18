/*
 * Lets the user pick a navigation destination from saved history, from typed-ahead place
 * suggestions, or from the current device location. It hands the choice back to the caller as
 * activity result data: a hyphen-joined "text-latitude-longitude" string. Each text change sends
 * an Inputtips request; its response replaces both the dropdown adapter and `tips`, which the
 * dropdown's item-click listener then searches by name. Location fixes come in through
 * onLocationChanged and are posted to mHandler, which builds the result and stops locating.
 * Suggestion and location picks are added to a comma-separated history in UserInfos, and
 * setDefaultValue reads that history back on the next launch.
 */
package com.branozo.online.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.branozo.online.R;
import com.branozo.online.adapater.RouteHistoryAdapater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置导航目的地址：历史记录、输入提示或当前定位
 */
public class RouteAddressActivity extends BranozoBaseActivity implements
		View.OnClickListener,AMapLocationListener{
	private AutoCompleteTextView et_myLocation;
	private TextView tv_mylocation;
	/**
	 * Latest suggestion list; null until the first successful Inputtips response, then replaced by
	 * each later one.
	 */
	private List<Tip> tips;
	private XListView xlv_route_search_address;
	private UserInfos userInfos;
	//声明AMapLocationClient类对象  
	private AMapLocationClient locationClient = null;  
	//声明AMapLocationClientOption对象  
	private AMapLocationClientOption locationOption = null;  
	private RouteHistoryAdapater adapater;
	private List<String> addresses = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_address);
		setActionBarTitle("设置地址");
		// Order matters: initialController creates userInfos and finds the views that initialEvent
		// and setDefaultValue use.
		initialController();
		initialEvent();
		setDefaultValue();
	}


	private void setDefaultValue() {
		// History is one comma-joined string, e.g. "A-31.2-121.4,B-31.3-121.5" splits into two
		// list entries; an empty or missing value leaves the list without an adapter or click
		// handler.
		String addressesInfo = userInfos.getGlobalString(UserInfos.UserCurrentAddress);
		if(!TextUtils.isEmpty(addressesInfo)){
			addresses = Arrays.asList(addressesInfo.split(","));
			adapater = new RouteHistoryAdapater(mActivity, mLayoutInflater, addresses);
			xlv_route_search_address.setAdapter(adapater);
			xlv_route_search_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表第一项为 XListView 的头部
					String addressInfo = addresses.get(position-1);
					//传递经纬度
					Intent intent = getIntent();
					// The launching intent is reused as the result, so extras the caller put on it
					// come back alongside the address.
					intent.putExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS, addressInfo);
					setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
					finish();
				}
			});
		}
	}

	private void initialEvent() {
		tv_mylocation.setOnClickListener(this);
		et_myLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				autoCompleted(s,et_myLocation);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_myLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matching is by the chosen tip's name against the field text, so when several
				// tips share a name, the first one in the list with a point is used; a tip without
				// one (a line or a category) is no place to choose.
				String name = et_myLocation.getText().toString();
				for (Tip tip : tips) {
					if(tip.getName().equals(name) && tip.getPoint()!=null){
						// Example: a tip named "Park" at 31.23,121.47 yields "Park-31.23-121.47".
						String addressInfo = tip.getName()+"-"
								+tip.getPoint().getLatitude()+"-"
								+tip.getPoint().getLongitude();

						// If no tip matches the field text, nothing is saved or returned and the
						// screen stays open.
						setRouteHistory(addressInfo);
						//传递经纬度
						Intent intent = getIntent();
						intent.putExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS, addressInfo);
						setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
						finish();
						break;
					}
				}
			}
			
		});
	}

	private void initialController() {
		et_myLocation = (AutoCompleteTextView) findViewById(R.id.et_myLocation);
		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		xlv_route_search_address = (XListView) findViewById(R.id.xlv_route_search_address);
		//初始化定位  
		locationClient = new AMapLocationClient(getApplicationContext());  
		//初始化定位参数  
		locationOption = new AMapLocationClientOption();  
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式  
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); 
		//设置是否只定位一次,默认为false  
		locationOption.setOnceLocation(false);
		locationClient.setLocationListener(this);
		userInfos = UserInfos.getPrefs(mContext);
		xlv_route_search_address.setPullLoadEnable(false);
		xlv_route_search_address.setPullRefreshEnable(false);
	}


	/**
	 * Runs on every keystroke with the trimmed text; each call starts a fresh request whose city
	 * argument is fixed to 上海.
	 */
	private void autoCompleted(CharSequence s, final AutoCompleteTextView autoCompleteTextView) {
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// A non-zero rCode leaves the previous tips and dropdown in place.
						if (rCode == 0) {// 正确返回
							tips = tipList;
							List<String> listString = new ArrayList<String>();
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(),
									R.layout.route_inputs, listString);
							autoCompleteTextView.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
					}
				});
		try {
			// Failures are only logged; the dropdown keeps its old suggestions.
			inputTips.requestInputtips(newText, "上海");
		} catch (final AMapException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_mylocation){
			locationClient.startLocation();
			// A message with what 0 falls to the default branch and does nothing; only what 1,
			// posted by onLocationChanged, produces a result.
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Created as a field during construction, so it runs on the activity's main thread; result
	 * building and finish() happen there rather than inside the location callback.
	 */
	public  Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			//定位结果
			case 1:
				// obj is always a successful AMapLocation because onLocationChanged posts only those
				// with what 1.
				AMapLocation loc = (AMapLocation) msg.obj;
				if(et_myLocation!=null){
					// Uses the fix's address text in place of a tip name, e.g. "X
					// Road-31.2-121.4".
					String addressInfo=loc.getAddress()+"-"+loc.getLatitude()+"-"+loc.getLongitude();
					setRouteHistory(addressInfo);

					//传递经纬度
					Intent intent = getIntent();
					intent.putExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS, addressInfo);
					setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
					finish();
				}
				// Stops updates after the first successful fix, so later fixes don't post a second
				// result; this runs even when the view is null.
				locationClient.stopLocation();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes with a non-zero error code are dropped silently, so locating continues until one
		// succeeds or onDestroy runs.
		if(aMapLocation != null && aMapLocation.getErrorCode() == 0){
			Message msg= mHandler.obtainMessage();
			msg.obj=aMapLocation;  
			msg.what=1;  
			mHandler.sendMessage(msg);  
		}
	}
	
	
	//保存到路线历史记录
	private void setRouteHistory(String addressInfo) {
		// Appends only when the entry isn't already a substring of the history: "A-1-2" plus
		// "B-3-4" gives "A-1-2,B-3-4", while adding "A-1-2" again leaves it unchanged.
		String routeHistory = userInfos.getGlobalString(UserInfos.UserCurrentAddress);
		if(TextUtils.isEmpty(routeHistory)){
			routeHistory=addressInfo;
		}else if(!routeHistory.contains(addressInfo)){
			routeHistory=routeHistory+","+addressInfo;
		}
		userInfos.putGlobalString(UserInfos.UserCurrentAddress, routeHistory);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁定位客户端，同时销毁本地定位服务。  
		if(locationClient!=null){
			// Releasing and nulling the client makes a repeated onDestroy skip this block.
			locationClient.onDestroy();  
			locationClient = null;  
			locationOption = null; 
		}
		
	}
	
}
