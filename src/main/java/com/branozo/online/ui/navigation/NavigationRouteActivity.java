/*
 * Lets the user pick a navigation destination, then opens NavigationDetailActivity with a start
 * point, an end point and a destination name. The start point comes from the launching intent. The
 * end point comes from the stored home or office address, a saved route-history entry, or an AMap
 * input tip chosen while typing. Selecting a tip appends a route to the history string in
 * UserInfos. That history is re-read into the layout on create and on every resume. Points travel
 * as "latitude-longitude" strings and records are split on "-", so the split indexes assume no
 * part itself contains a dash.
 */
package com.branozo.online.ui.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationRouteActivity extends BranozoBaseActivity {

	/**
	 * Latest tip list from the input-tips callback, in the same order as the names shown in the
	 * dropdown; the item-click handler searches it by name.
	 */
	private List<Tip> tips;
	private TextView tv_navigation_home_address;
	private TextView tv_navigation_office_address;
	private UserInfos userInfos;
	private AutoCompleteTextView ac_et_navigation_start_address;
	/**
	 * Latitude-longitude string taken from the launching intent in setDefaultValue and used as the
	 * start of every navigation this screen starts.
	 */
	private String startPoint;
	/**
	 * Set only when a chosen tip has a point; otherwise it keeps its earlier value.
	 */
	private String endPoint;
	private LinearLayout ll_navigation_history;
	private TextView tv_clear_route_history;
	private ImageView tv_navigation_home_edit;
	private ImageView tv_navigation_office_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_keywords_search);
		setActionBarTitle("设置目的地");
		// initialController must run first because initialEvent and setDefaultValue use the views
		// and userInfos it assigns.
		initialController();
		initialEvent();
		setDefaultValue();
	}

	/**
	 * One listener shared by all five clickable views, telling them apart by view id. The edit
	 * buttons open RouteAddressActivity with distinct request codes, so onActivityResult knows
	 * which address came back.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 清空足迹
			if (v.getId() == R.id.tv_clear_route_history){
				deleteRouteHistory();
			}
			// 编辑家庭地址
			if(v.getId() == R.id.tv_navigation_home_edit){
				Intent addressIntent=new Intent(mContext, RouteAddressActivity.class);
				startActivityForResult(addressIntent,ArgKeys.NAVIGATION_HOME_EDIT);
			}
			// 编辑公司地址
			if(v.getId() == R.id.tv_navigation_office_edit){
				Intent addressOfficeIntent=new Intent(mContext, RouteAddressActivity.class);
				startActivityForResult(addressOfficeIntent,ArgKeys.NAVIGATION_OFFICE_EDIT);
			}
			// 导航到家
			if (v.getId() == R.id.tv_navigation_home_address){
				String userHomeAddress = userInfos.getGlobalString(UserInfos.UserHomeAddress);
				if (TextUtils.isEmpty(userHomeAddress)){
					ToastUtil.show("还没有设置家庭地址哦");
					return;
				}
				// The stored address has the form name-latitude-longitude, so parts 1 and 2 are
				// joined back into the "latitude-longitude" point that goToNavigationView expects,
				// and part 0 is the display name.
				goToNavigationView(startPoint,userHomeAddress.split("-")[1]+"-"+userHomeAddress.split("-")[2],userHomeAddress.split("-")[0]);
			}
			// 导航到办公室
			if (v.getId()==R.id.tv_navigation_office_address){
				String userOfficeAddress = userInfos.getGlobalString(UserInfos.UserOfficeAddress);
				if (TextUtils.isEmpty(userOfficeAddress)){
					ToastUtil.show("还没有设置工作地点哦");
					return;
				}
				// Same name-latitude-longitude layout as the home address, rebuilt the same way.
				goToNavigationView(startPoint,userOfficeAddress.split("-")[1]+"-"+userOfficeAddress.split("-")[2],userOfficeAddress.split("-")[0]);
			}
		}
	};

	private void initialEvent() {
		tv_navigation_office_edit.setOnClickListener(myClickListener);
		tv_navigation_home_edit.setOnClickListener(myClickListener);
		tv_navigation_office_address.setOnClickListener(myClickListener);
		tv_navigation_home_address.setOnClickListener(myClickListener);
		tv_clear_route_history.setOnClickListener(myClickListener);
		// Every text change sends a fresh tip request, so the dropdown follows the latest reply to
		// arrive.
		ac_et_navigation_start_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				autoCompleted(s, ac_et_navigation_start_address);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ac_et_navigation_start_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tip is found by comparing the field's text, which the dropdown has just
				// filled in with the chosen name, against each tip's name.
				String name = ac_et_navigation_start_address.getText().toString();
				for(Tip tip: tips){
					if (tip.getName().equals(name)){
						// A tip without a point (a line or a category) is no place to go to.
						if (tip.getPoint() == null){
							return;
						}
						// For example, a tip at latitude 31.2 and longitude 121.4 gives endPoint
						// "31.2-121.4".
						endPoint = tip.getPoint().getLatitude()+"-"+tip.getPoint().getLongitude();
						break;
					}
				}
				// 足迹
				String startAddress = mActivity.getIntent().getStringExtra(
						ArgKeys.NAVIGATION_ROUTE_START_ADDRESS);
				// Entries are joined with "," and each is startAddress-startPoint-name-endPoint.
				// Because both points hold a dash, one entry splits into six parts, which
				// showRouteHistory reads by index.
				String routeHistory = userInfos.getGlobalString(UserInfos.UserNavigationRouteHistory);
				if (!TextUtils.isEmpty(routeHistory)){
					routeHistory +=","+startAddress+"-"+startPoint+"-"+name+"-"+endPoint;
				}else{
					routeHistory = startAddress+"-"+startPoint+"-"+name+"-"+endPoint;
				}
				userInfos.putGlobalString(UserInfos.UserNavigationRouteHistory,routeHistory);
				// The history is saved before leaving, so onResume shows the new entry when the
				// user comes back.
				goToNavigationView(startPoint,endPoint,name);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches also require the OK result code, so a cancelled edit leaves the stored
		// address and label unchanged. The returned string is saved whole, and only its name part
		// is displayed.
		if (requestCode == ArgKeys.NAVIGATION_HOME_EDIT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
			String homeAddress = data.getStringExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS);
			tv_navigation_home_address.setText(homeAddress.split("-")[0]);
			userInfos.putGlobalString(UserInfos.UserHomeAddress,homeAddress);
		}
		if (requestCode == ArgKeys.NAVIGATION_OFFICE_EDIT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
			String officeAddress = data.getStringExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS);
			tv_navigation_office_address.setText(officeAddress.split("-")[0]);
			userInfos.putGlobalString(UserInfos.UserOfficeAddress,officeAddress);
		}

	}

	/**
	 * Asks for confirmation first; only the positive button clears anything, and the neutral
	 * button just closes the dialog.
	 */
	private void deleteRouteHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("删除确认");
		builder.setMessage("是否清空足迹");
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//清空
						ll_navigation_history.removeAllViews();
						// The stored string is removed as well as the views, so the next
						// showRouteHistory call finds nothing to rebuild.
						userInfos.removeGlobalString(UserInfos.UserNavigationRouteHistory);
					}
				});
		builder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();

	}

	/**
	 * Start and end are each a "latitude-longitude" string; name is the label for the destination.
	 */
	private void goToNavigationView(String startPoint, String endPoint, String name) {
		Intent navigationDetailIntent = new Intent(this, NavigationDetailActivity.class);
		navigationDetailIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT,startPoint);
		navigationDetailIntent.putExtra(ArgKeys.NAVIGATION_AMAP_END_POINT,endPoint);
		navigationDetailIntent.putExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS,name);
		startActivity(navigationDetailIntent);
	}

	private void initialController() {
		ac_et_navigation_start_address = (AutoCompleteTextView)findViewById(R.id.ac_et_navigation_start_address);
		tv_navigation_home_address = (TextView)findViewById(R.id.tv_navigation_home_address);
		tv_navigation_office_address = (TextView)findViewById(R.id.tv_navigation_office_address);
		ll_navigation_history = (LinearLayout)findViewById(R.id.ll_navigation_history);
		// Preferences-backed store that holds the home address, the office address and the route
		// history for this screen.
		userInfos = UserInfos.getPrefs(mContext);
		tv_navigation_office_edit = (ImageView)findViewById(R.id.tv_navigation_office_edit);
		tv_navigation_home_edit = (ImageView)findViewById(R.id.tv_navigation_home_edit);
		tv_clear_route_history = (TextView) findViewById(R.id.tv_clear_route_history);
	}

	private void setDefaultValue() {
		// 设置默认的起点
		startPoint = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT);
		// 设置默认的足迹
		showRouteHistory();
		// 设置默认的地址
		String homeAddress = userInfos.getGlobalString(UserInfos.UserHomeAddress);
		// Only the name before the first dash is shown; the coordinates are read again from
		// storage when the label is clicked.
		tv_navigation_home_address.setText(homeAddress.split("-")[0]);
		String officeAddress = userInfos.getGlobalString(UserInfos.UserOfficeAddress);
		tv_navigation_office_address.setText(officeAddress.split("-")[0]);
	}

	/**
	 * Display route history.
	 */
	private void showRouteHistory() {
		String routeHistory = userInfos.getGlobalString(UserInfos.UserNavigationRouteHistory);
		// Clearing first keeps repeated calls from onCreate and onResume from stacking duplicate
		// rows.
		ll_navigation_history.removeAllViews();
		if (!TextUtils.isEmpty(routeHistory)){
			String[] routes = routeHistory.split(",");
			for (final String route:routes){
				View view = mLayoutInflater.inflate(
						R.layout.route_history_item, null, false);
				// 起点 至 终点
				TextView tv_route_history_item = (TextView) view.findViewById(R.id.tv_route_history_item);
				// Parts 0 and 3 are the start address and the destination name, shown in blue
				// around "至".
				tv_route_history_item.setText(Html.fromHtml(
						"<font color='#3A5FCD'>"+route.split("-")[0]+"</font>"+"  至  "+"<font color='#3A5FCD'>"+
								route.split("-")[3]+"</font>"));
				tv_route_history_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For the entry "A-31.2-121.4-B-31.3-121.5", this navigates from
						// "31.2-121.4" to "31.3-121.5" with the name "B".
						goToNavigationView(route.split("-")[1]+"-"+route.split("-")[2]
								,route.split("-")[4]+"-"+route.split("-")[5],route.split("-")[3]);
					}
				});
				ll_navigation_history.addView(view);
			}
		}

	}

	/**
	 * 自动补全
	 * @param s
	 * @param autoCompleteTextView
	 */
	private void autoCompleted(CharSequence s, final AutoCompleteTextView autoCompleteTextView) {
		// Surrounding spaces are trimmed before the text is used as the search keyword.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				if (rCode == 0) {// 正确返回
					// Only a zero result code replaces the tips; otherwise the previous list and
					// adapter stay in place.
					tips = tipList;
					List<String> listString = new ArrayList<String>();
					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());
					}
					// A new adapter is built for each reply, keeping names in the same order as
					// tips.
					ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
							getApplicationContext(),
							R.layout.route_inputs, listString);
					autoCompleteTextView.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			}
		});
		try {
			// The search is limited to the city "上海"; an AMapException is only printed, so no
			// dropdown appears for that keystroke.
			inputTips.requestInputtips(newText, "上海");
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the history list so entries added before starting navigation appear on return.
		showRouteHistory();
	}


}
