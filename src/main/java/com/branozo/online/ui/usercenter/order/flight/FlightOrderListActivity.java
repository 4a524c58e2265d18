/*
 * Shows the logged-in member's flight orders in a paged list and opens an order's detail screen on
 * tap. onCreate reads the member from preferences, finds the views, builds the adapter over
 * loadedOrders, requests the first page and then wires the listeners. Each response goes through
 * bindOrderList, which appends to loadedOrders, stores the last order's id in maxOrderId as the
 * cursor for the next getData call, and turns load-more on or off. onRefresh resets the cursor and
 * the list before fetching again, while onLoadMore fetches with the current cursor.
 */
package com.branozo.online.ui.usercenter.order.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.adapater.FlightOrderListAdpater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.fly.FlyServerProxy;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.flybean.FlightOrderListEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

/*
 *个人中心机票订单列表页
 * */
public class FlightOrderListActivity extends BranozoBaseActivity implements
		XListView.IXListViewListener {
	private XListView xlv_flight_order_list;
	private TextView tv_without_orders;
	private FlightOrderListAdpater adpater;
	/**
	 * Paging cursor sent as maxId: 0 asks for the first page, otherwise it holds the id of the
	 * last order received.
	 */
	private int maxOrderId = 0;
	/**
	 * The list handed to the adapter; each page is appended here and onRefresh empties it.
	 */
	private List<FlightOrderListEntity.FlightOrder> loadedOrders = new ArrayList<FlightOrderListEntity.FlightOrder>();
	private int memberId;
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_order_list);
		setActionBarTitle("机票");
		// Must run before setDefaultControllerValue, whose adapter takes memberId and userInfos
		// from here.
		initialDefaultValue();
		initialController();
		setDefaultControllerValue();
		getData();
		initialEvent();
	}

	/*
	 * 绑定控件事件
	 */
	private void initialEvent() {
		xlv_flight_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header row occupies position 0, so row position 1 maps to adapter
				// item 0.
				FlightOrderListEntity.FlightOrder flightOrder = (FlightOrderListEntity.FlightOrder) adpater
						.getItem(position - 1);
				Intent flightOrderDetailIntent = new Intent(mContext,
						FlightOrderDetailActivity.class);
				flightOrderDetailIntent.putExtra(ArgKeys.FLIGHT_ORDER_ID,
						flightOrder.id);
				// Both cities travel as one comma-joined string, origin first and destination
				// second.
				flightOrderDetailIntent.putExtra(ArgKeys.FLIGHT_AIRPORT_CITY,
						flightOrder.orgCity + "," + flightOrder.dstCity);
				startActivity(flightOrderDetailIntent);
			}
		});
		xlv_flight_order_list.setXListViewListener(this);
	}

	/*
	 * 设置控件默认值
	 */
	private void setDefaultControllerValue() {
		adpater = new FlightOrderListAdpater(loadedOrders, mLayoutInflater,
				memberId, userInfos.getGlobalString(UserInfos.UserName),
				mContext);
		xlv_flight_order_list.setAdapter(adpater);
	}

	/*
	 * 初始化控件
	 */
	private void initialController() {
		xlv_flight_order_list = (XListView) findViewById(R.id.xlv_flight_order_list);
		tv_without_orders = (TextView) findViewById(R.id.tv_without_orders);
		// Pulling stays disabled until bindOrderList receives a non-empty page.
		xlv_flight_order_list.setPullRefreshEnable(false);
		xlv_flight_order_list.setPullLoadEnable(false);
	}

	/*
	 * 初始化参数
	 */
	private void initialDefaultValue() {
		userInfos = UserInfos.getPrefs(mContext);
		this.memberId = userInfos.getGlobalInt(UserInfos.MemberId);
	}

	/**
	 * 加载订单列表
	 */
	public void getData() {
		FlightOrderListEntity.FlightOrderListRequestBody requestBody = new FlightOrderListEntity.FlightOrderListRequestBody();
		requestBody.memberId = memberId;
		requestBody.maxId = maxOrderId;
		FlyServerProxy.getInstance().getFlightOrderList(requestBody,
				new RequestCallback() {

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							FlightOrderListEntity.FlightOrderListResponseBody listResponseBody = (FlightOrderListEntity.FlightOrderListResponseBody) t;
							bindOrderList(listResponseBody.flightOrders);
						}
					}

					@Override
					public void onError(Object t) {
						onLoad();
					}

					@Override
					public void onFailure(String error) {
						onLoad();
					}
				});
	}

	/**
	 * 绑定数据
	 * 
	 * @param flightOrders
	 */
	private void bindOrderList(List<FlightOrderListEntity.FlightOrder> flightOrders) {
		// The empty-state text appears only when nothing was loaded before and this response
		// brought no orders; a later empty page keeps the rows already shown.
		if (loadedOrders.size() == 0
				&& (flightOrders == null || flightOrders.size() == 0)) {
			xlv_flight_order_list.setPullLoadEnable(false);
			tv_without_orders.setVisibility(View.VISIBLE);
			xlv_flight_order_list.setPullRefreshEnable(false);
		} else {
			if (flightOrders != null) {
				loadedOrders.addAll(flightOrders);
			}
			adpater.notifyDataSetChanged();
			int orderNumber = flightOrders == null ? 0 : flightOrders.size();
			if (flightOrders == null || flightOrders.size() == 0) {
				xlv_flight_order_list.setPullLoadEnable(false);
			} else {
				// The last order's id becomes the next maxId: a page of 10 ending with id 345
				// makes the next load-more request send maxId 345.
				maxOrderId = flightOrders.get(orderNumber - 1).id;
				// A page shorter than 10 is taken as the last one, so load-more is turned off;
				// exactly 10 leaves it on.
				if (orderNumber < 10) {
					xlv_flight_order_list.setPullLoadEnable(false);
				} else {
					xlv_flight_order_list.setPullLoadEnable(true);
				}
				xlv_flight_order_list.setPullRefreshEnable(true);
				onLoad();
			}
		}
	}

	/*
	 * 停止刷新
	 */
	private void onLoad() {
		xlv_flight_order_list.stopRefresh();
		xlv_flight_order_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor to 0 and clearing the adapter's list makes the fetch start again
		// from the first page instead of appending after the old rows.
		maxOrderId = 0;
		loadedOrders.clear();
		adpater.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
