/*
 * Lists the fare options (product.prices) of one flight product. Each row shows the service class,
 * the sale price and, when few are left, the remaining tickets. The adapter also drives views that
 * live outside the list: a shared policy panel with its three rule texts and price label, and a
 * shared prebook request body. Tapping a row's policy area fills and shows that panel, fetching
 * the rules through FlyServerProxy. Tapping a row's price area writes that fare's uid into the
 * shared request body. It then bundles the adapter's trip state into a BackFlightListSearchEntity
 * for FlyBusessCompent.clickPreButton.
 */
package com.branozo.online.adapater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.businesscompent.fly.FlyServerProxy;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.flybean.FlyPoliceEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.ui.Flight.bean.BackFlightListSearchEntity;
import com.branozo.online.widget.ToastUtil;

import java.util.List;

import netbase.RequestCallback;

//机票详情适配器
public class FlightPriceAdpater extends BaseAdapter {
	private List<FlySearchEntity.Price> prices;
	private LayoutInflater mLayoutInflater;
	/**
	 * The policy panel outside the list, shared by all rows. Not to be confused with the per-row
	 * ViewHolder field of the same name.
	 */
	private LinearLayout ll_flight_detail_police;
	private TextView tv_flight_police_return;
	private TextView tv_flight_police_detail_price;
	private TextView tv_flight_police_change;
	private TextView tv_flight_police_modify;
	private Context context;
	/**
	 * One request body shared by every row. Each tap stores that row's priceUnitId in it, so the
	 * most recent tap decides which fare it refers to.
	 */
	private FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody requestBody;
	private String token;
	private FlyTravelInfo flyTravelInfo;
	/**
	 * Passed unchanged into the entity handed to clickPreButton, together with roundDateEntity and
	 * arriveTime.
	 */
	private boolean needRound;
	private Activity mActivity;
	private DateEntity roundDateEntity;
	private String arriveTime;
	private FlySearchEntity.Product product;

	public FlightPriceAdpater(

	FlySearchEntity.Product product, LayoutInflater mLayoutInflater,
			Context context, LinearLayout ll_flight_detail_police,
			TextView tv_flight_police_return, TextView tv_flight_police_change,
			TextView tv_flight_police_modify, String token,
			TextView tv_flight_police_detail_price,
			FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody requestBody,
			boolean needRound, FlyTravelInfo flyTravelInfo,
			Activity mActivity, DateEntity roundDateEntity, String arriveTime) {
		this.roundDateEntity = roundDateEntity;
		this.needRound = needRound;
		this.flyTravelInfo = flyTravelInfo;
		this.mActivity = mActivity;
		this.context = context;
		// The rows come straight from the product's own price list.
		this.prices = product.prices;
		this.product = product;
		this.mLayoutInflater = mLayoutInflater;
		this.ll_flight_detail_police = ll_flight_detail_police;
		this.tv_flight_police_change = tv_flight_police_change;
		this.tv_flight_police_modify = tv_flight_police_modify;
		this.tv_flight_police_return = tv_flight_police_return;
		this.tv_flight_police_detail_price = tv_flight_police_detail_price;
		this.requestBody = requestBody;
		this.token = token;
		this.arriveTime = arriveTime;
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public FlySearchEntity.Price getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Fares have no id of their own here, so the position is used.
		return position;
	}

