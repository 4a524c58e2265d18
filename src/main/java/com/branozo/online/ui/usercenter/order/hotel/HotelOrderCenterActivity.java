/*
 * Lists the member's hotel orders page by page and opens the detail screen for the tapped order by
 * its serial number. initialController must run first: it reads the member from preferences,
 * builds the adapter over hotelOrders and registers the load-more listener, and getData relies on
 * the userInfos it sets. Each response goes to bindOrderList, which appends rows and stores the
 * last order's id in orderId. The next getData, from load-more or a new intent, sends that id so
 * the server continues after it.
 */
package com.branozo.online.ui.usercenter.order.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.adapater.HotelOrderListAdpater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.hotelbean.HotelOrderListEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

//酒店订单中心
public class HotelOrderCenterActivity extends BranozoBaseActivity implements
		XListView.IXListViewListener {
	private XListView xlv_hotel_order_list;
	private HotelOrderListAdpater adpater;
	private TextView tv_hotel_without_order;
	/**
	 * The list handed to the adapter; pages are appended to it and never replaced.
	 */
	private List<HotelOrderListEntity.HotelOrderList> hotelOrders = new ArrayList<HotelOrderListEntity.HotelOrderList>();
	/**
	 * Paging cursor sent with each request; 0 until the first non-empty page arrives.
	 */
	private int orderId;
	private UserInfos userInfos;
	private long memberId;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_order_center);
		setActionBarTitle("酒店订单中心");
		initialController();
		initialEvent();
		// Comes after initialController because getData reads userInfos, which is set there.
		setDefaultValue();
	}
	
	private void setDefaultValue() {
		getData();
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Fetches again with the current orderId cursor, so the result is appended after the rows
		// already listed.
		getData();
	}

	private void getData(){
		HotelOrderListEntity.HotelOrderListRequestBody body = new HotelOrderListEntity.HotelOrderListRequestBody();
		body.orderId = orderId;
		Log.e("orderId", orderId+"");
		Log.e("memberId", userInfos.getGlobalInt(UserInfos.MemberId).toString());
		// The member id is read from preferences on every request.
		body.memberId = Long.parseLong(userInfos.getGlobalInt(UserInfos.MemberId).toString());
		BranozoOnlineServerProxy.getInstance().hotelOrderList(body, new RequestCallback() {
			
			@Override
			public void onSuccess(Object t) {
				HotelOrderListEntity.HotelOrderListResponseBody body = (HotelOrderListEntity.HotelOrderListResponseBody)t;
				bindOrderList(body.hotelOrderList);
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(Object t) {
				
			}
		});
	}
	
	/*
	 * 事件绑定
	 */
	private void initialEvent() {
		xlv_hotel_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent orderDetailIntent = new Intent(mContext,
						HotelOrderDetailActivity.class);
				// 列表头部占一个位置
				orderDetailIntent.putExtra(ArgKeys.HOTEL_SERIAL_NO,
						hotelOrders.get(position - 1).serialNo);
				startActivity(orderDetailIntent);
			}
		});
	}	
	
	/**
	 * 绑定数据
	 * 
	 * @param hotelOrderList
	 */
	private void bindOrderList(List<HotelOrderListEntity.HotelOrderList> hotelOrderList) {
		if (hotelOrderList != null) {
			hotelOrders.addAll(hotelOrderList);
		}
		adpater.notifyDataSetChanged();
		int orderNumber = hotelOrderList == null ? 0 : hotelOrderList.size();
		// A null or empty page turns load-more off and shows the no-order text, whether or not
		// earlier pages are still listed.
		if (hotelOrderList == null || hotelOrderList.size() == 0) {
			xlv_hotel_order_list.setPullLoadEnable(false);
			tv_hotel_without_order.setVisibility(View.VISIBLE);
		} else {
			// For a page of 10 whose last id is 812, the next request sends orderId 812 and
			// load-more stays on; a page of 4 turns it off.
			orderId = hotelOrderList.get(orderNumber - 1).id;
			if (orderNumber < 10) {
				xlv_hotel_order_list.setPullLoadEnable(false);
			} else {
				xlv_hotel_order_list.setPullLoadEnable(true);
			}
			onLoad();
		}
	}
	
	/*
	 * 停止刷新
	 */
	private void onLoad() {
		xlv_hotel_order_list.stopRefresh();
		xlv_hotel_order_list.stopLoadMore();
	}
		
	private void initialController() {
		xlv_hotel_order_list = (XListView) findViewById(R.id.xlv_hotel_order_list);
		userInfos = UserInfos.getPrefs(this);
		userName = userInfos.getGlobalString(UserInfos.UserName);
		memberId = userInfos.getGlobalInt(UserInfos.MemberId);
		adpater = new HotelOrderListAdpater(mLayoutInflater, hotelOrders,
				mContext,memberId,userName);
		xlv_hotel_order_list.setAdapter(adpater);
		// Pull-to-refresh stays off; only load-more is toggled, by the page size.
		xlv_hotel_order_list.setPullRefreshEnable(false);
		xlv_hotel_order_list.setXListViewListener(this);
		tv_hotel_without_order = (TextView) findViewById(R.id.tv_hotel_without_order);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
