/*
 * Runs a nearby place search and lists the results. onCreate binds a list adapter to an empty
 * list, reads the start point, keyword, category and city from the intent, and then starts an
 * asynchronous AMap POI search. The search covers page 0 with 10 items per page, inside a
 * 2000-metre radius of the start point. onPoiSearched hides the progress dialog, appends the
 * matching results to the list the adapter holds and refreshes it, or shows a message chosen by
 * the result code.
 */
package com.branozo.online.ui.navigation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.branozo.online.R;
import com.branozo.online.adapater.NavigationNearByAdapater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NearBySearchResultActivity extends BranozoBaseActivity implements OnClickListener, OnPoiSearchListener {

	private ProgressDialog progDialog = null; 
	private PoiResult poiResult; 
	private int currentPage = 0;
	private Query query;
	private PoiSearch poiSearch;
	private String deepType ;
	private String keyWord ;
	private String currentCity;

	private LatLonPoint lp = null;
	/**
	 * The same list object is handed to the adapter, so results are added in place and then
	 * announced with notifyDataSetChanged; replacing the list would break that link.
	 */
	private List<PoiItem> poiItems;
	private AMap aMap;
	private PoiOverlay poiOverlay;
	private String startPosition;
	private XListView xlv_navigation_nearby;
	private NavigationNearByAdapater adapater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_nearby_search_result);
		setActionBarTitle("搜索详情");
		// The order matters: the adapter is bound first, setDefaultValue then fills lp, keyWord,
		// deepType and currentCity, and initialEvent builds the query from those values.
		initialController();
		setDefaultValue();
		initialEvent();
	}

	private void setDefaultValue() {
		String latlong = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT);
		// The start point is split on "-" into latitude and longitude; for example, "39.9-116.4"
		// gives latitude 39.9 and longitude 116.4.
		lp = new LatLonPoint(Double.parseDouble(latlong.split("-")[0]), Double.parseDouble(latlong.split("-")[1]));
		deepType = getIntent().getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_TYPE);
		keyWord = getIntent().getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_KEYWORD);
		currentCity = getIntent().getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_CITY);
		
	}
	
	private void initialEvent() {
		showProgressDialog();// 显示进度框
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, deepType, currentCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	private void initialController() {
		poiItems = new ArrayList<PoiItem>();
		startPosition = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT);
		xlv_navigation_nearby = (XListView) findViewById(R.id.xlv_navigation_nearby);
		String currentCitySearch = getIntent().getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_CITY);
		adapater = new NavigationNearByAdapater(mLayoutInflater, poiItems, mContext,startPosition,currentCitySearch);
		xlv_navigation_nearby.setAdapter(adapater);
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dissmissProgressDialog();// 隐藏对话框
		// Code 0 is the only path that touches the list; every other code only shows a toast.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results are applied only when they belong to the query this activity built in
				// initialEvent.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// addAll appends rather than replaces, so items from earlier callbacks stay in
					// the list.
					poiItems.addAll(poiResult.getPois());// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();
						adapater.notifyDataSetChanged();
					} else {
						ToastUtil.show(R.string.no_result);
						xlv_navigation_nearby.setPullRefreshEnable(false);
						xlv_navigation_nearby.setPullLoadEnable(false);
					}
				}
			} else {
				ToastUtil.show(R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(R.string.error_key);
		} else {
			// Codes with no branch of their own put the number after the generic error text; for
			// example, 1000 shows that text followed by "1000".
			ToastUtil.show(getString(R.string.error_other) + rCode);
		}
	}
	
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	/**
	 * 显示进度对话框
	 */
	private void showProgressDialog() {
		// The dialog is created once and then reused. Because it cannot be cancelled, it stays up
		// until onPoiSearched dismisses it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索中");
		progDialog.show();
	}

	/**
	 * 隐藏进度对话框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

}
