/*
 * Lists a member's hotel orders, one reusable row each, showing hotel name, arrival and departure
 * dates, the amount due, room name and a status text from Utility.HotelOrderStatus. The cancel
 * control is visible only for orders flagged as cancellable. Tapping it builds a cancel request
 * from that row's order plus the member id and user name the adapter was created with. It then
 * opens HotelCancelOrderDialog with that request, the row's status and cancel views, and the
 * order's rule text, guarantee flag, price and payment.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.hotelbean.HotelOrderCancelEntity;
import com.branozo.online.entity.hotelbean.HotelOrderListEntity;
import com.branozo.online.ui.common.HotelCancelOrderDialog;
import com.branozo.online.utility.Utility;

import java.util.List;

public class HotelOrderListAdpater extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<HotelOrderListEntity.HotelOrderList> orders;
	private Context mContext;
	/**
	 * Member id and user name are fixed at construction and copied into every cancel request this
	 * adapter builds.
	 */
	private long memberId;
	private String userName;
	
	
	
	public HotelOrderListAdpater(LayoutInflater mLayoutInflater,
			List<HotelOrderListEntity.HotelOrderList> orders, Context mContext, long memberId, String userName) {
		this.mLayoutInflater = mLayoutInflater;
		this.orders = orders;
		this.mContext = mContext;
		this.memberId = memberId;
		this.userName = userName;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.hotel_order_list_item_layout, parent, false);
			viewHolder.tv_hotel_order_center_hotel_name = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_hotel_name);
			viewHolder.tv_hotel_order_center_arrive_time = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_arrive_time);
			viewHolder.tv_hotel_order_center_depart_time = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_depart_time);
			viewHolder.tv_hotel_order_center_payAmount = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_payAmount);
			viewHolder.tv_hotel_order_center_room_name = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_room_name);
			viewHolder.tv_hotel_order_center_cancel = (TextView) convertView.findViewById(R.id.tv_hotel_order_center_cancel);
			viewHolder.tv_hotel_order_status = (TextView) convertView.findViewById(R.id.tv_hotel_order_status);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final HotelOrderListEntity.HotelOrderList order = orders.get(position);
		viewHolder.tv_hotel_order_center_hotel_name.setText(order.hotelName);
		// Shows only the first ten characters of the date text; a shorter string makes substring
		// throw.
		viewHolder.tv_hotel_order_center_arrive_time.setText("入住时间 " + order.startDate.substring(0, 10));
		viewHolder.tv_hotel_order_center_depart_time.setText("离店时间 " + order.endDate.substring(0, 10));
		// The parentheses make the sum happen before joining with the empty string: a sale price
		// of 300 and an invoice fee of 20 show as 320, not 30020.
		viewHolder.tv_hotel_order_center_payAmount.setText((order.salePrice + order.invoiceFee) + "");
		viewHolder.tv_hotel_order_center_room_name.setText(order.roomName);
		viewHolder.tv_hotel_order_status.setText(Utility.HotelOrderStatus(order.orderStatus));
		/**
		 * 是否可以取消并初始化值
		 */
		if (order.isCanCancel) {
			viewHolder.tv_hotel_order_center_cancel.setVisibility(View.VISIBLE);
		} else {
			// Both branches are needed because a recycled row keeps the visibility it had for its
			// previous order.
			viewHolder.tv_hotel_order_center_cancel.setVisibility(View.GONE);
		}
		
		viewHolder.tv_hotel_order_center_payAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// A new listener is attached on every bind and captures this position's order, so a
		// recycled row always cancels the order it currently shows.
		viewHolder.tv_hotel_order_center_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelOrderCancelEntity.HotelOrderCancelRequestBody cancelRequestBody = new HotelOrderCancelEntity.HotelOrderCancelRequestBody();
				cancelRequestBody.orderId = order.id;
				cancelRequestBody.serialNo = order.serialNo;
				// cancelCategory is always 1 for requests made from this list.
				cancelRequestBody.cancelCategory = 1;
				cancelRequestBody.operator = userName;
				cancelRequestBody.memberId = memberId;
					
				// The dialog receives the tapped row's status and cancel views directly, alongside
				// the order's change rules, guarantee flag, sale price and payment.
				HotelCancelOrderDialog dialog = new HotelCancelOrderDialog(mContext, cancelRequestBody, viewHolder.tv_hotel_order_status, viewHolder.tv_hotel_order_center_cancel, null, order.changeRuleDesc, order.isGuarantee, order.salePrice, order.payment);
				dialog.cancelDialogShow();
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_hotel_order_center_hotel_name;
		public TextView tv_hotel_order_center_arrive_time;
		public TextView tv_hotel_order_center_depart_time;
		public TextView tv_hotel_order_center_payAmount;
		public TextView tv_hotel_order_center_room_name;
		public TextView tv_hotel_order_center_cancel;
		public TextView tv_hotel_order_status;
	}

}
