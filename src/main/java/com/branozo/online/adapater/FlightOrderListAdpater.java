/*
 * Shows the user's flight orders, one row per order. Each row shows the status, the trip type, the
 * outbound leg and the amount. The return leg appears only for round trips. City pairs are
 * rendered as HTML with an inline arrow image resolved through an Html.ImageGetter. Tapping the
 * cancel label builds a cancel request from the order plus the memberId and userName given to the
 * constructor. It then hands the request to FlyBusessCompent.cancelFlightOrder together with that
 * row's cancel and status views, so that call can update the row in place.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.entity.flybean.FlightOrderCancelEntity;
import com.branozo.online.entity.flybean.FlightOrderListEntity;
import com.branozo.online.utility.Constants;

import java.util.List;

public class FlightOrderListAdpater extends BaseAdapter {
	private List<FlightOrderListEntity.FlightOrder> flightOrders;
	private LayoutInflater mLayoutInflater;
	/**
	 * memberId and userName are copied into every cancel request built from this list.
	 */
	private int memberId;
	private String userName;
	private Context context;

	public FlightOrderListAdpater(
			List<FlightOrderListEntity.FlightOrder> flightOrders,
			LayoutInflater mLayoutInflater, int memberId, String userName,
			Context context) {
		this.flightOrders = flightOrders;
		this.mLayoutInflater = mLayoutInflater;
		this.memberId = memberId;
		this.userName = userName;
		this.context = context;
	}

	@Override
	public int getCount() {
		return flightOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return flightOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the order id, not the list position.
		return flightOrders.get(position).id;
	}

	/**
	 * Caches the row's child views. Here it is filled on every call, because each row is freshly
	 * inflated.
	 */
	class ViewHolder {
		public TextView tv_fly_order_status;
		public TextView tv_fly_type;
		public TextView tv_flight_time_go;
		public TextView tv_flight_fn_go;
		public TextView tv_flight_go_city;
		public TextView tv_flight_back_city;
		public TextView tv_flight_time_back;
		public TextView tv_flight_fn_back;
		public TextView tv_price;
		public TextView tv_flight_order_list_cancel;
		public LinearLayout ll_back_flight;
		public TextView split_line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// row views are never reused; a fresh one is inflated every time
		View view = null;
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_flight_order_list,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_fly_type = (TextView) view
					.findViewById(R.id.tv_fly_type);
			viewHolder.tv_fly_order_status = (TextView) view
					.findViewById(R.id.tv_fly_order_status);
			viewHolder.tv_flight_go_city = (TextView) view
					.findViewById(R.id.tv_flight_go_city);
			viewHolder.tv_flight_time_go = (TextView) view
					.findViewById(R.id.tv_flight_time_go);
			viewHolder.tv_flight_fn_go = (TextView) view
					.findViewById(R.id.tv_flight_fn_go);
			viewHolder.tv_flight_back_city = (TextView) view
					.findViewById(R.id.tv_flight_back_city);
			viewHolder.tv_flight_time_back = (TextView) view
					.findViewById(R.id.tv_flight_time_back);
			viewHolder.tv_flight_fn_back = (TextView) view
					.findViewById(R.id.tv_flight_fn_back);
			// The price view is looked up inside rl_order_info rather than on the whole row.
			viewHolder.tv_price = (TextView) view
					.findViewById(R.id.rl_order_info).findViewById(
							R.id.tv_fly_order_price);
			viewHolder.tv_flight_order_list_cancel = (TextView) view
					.findViewById(R.id.tv_flight_order_list_cancel);
			viewHolder.ll_back_flight = (LinearLayout) view
					.findViewById(R.id.ll_back_flight);
			viewHolder.split_line = (TextView) view
					.findViewById(R.id.view_split_line);
			view.setTag(viewHolder);
		}
		// Reads back the holder just stored on the new view. This is the same object created
		// above.
		viewHolder = (ViewHolder) view.getTag();
		final FlightOrderListEntity.FlightOrder flightOrder = flightOrders
				.get(position);
		// The img src carries a drawable resource id written as decimal text. This getter parses
		// it back to an int and loads that drawable. Its bounds are set to the intrinsic size,
		// because a drawable with no bounds is drawn with zero size inside the spanned text.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable drawable = context.getResources().getDrawable(id);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		viewHolder.tv_fly_order_status.setText(flightOrder.statusDesc);
		// Builds "origin, arrow image, destination". The R.drawable.arrow id is concatenated into
		// the src attribute so that the getter above can resolve it.
		viewHolder.tv_flight_go_city.setText(Html.fromHtml(flightOrder.orgCity
				+ " <img src='" + R.drawable.arrow + "'/> "
				+ flightOrder.dstCity, imageGetter, null));
		viewHolder.tv_flight_time_go.setText(flightOrder.go.date + " "
				+ flightOrder.go.time);
		// Airline and flight number are joined with no space in between.
		viewHolder.tv_flight_fn_go.setText((flightOrder.go.air)
				+ (flightOrder.go.fn));
		// Appending "" turns the amount into text. Without it, setText(int) would treat the value
		// as a string resource id.
		viewHolder.tv_price.setText(flightOrder.amount + "");

		// Only a trip type equal to the round-trip constant shows the return block, with origin
		// and destination swapped. The view is new, so other trip types keep whatever visibility
		// the layout declares for ll_back_flight and split_line.
		if (flightOrder.tripType.equals(Constants.TripType_RT_DESC)) {
			viewHolder.ll_back_flight.setVisibility(View.VISIBLE);
			viewHolder.split_line.setVisibility(View.VISIBLE);
			viewHolder.tv_flight_back_city.setText(Html
					.fromHtml(flightOrder.dstCity + " <img src='"
							+ R.drawable.arrow + "'/> " + flightOrder.orgCity,
							imageGetter, null));
			viewHolder.tv_flight_time_back.setText(flightOrder.back.date + " "
					+ flightOrder.back.time);
			viewHolder.tv_flight_fn_back.setText((flightOrder.back.air)
					+ (flightOrder.back.fn));
		}
		viewHolder.tv_fly_type.setText(flightOrder.tripType);
		// The cancel label is hidden only when the order cannot be cancelled. Otherwise it keeps
		// the visibility from the layout.
		if (!flightOrder.canCancel) {
			viewHolder.tv_flight_order_list_cancel.setVisibility(View.GONE);
		}
		// viewHolder is reassigned earlier in the method, so a final copy is needed for the
		// anonymous listener to capture it.
		final ViewHolder holder = viewHolder;
		viewHolder.tv_flight_order_list_cancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FlightOrderCancelEntity.CancelFlightOrderRequestBody orderRequestBody = new FlightOrderCancelEntity.CancelFlightOrderRequestBody();
						// The request always targets sub-order 0 and identifies the order by its
						// serialNo.
						orderRequestBody.subOrderId = 0;
						orderRequestBody.orderNo = flightOrder.serialNo;
						orderRequestBody.memberId = memberId;
						orderRequestBody.userName = userName;
						// The row's cancel and status views are passed along so the cancel flow
						// can change them directly after the request.
						FlyBusessCompent.cancelFlightOrder(orderRequestBody,
								holder.tv_flight_order_list_cancel, context,
								holder.tv_fly_order_status);
					}
				});
		return view;
	}
}