	class ViewHolder {
		public TextView tv_flight_detail_police;
		public TextView tv_flight_detail_service_class;
		public TextView tv_flight_detail_price;
		public TextView tv_flight_detail_rest_ticket;
		public TextView tv_flight_price_rest_ticket;
		public LinearLayout ll_flight_detail_police;
		public LinearLayout ll_flight_detail_price;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_flight_price,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_flight_detail_police = (TextView) convertView
					.findViewById(R.id.tv_flight_detail_police);
			viewHolder.tv_flight_detail_service_class = (TextView) convertView
					.findViewById(R.id.tv_flight_detail_service_class);
			viewHolder.tv_flight_detail_price = (TextView) convertView
					.findViewById(R.id.tv_flight_detail_price);
			viewHolder.tv_flight_detail_rest_ticket = (TextView) convertView
					.findViewById(R.id.tv_flight_detail_rest_ticket);
			viewHolder.tv_flight_price_rest_ticket = (TextView) convertView
					.findViewById(R.id.tv_flight_price_rest_ticket);
			viewHolder.ll_flight_detail_police = (LinearLayout) convertView
					.findViewById(R.id.ll_flight_detail_police);
			viewHolder.ll_flight_detail_price = (LinearLayout) convertView
					.findViewById(R.id.ll_flight_detail_price);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		final FlySearchEntity.Price price = prices.get(position);
		// Service class and ticket count are taken only from the first entry of pIs and the first
		// entry of its bcl. Both lists must be non-empty, or get(0) throws
		// IndexOutOfBoundsException.
		viewHolder.tv_flight_detail_service_class
				.setText(FlyBusessCompent.getServiceClass(price.pIs.get(0).bcl
						.get(0).svcCls));
		viewHolder.tv_flight_detail_price
				.setText(price.pIs.get(0).salePrice + "");
		int tickCount = price.pIs.get(0).bcl.get(0).count;
		// The text is the count followed by a fixed unit suffix. For example, 3 becomes "3" plus
		// that suffix.
		String ticketMessage = tickCount + "张";
		// the remaining-ticket count is only shown when few tickets are left
		if (tickCount > 9) {
			// Both the count and its label are hidden, so a count of 12 shows nothing and a count
			// of 9 shows both. Both branches set visibility, so a reused row never keeps the
			// previous fare's state.
			viewHolder.tv_flight_detail_rest_ticket.setVisibility(View.GONE);
			viewHolder.tv_flight_price_rest_ticket.setVisibility(View.GONE);
		} else {
			viewHolder.tv_flight_detail_rest_ticket.setVisibility(View.VISIBLE);
			viewHolder.tv_flight_price_rest_ticket.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_flight_detail_rest_ticket.setText(ticketMessage);
		// The policy tap works on the adapter-level panel, not on the row. It tags the panel with
		// the fare, stores the fare's uid in the shared request body, and starts the rule lookup.
		// It then shows the fare's sale price with a currency sign and logs a statistics event.
		viewHolder.ll_flight_detail_police
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ll_flight_detail_police.setVisibility(View.VISIBLE);
						ll_flight_detail_police.setTag(price);
						requestBody.priceUnitId = price.uid;
						setPoliceItem(price);
						tv_flight_police_detail_price.setText("￥"
								+ price.pIs.get(0).salePrice);
						StatService.onEvent(mActivity.getApplicationContext(),
								"inside_flight_police", "国内机票退改签规则", 1);
					}
				});
		viewHolder.ll_flight_detail_price
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The uid is written before the entity is built.
						// setBackFlightListSearchEntity passes this same requestBody object, so it
						// carries the fare just tapped.
						requestBody.priceUnitId = price.uid;
						BackFlightListSearchEntity backFlightListSearchEntity = setBackFlightListSearchEntity(
								price, arriveTime);
						FlyBusessCompent.clickPreButton(
								backFlightListSearchEntity, context, mActivity);
					}
				});
		return convertView;

	}

	/**
	 * Gathers the adapter's trip state and the tapped fare into one entity for the next booking
	 * step. requestBody and product are passed as references to the adapter's own objects.
	 */
	private BackFlightListSearchEntity setBackFlightListSearchEntity(
			FlySearchEntity.Price price, String arriveTime) {
		BackFlightListSearchEntity backFlightListSearchEntity = new BackFlightListSearchEntity();
		backFlightListSearchEntity.flyTravelInfo = flyTravelInfo;
		backFlightListSearchEntity.needRound = needRound;
		backFlightListSearchEntity.preBookRequestBody = requestBody;
		backFlightListSearchEntity.token = token;
		backFlightListSearchEntity.price = price;
		backFlightListSearchEntity.product = product;
		backFlightListSearchEntity.roundDateEntity = roundDateEntity;
		backFlightListSearchEntity.arriveTime = arriveTime;
		return backFlightListSearchEntity;
	}

	/**
	 * 设置政策内容
	 * 
	 * @param price
	 */
	private void setPoliceItem(FlySearchEntity.Price price) {
		FlyPoliceEntity.FlightTicketPoliceSearchRequestBody body = new FlyPoliceEntity.FlightTicketPoliceSearchRequestBody();
		// The policy is looked up by the fare's chgCode.
		body.policeId = price.misc.chgCode;
		FlyServerProxy.getInstance().getFlyTicketPolice(body,
				new RequestCallback() {
					@Override
					public void onSuccess(Object obj) {
						// On a non-null result, the panel shows only the first entry of each rule
						// list. An empty list throws IndexOutOfBoundsException at get(0).
						if (obj != null) {
							FlyPoliceEntity.FlightTicketPoliceSearchResponseBody policeResponseBody = (FlyPoliceEntity.FlightTicketPoliceSearchResponseBody) obj;
							tv_flight_police_return
									.setText(policeResponseBody.refundRule
											.get(0));
							tv_flight_police_change
									.setText(policeResponseBody.changeRule
											.get(0));
							tv_flight_police_modify
									.setText(policeResponseBody.modifyRule
											.get(0));
						}
					}

					@Override
					public void onError(Object obj) {

					}

					@Override
					public void onFailure(String msg) {
						// Failures only show the message as a long toast.
						ToastUtil.show(msg, Toast.LENGTH_LONG);
					}
				});
	}
}
