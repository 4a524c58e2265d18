/*
 * Lists the signed-in member's trip orders in an XListView that supports pull-to-refresh, with
 * load-more turned off. onCreate builds the request body from the member id in UserInfos and
 * starts the fetch, then binds the views and the item click handler. The tripOrderListItems list
 * is shared with the adapter: bindTripOrders appends server results to it and notifies the
 * adapter, and onRefresh clears it before fetching again. Tapping a row opens
 * TripOrderDetailActivity for that order's serial number.
 */
package com.branozo.online.ui.usercenter.order.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.adapater.TripOrderListAdpater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.trip.TripServerProxy;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.trip.TripOrderListEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

public class TripOrderListActivity extends BranozoBaseActivity implements XListView.IXListViewListener {
	private XListView xlv_trip_order;
	private TextView tv_trip_order_list_no;
	private TripOrderListAdpater adpater;
	/**
	 * The same list instance is given to the adapter and is only changed in place, so
	 * notifyDataSetChanged is enough for the adapter to show new contents.
	 */
	private List<TripOrderListEntity.TripOrderListItem> tripOrderListItems;
	private TripOrderListEntity.TripOrderListRequestBody requestBody;
	{
		tripOrderListItems = new ArrayList<TripOrderListEntity.TripOrderListItem>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_trip_order_list);
		// Besides building the request body, this call also starts the first fetch.
		initialDefaultValue();
		setActionBarTitle("旅游");
		initialController();
	    initialEvent();
	}


	private void initialEvent() {
	xlv_trip_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The item is taken from the list view itself rather than by indexing
				 // tripOrderListItems with position.
				 TripOrderListEntity.TripOrderListItem orderListItem =(TripOrderListEntity.TripOrderListItem) xlv_trip_order.getItemAtPosition(position);
				 Intent tripOrderDetailIntent =new Intent(mContext, TripOrderDetailActivity.class);
				 // TripOrderDetailActivity reads this same key as the order number for its detail
				 // request.
				 tripOrderDetailIntent.putExtra(ArgKeys.TRIP_ORDER_NO, orderListItem.orderSeriaNo);
				 startActivity(tripOrderDetailIntent);
			}	
		});
	}

	private void initialController() {
		 xlv_trip_order = (XListView) findViewById(R.id.xlv_trip_order);
		 adpater =new TripOrderListAdpater(tripOrderListItems, mLayoutInflater);
		 xlv_trip_order.setAdapter(adpater);
		 tv_trip_order_list_no = (TextView) findViewById(R.id.tv_trip_order_list_no);
		 // Load-more is off, which is why onLoadMore is empty; refreshing is the only way to
		 // reload.
		 xlv_trip_order.setPullLoadEnable(false);
		 xlv_trip_order.setXListViewListener(this);
	}

	private void initialDefaultValue() {
		int memberId =UserInfos.getPrefs(mContext).getGlobalInt(UserInfos.MemberId);
        requestBody =new TripOrderListEntity.TripOrderListRequestBody(); 
		requestBody.memberId = memberId;
		getData();
	}
	public void getData() {
	    TripServerProxy.getInstance().getTripOrderList(requestBody, new RequestCallback() {
		@Override
		public void onSuccess(Object body) {
			if (body != null) {
				TripOrderListEntity.TripOrderListResponseBody responseBody =(TripOrderListEntity.TripOrderListResponseBody) body;
                bindTripOrders(responseBody.tripOrderListItems);
			}
		}
		// onError does nothing here: no message is shown and the list is left as it was.
		@Override
		public void onError(Object body) {
			
		}
		@Override
		public void onFailure(String err) {
			ToastUtil.show(err, Toast.LENGTH_LONG);
		}
	  }); 
	}

	private void bindTripOrders(List<TripOrderListEntity.TripOrderListItem> orders) {
		   // A non-empty result is appended; an empty or null result switches to the no-orders
		   // text only when nothing is held, e.g. a refresh clears the list, the server returns an
		   // empty list, size is 0, and the empty view is shown.
		   if (orders != null && orders.size() > 0) {
			    tripOrderListItems.addAll(orders);
		        adpater.notifyDataSetChanged();
		        // Ends a pull-to-refresh that is under way; the list can be pulled again.
		        xlv_trip_order.stopRefresh();
		     }
		   else if (tripOrderListItems.size()==0) {
			        xlv_trip_order.setVisibility(View.GONE);
					tv_trip_order_list_no.setVisibility(View.VISIBLE);
   		   }
	}

	@Override
	public void onRefresh() {
		// Clearing before the fetch makes the response replace the old rows instead of being added
		// after them.
		tripOrderListItems.clear();
		getData();
	}
	@Override
	public void onLoadMore() {
		
	}
}
