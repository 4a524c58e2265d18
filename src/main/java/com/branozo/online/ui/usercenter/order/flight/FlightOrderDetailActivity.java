/*
 * Shows one flight order's details: order id and an "origin,destination" city string come from the
 * launching intent, the member id from stored user prefs, and getData asks FlyServerProxy for the
 * order, whose success callback fills flights, passengers, voucher and the bottom submit bar.
 * Binding also fills shared state that later clicks rely on: orderNo and the sub-order ids used by
 * the cancel handlers, the rule strings shown by the modify/cancel handlers, and flightOrderFee,
 * which showFeeDetail reads to list costs. ll_pay_times_detail is one panel that both the fee
 * breakdown and the payment list rebuild from scratch. onNewIntent reruns the same load for a new
 * order.
 */
package com.branozo.online.ui.usercenter.order.flight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.businesscompent.fly.FlyServerProxy;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.flybean.FlightOrderCancelEntity.CancelFlightOrderRequestBody;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity.FlightOrderDetailRequestBody;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity.FlightOrderDetailResponseBody;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity.Insurance;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity.OrderFlight;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity.Voucher;
import com.branozo.online.entity.flybean.FlightOrderFeeDetailEntity;
import com.branozo.online.entity.flybean.FlightOrderFeeDetailEntity.FlightOrderFee;
import com.branozo.online.entity.flybean.FlightOrderFeeDetailEntity.FlightTypeInfo;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.FlightUtility;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

/**
 * 机票订单详情
 */
public class FlightOrderDetailActivity extends BranozoBaseActivity implements View.OnClickListener {

	/**
	 * flight_order_id falls back to 0 when the intent lacks it; the two sub-order ids stay 0 until
	 * a departing or return flight has been bound, and cancelGo/cancelBack send whatever value
	 * they hold.
	 */
	private int flight_order_id, memberId, subOrderIdGo, subOrderIdBack;
	private UserInfos userInfos;
	private LinearLayout ll_flight_order_passanger, ll_flight_order_detail_back_info;
	/**
	 * The rule strings are null until setGoFlightInfo or setBackFlightInfo runs, so
	 * modifyCancelGo/modifyCancelBck need the detail response bound first; orgCity and desCity
	 * come from splitting the intent's city extra.
	 */
	private String goModifyCancelInfo, backModifyCancelInfo, orgCity, desCity;
	private ImageView iv_flight_go_air_co, iv_flight_back_air_co;
	private TextView tv_fee_detail, tv_voucher_fee, tv_express_info, tv_split_flight_order_detail_4,
			tv_split_flight_order_detail_5, tv_split_flight_order_detail_3, tv_split_flight_order_detail_2,
			tv_split_flight_order_detail_1, tv_voucher_title, tv_voucher_status, tv_voucher_Amount, tv_price_amount,
			tv_flight_order_go_amount, tv_flight_order_back_amount, tv_voucher_file_name, tv_voucher_name_phone,
			tv_flight_order_back_cancel, tv_flight_order_go_cancel, tv_voucher_Address, tv_flight_back_arrive_time,
			tv_flight_back_depart_time, tv_flight_go_arrive_time, tv_flight_go_depart_time, tv_flight_order_no,
			tv_flight_order_status, tv_flight_order_contact, tv_flight_back_arrive_air, tv_flight_back_depart_air,
			tv_flight_back_info_desc, tv_flight_go_arrive_air, tv_flight_go_depart_air, tv_flight_go_info_desc,
			tv_flight_back_air_name, tv_flight_go_air_name, tv_flight_order_detail_change_info;
	private LinearLayout ll_pay_times_detail;
	private boolean isShow;
	private TextView tv_common_submit_btn;
	/**
	 * Taken from the response before bindDetail runs, because bindDetail hides the submit button
	 * when this is null or empty, and onClick only builds payment rows when it has entries.
	 */
	private List<FlightOrderDetailEntity.Pay> payList;
	private View ic_flight_order_detail_submit_order;
	/**
	 * Replaced with a new instance on every bindDetail, so ticket, insurance and voucher flags
	 * from an earlier load never carry over into the fee breakdown.
	 */
	private FlightOrderFee flightOrderFee;
	/**
	 * Passenger count from the last response, used as the per-person multiplier in insurance fee
	 * rows.
	 */
	private int customerCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults are read before getData because the request needs the order and member ids, and
		// views are looked up before getData because its success callback writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_orderdetail_activity_layout);
		initialDefaultValue();
		initialController();
		getData();
		setActionBarTitle("订单详情");
		initialEvent();
	}

	/**
	 * Both views share this activity's onClick, which tells them apart by view id.
	 */
	private void initialEvent() {
		tv_common_submit_btn.setOnClickListener(this);
		tv_fee_detail.setOnClickListener(this);
	}

	private void initialController() {
		iv_flight_back_air_co = (ImageView) findViewById(R.id.iv_flight_back_air_co);
		iv_flight_go_air_co = (ImageView) findViewById(R.id.iv_flight_go_air_co);
		tv_flight_back_air_name = (TextView) findViewById(R.id.tv_flight_back_air_name);
		tv_flight_go_air_name = (TextView) findViewById(R.id.tv_flight_go_air_name);
		tv_flight_order_status = (TextView) findViewById(R.id.tv_flight_order_status);
		tv_flight_order_no = (TextView) findViewById(R.id.tv_flight_order_no);
		tv_flight_go_info_desc = (TextView) findViewById(R.id.tv_flight_go_info_desc);
		tv_flight_go_depart_air = (TextView) findViewById(R.id.tv_flight_go_depart_air);
		tv_flight_go_arrive_air = (TextView) findViewById(R.id.tv_flight_go_arrive_air);
		ll_flight_order_detail_back_info = (LinearLayout) findViewById(R.id.ll_flight_order_detail_back_info);
		tv_flight_back_info_desc = (TextView) findViewById(R.id.tv_flight_back_info_desc);
		tv_flight_back_depart_air = (TextView) findViewById(R.id.tv_flight_back_depart_air);
		tv_flight_back_arrive_air = (TextView) findViewById(R.id.tv_flight_back_arrive_air);
		tv_flight_order_contact = (TextView) findViewById(R.id.tv_flight_order_contact);
		ll_flight_order_passanger = (LinearLayout) findViewById(R.id.ll_flight_order_passanger);
		tv_flight_go_depart_time = (TextView) findViewById(R.id.tv_flight_go_depart_time);
		tv_flight_go_arrive_time = (TextView) findViewById(R.id.tv_flight_go_arrive_time);
		tv_flight_back_depart_time = (TextView) findViewById(R.id.tv_flight_back_depart_time);
		tv_flight_back_arrive_time = (TextView) findViewById(R.id.tv_flight_back_arrive_time);

		tv_flight_order_go_cancel = (TextView) findViewById(R.id.tv_flight_order_go_cancel);
		tv_flight_order_back_cancel = (TextView) findViewById(R.id.tv_flight_order_back_cancel);
		tv_flight_order_detail_change_info = (TextView) findViewById(R.id.tv_flight_order_detail_change_info);
		tv_voucher_title = (TextView) findViewById(R.id.tv_voucher_title);
		tv_voucher_status = (TextView) findViewById(R.id.tv_voucher_status);
		tv_voucher_Amount = (TextView) findViewById(R.id.tv_voucher_Amount);
		tv_voucher_file_name = (TextView) findViewById(R.id.tv_voucher_file_name);
		tv_voucher_name_phone = (TextView) findViewById(R.id.tv_voucher_name_phone);
		tv_voucher_Address = (TextView) findViewById(R.id.tv_voucher_Address);

		tv_flight_order_back_amount = (TextView) findViewById(R.id.tv_flight_order_back_amount);
		tv_flight_order_go_amount = (TextView) findViewById(R.id.tv_flight_order_go_amount);

		ic_flight_order_detail_submit_order = findViewById(R.id.ic_flight_order_detail_submit_order);
		// The submit bar is an included layout, so its button, fee link and amount are looked up
		// inside that view rather than the whole activity.
		tv_common_submit_btn = (TextView) ic_flight_order_detail_submit_order
				.findViewById(R.id.tv_common_submit_btn);
		tv_fee_detail = (TextView) ic_flight_order_detail_submit_order.findViewById(R.id.tv_fee_detail);
		// the amount text sits inside a nested container of the submit bar
		tv_price_amount = (TextView) ic_flight_order_detail_submit_order.findViewById(R.id.ll_price_detail)
				.findViewById(R.id.tv_price_amount);
		ll_pay_times_detail = (LinearLayout) findViewById(R.id.ll_pay_times_detail);

		tv_common_submit_btn.setText(Constants.NextStep);

		tv_split_flight_order_detail_1 = (TextView) findViewById(R.id.tv_split_flight_order_detail_1);
		tv_split_flight_order_detail_2 = (TextView) findViewById(R.id.tv_split_flight_order_detail_2);
		tv_split_flight_order_detail_3 = (TextView) findViewById(R.id.tv_split_flight_order_detail_3);
		tv_split_flight_order_detail_5 = (TextView) findViewById(R.id.tv_split_flight_order_detail_5);
		tv_split_flight_order_detail_4 = (TextView) findViewById(R.id.tv_split_flight_order_detail_4);
		tv_express_info = (TextView) findViewById(R.id.tv_express_info);
		tv_voucher_fee = (TextView) findViewById(R.id.tv_voucher_fee);
	}

	/*
	 * * 初始化数据 * @return void
	 */
	private void initialDefaultValue() {
		// A missing extra yields order id 0, which is still sent to the server as is.
		flight_order_id = getIntent().getIntExtra(ArgKeys.FLIGHT_ORDER_ID, 0);
		userInfos = UserInfos.getPrefs(mContext);
		memberId = userInfos.getGlobalInt(UserInfos.MemberId);
		// The extra must be "origin,destination"; for "X,Y" orgCity is "X" and desCity "Y". A
		// string without a comma makes index 1 throw, and a missing extra makes split throw on
		// null.
		String city = getIntent().getStringExtra(ArgKeys.FLIGHT_AIRPORT_CITY);
		orgCity = city.split(",")[0];
		desCity = city.split(",")[1];
	}

	/*
	 * * 修改或者退票显示提示 * @param view * @return void
	 */
	public void modifyCancelGo(View view) {
		// The rule text is turned into HTML by replacing every ':' with "<br/>" and every ';' with
		// "</br>", so "a:b;c" becomes "a<br/>b</br>c" before Html.fromHtml parses it.
		tv_flight_order_detail_change_info.setVisibility(View.VISIBLE);
		tv_flight_order_detail_change_info.setText(Html.fromHtml(goModifyCancelInfo.replace(":", "<br/>").replace(";",
				"</br>")));
	}

	/**
	 * Same conversion as modifyCancelGo, applied to the return leg's rule text.
	 */
	public void modifyCancelBck(View view) {
		tv_flight_order_detail_change_info.setVisibility(View.VISIBLE);
		tv_flight_order_detail_change_info.setText(Html.fromHtml(backModifyCancelInfo.replace(":", "<br/>").replace(
				";", "</br>")));
	}

	/*
	 * * 隐藏支付方式 * @param view * @return void
	 */
	public void finishPayTimes(View view) {
		// Undoes onClick's swap: the options panel is hidden and the submit bar is shown again.
		ll_pay_times_detail.setVisibility(View.GONE);
		ic_flight_order_detail_submit_order.setVisibility(View.VISIBLE);
	}

	/*
	 * * 订单详情获取 * @return void
	 */
	public void getData() {
		FlightOrderDetailRequestBody requestBody = new FlightOrderDetailRequestBody();
		requestBody.orderId = flight_order_id;
		requestBody.memberId = memberId;

		FlyServerProxy.getInstance().getFlightOrderDetail(requestBody, mContext,
				new RequestCallback() {
					@Override
					public void onSuccess(Object obj) {
						// A null result leaves the screen unchanged, and onError does nothing, so
						// only onFailure gives the user feedback.
						if (obj != null) {
							FlightOrderDetailResponseBody responseBody = (FlightOrderDetailResponseBody) obj;
							// orderNo is kept for the cancel requests, and payList must be set
							// before bindDetail reads it.
							orderNo = responseBody.serialNo;
							payList = responseBody.payList;
							bindDetail(responseBody);
							setControllerValue(responseBody);
						}
					}

					@Override
					public void onFailure(String message) {
						ToastUtil.show(message, Toast.LENGTH_LONG);
					}

					@Override
					public void onError(Object obj) {
					}
				});

	}

	private String orderNo;

	/*
	 * * 设置支付，提交订单是否可用 * @param responseBody * @return void
	 */
	private void setControllerValue(FlightOrderDetailResponseBody responseBody) {
		// Once paid, the submit button is greyed and disabled, and only the departing leg's cancel
		// label is changed to the refund text.
		tv_price_amount.setText(responseBody.totalAmount + "");
		if (responseBody.isPayed) {
			tv_common_submit_btn.setTextColor(getResources().getColor(R.color.ColorCultured));
			tv_common_submit_btn.setEnabled(false);
			tv_flight_order_go_cancel.setText(Constants.FLIGHT_RETURN_TICKET);
		}
	}

	/*
	 * * 绑定订单详情 * @param responseBody * @return void
	 */
	private void bindDetail(FlightOrderDetailResponseBody responseBody) {
		tv_flight_order_status.setText(responseBody.status);
		tv_flight_order_no.setText(responseBody.serialNo);// 订单号

		// Fee data starts empty here and is filled as a side effect of setFlightInfo,
		// addPassangers and bindVoucher.
		flightOrderFee = new FlightOrderFee();
		List<FlightTypeInfo> flightTypeInfos = new ArrayList<FlightOrderFeeDetailEntity.FlightTypeInfo>();
		setFlightInfo(responseBody, flightTypeInfos);
		tv_flight_order_contact.setText(responseBody.contact + " (" + responseBody.mobile + ")");
		addPassangers(responseBody.passeners);
		// Taken after addPassangers, which already iterated the same list.
		customerCount = responseBody.passeners.size();
		if (responseBody.needVoucher) {
			bindVoucher(responseBody.voucher);
		} else {
			hideVoucher();
		}
		// With no payment entries there is nothing to pay, so the next-step button is removed.
		if (payList == null || payList.size() == 0) {
			tv_common_submit_btn.setVisibility(View.GONE);
		}
	}

	/*
	 * * 设置机票信息 * @param responseBody * @param flightTypeInfos * @return void
	 */
	private void setFlightInfo(FlightOrderDetailResponseBody responseBody, List<FlightTypeInfo> flightTypeInfos) {
		// Each flight is routed by type: departing fills the go views, round fills the return
		// views. A flight matching neither still adds a FlightTypeInfo with unset fields, and a
		// second flight of the same type overwrites the first one's views.
		for (OrderFlight flights : responseBody.flights) {
			FlightTypeInfo flightTypeInfo = new FlightTypeInfo();
			if (flights.type.equals(Constants.Fly_Depart)) {
				setGoFlightInfo(flights, flightTypeInfo);
			}

			if (flights.type.equals(Constants.Fly_Round)) {
				setBackFlightInfo(flights, flightTypeInfo);
			}
			flightTypeInfos.add(flightTypeInfo);
			// The list is attached inside the loop, so an empty flights array leaves
			// flightTypeInfos as FlightOrderFee's constructor set it.
			flightOrderFee.flightTypeInfos = flightTypeInfos;
		}
	}

	/*
	 * * 机票回程信息 * @param flights * @param flightTypeInfo * @return void
	 */
	private void setBackFlightInfo(OrderFlight flights, FlightTypeInfo flightTypeInfo) {
		// The return block is made visible only here, so one-way orders keep the layout's default
		// visibility for it.
		ll_flight_order_detail_back_info.setVisibility(View.VISIBLE);
		// Uses the first 10 characters of the formatted departure date, which must be at least
		// that long, and lists the cities reversed (destination to origin) for the return leg.
		tv_flight_back_info_desc.setText(Utility.timeStampToDate(flights.depDate).substring(0, 10)
				+ " " + desCity + " - " + orgCity + " " + FlyBusessCompent.getServiceClass(flights.svcCls));
		tv_flight_back_depart_air.setText(flights.depApt + " " + flights.depTml);
		tv_flight_back_arrive_air.setText(flights.arrApt + " " + flights.arrTml);
		tv_flight_back_depart_time.setText(Utility.timeStampToHour(flights.depDate));
		tv_flight_back_arrive_time.setText(Utility.timeStampToHour(flights.arrDate));
		// A leg that cannot be refunded gets a disabled, greyed cancel button.
		tv_flight_order_back_cancel.setEnabled(flights.canRefund);
		if (!flights.canRefund) {
			tv_flight_order_back_cancel.setTextColor(getResources().getColor(R.color.ColorCultured));

		}
		backModifyCancelInfo = flights.rule;
		subOrderIdBack = flights.subOrderId;
		tv_flight_order_back_amount.setText("￥" + flights.amount);
		tv_flight_back_air_name.setText(flights.carrier + " " + flights.fn);
		// The airline logo is loaded from assets by the first two characters of the flight number,
		// so fn "AB123" loads "icon_AB.png"; fn must have at least two characters.
		iv_flight_back_air_co.setImageBitmap(Utility.getImageFromAssetsFile(
				new StringBuilder("icon_").append(flights.fn.substring(0, 2)).append(".png").toString(), mContext));
		// Records the leg's amount and label for the fee breakdown.
		flightTypeInfo.ticketAmount = flights.amount;
		flightTypeInfo.typeName = Constants.Fly_Round;
	}

	/*
	 * * 机票去程信息 * @param flights * @param flightTypeInfo * @return void
	 */
	private void setGoFlightInfo(OrderFlight flights, FlightTypeInfo flightTypeInfo) {
		// Departing leg: same layout as the return leg, with cities in origin-to-destination
		// order.
		tv_flight_go_info_desc.setText(Utility.timeStampToDate(flights.depDate).substring(0, 10)
				+ " " + orgCity + " - " + desCity + " " + FlyBusessCompent.getServiceClass(flights.svcCls));
		tv_flight_go_depart_air.setText(flights.depApt + " " + flights.depTml);
		tv_flight_go_arrive_air.setText(flights.arrApt + " " + flights.arrTml);
		tv_flight_go_depart_time.setText(Utility.timeStampToHour(flights.depDate));
		tv_flight_go_arrive_time.setText(Utility.timeStampToHour(flights.arrDate));
		tv_flight_order_go_cancel.setEnabled(flights.canRefund);
		if (!flights.canRefund) {
			tv_flight_order_go_cancel.setTextColor(getResources().getColor(R.color.ColorCultured));

		}
		goModifyCancelInfo = flights.rule;
		subOrderIdGo = flights.subOrderId;
		tv_flight_order_go_amount.setText("￥" + flights.amount);
		tv_flight_go_air_name.setText(flights.carrier + " " + flights.fn);

		iv_flight_go_air_co.setImageBitmap(Utility.getImageFromAssetsFile(
				new StringBuilder("icon_").append(flights.fn.substring(0, 2)).append(".png").toString(), mContext));
		flightTypeInfo.ticketAmount = flights.amount;
		flightTypeInfo.typeName = Constants.Fly_Depart;
	}

	/*
	 * * 隐藏行程单信息 * @return void
	 */
	private void hideVoucher() {
		// Hides the voucher fields and separators 1, 2, 3 and 5; separator 4 and the express line
		// are left to the layout's default and are only shown by bindVoucher.
		tv_voucher_title.setText("不需要行程单");
		tv_voucher_fee.setVisibility(View.GONE);
		tv_voucher_status.setVisibility(View.GONE);
		tv_voucher_Amount.setVisibility(View.GONE);
		tv_voucher_file_name.setVisibility(View.GONE);
		tv_voucher_name_phone.setVisibility(View.GONE);
		tv_voucher_Address.setVisibility(View.GONE);
		tv_split_flight_order_detail_1.setVisibility(View.GONE);
		tv_split_flight_order_detail_2.setVisibility(View.GONE);
		tv_split_flight_order_detail_3.setVisibility(View.GONE);
		tv_split_flight_order_detail_5.setVisibility(View.GONE);
	}

	/*
	 * * 显示行程单信息 * @param voucher * @return void
	 */
	private void bindVoucher(Voucher voucher) {
		tv_voucher_status.setText(voucher.status);
		tv_voucher_Amount.setText("发票金额￥" + voucher.amount);
		tv_voucher_file_name.setText(voucher.title);
		tv_voucher_name_phone.setText(voucher.name + "(" + voucher.phone + ")");
		tv_voucher_Address.setText(voucher.address);
		// The courier line appears only when both the express company and the tracking number are
		// non-empty.
		if (!TextUtils.isEmpty(voucher.expressCompany) && !TextUtils.isEmpty(voucher.expressNo)) {
			tv_express_info.setVisibility(View.VISIBLE);
			tv_split_flight_order_detail_4.setVisibility(View.VISIBLE);
			tv_express_info.setText(voucher.expressCompany + " " + "负责递送行程单" + " " + voucher.expressNo);
		}
		// The fee breakdown uses the constant delivery fee, not the voucher amount shown above.
		flightOrderFee.needVoucher = true;
		flightOrderFee.voucherAmount = Constants.DeliverFee;
	}

	/*
	 * * 添加乘机人 * @param passangers * @return void
	 */
	private void addPassangers(List<FlightOrderDetailEntity.OrderPassener> passangers) {
		// Old rows are cleared so a reload through onNewIntent does not append a second copy of
		// the passengers.
		ll_flight_order_passanger.removeAllViews();
		int passangerCount = passangers.size();
		int i = 0;
		for (FlightOrderDetailEntity.OrderPassener op : passangers) {
			// i is 1-based, so it equals passangerCount on the last passenger, whose separator is
			// then hidden.
			i++;
			View view = mLayoutInflater.inflate(R.layout.flight_order_detail_item_layout, null, false);
			TextView tv_flight_order_detail_passanger_name = (TextView) view
					.findViewById(R.id.tv_flight_order_detail_passanger_name);
			TextView tv_flight_order_detail_passanger_cert = (TextView) view
					.findViewById(R.id.tv_flight_order_detail_passanger_cert);
			tv_flight_order_detail_passanger_name.setText("乘机人 " + op.name);
			tv_flight_order_detail_passanger_cert.setText(Utility.getCertType(op.certType) + "  " + op.certNo);
			TextView tv_split_item = (TextView) view.findViewById(R.id.tv_split_item);
			LinearLayout ll_flight_order_ticket = (LinearLayout) view.findViewById(R.id.ll_flight_order_ticket);
			ll_flight_order_ticket.removeAllViews();
			if (op.tickets != null) {
				for (FlightOrderDetailEntity.Ticket t : op.tickets) {
					// Each ticket line reads as the flight type label, the ticket-number label,
					// then the ticket number.
					View ticketView = mLayoutInflater.inflate(R.layout.flight_order_detail_ticket_layout, null, false);
					TextView tv_flight_order_detail_ticket_no = (TextView) ticketView
							.findViewById(R.id.tv_flight_order_detail_ticket_no);
					tv_flight_order_detail_ticket_no.setText(FlightUtility.getFlightType(t.type)
							+ Constants.Flight_Ticket_No + t.tktNo);
					ll_flight_order_ticket.addView(tv_flight_order_detail_ticket_no);
				}
			}

			if (op.insurance != null) {
				LinearLayout ll_flight_order_insurance = (LinearLayout) view
						.findViewById(R.id.ll_flight_order_insurance);
				// Insurances are overwritten per passenger, so the fee breakdown uses the last
				// insured passenger's list.
				flightOrderFee.needInsurance = true;
				flightOrderFee.insurances = op.insurance;
				for (FlightOrderDetailEntity.Insurance in : op.insurance) {
					View insuranceView = mLayoutInflater.inflate(R.layout.flight_order_detail_ticket_layout, null, false);
					TextView tv_flight_order_detail_ticket_no = (TextView) insuranceView
							.findViewById(R.id.tv_flight_order_detail_ticket_no);
					// Each insurance line reads name, "￥" and amount, then "x" and the count.
					tv_flight_order_detail_ticket_no.setText(in.name + " ￥" + in.amount + "x" + in.no);
					tv_flight_order_detail_ticket_no.setTextColor(getResources().getColor(R.color.ColorBrightCerulean));
					ll_flight_order_insurance.addView(tv_flight_order_detail_ticket_no);
				}
			}
			if (i == passangerCount) {
				tv_split_item.setVisibility(View.GONE);
			}
			ll_flight_order_passanger.addView(view);
		}
	}

	/*
	 * * 去程取消 * @param view * @return void
	 */
	public void cancelGo(View view) {
		// orderNo is null and the sub-order id 0 if this runs before the detail has loaded.
		CancelFlightOrderRequestBody requestBody = new CancelFlightOrderRequestBody();
		requestBody.memberId = memberId;
		requestBody.orderNo = orderNo;
		requestBody.subOrderId = subOrderIdGo;
		// The cancel button and the status view are passed along so the shared helper can update
		// them after the request.
		FlyBusessCompent.cancelFlightOrder(requestBody, tv_flight_order_go_cancel, mContext, tv_flight_order_status);
	}

	/*
	 * * 回程取消 * @param view * @return void
	 */
	public void cancelBack(View view) {
		// Same request as cancelGo, but for the return leg's sub-order.
		CancelFlightOrderRequestBody requestBody = new CancelFlightOrderRequestBody();
		requestBody.memberId = memberId;
		requestBody.orderNo = orderNo;
		requestBody.subOrderId = subOrderIdBack;
		FlyBusessCompent.cancelFlightOrder(requestBody, tv_flight_order_back_cancel, mContext, tv_flight_order_status);
	}

	/*
	 * * 隐藏修改布局 * @param view * @return void
	 */
	public void goneView(View view) {
		// Hides the rule text that modifyCancelGo and modifyCancelBck show.
		tv_flight_order_detail_change_info.setVisibility(View.GONE);
	}

	/*
	 * * 点击事件 * @return void
	 */
	@Override
	public void onClick(View v) {
		// The submit bar is hidden and the panel shown even with an empty payList, in which case
		// the panel keeps its previous content.
		if (v.getId() == R.id.tv_common_submit_btn) {
			ic_flight_order_detail_submit_order.setVisibility(View.GONE);
			ll_pay_times_detail.setVisibility(View.VISIBLE);
			if (payList != null && payList.size() > 0) {
				payTimes();
				isShow = (!isShow ? true : false);
			}
		}
		if (v.getId() == R.id.tv_fee_detail) {
			showFeeDetail();
		}
	}

	/*
	 * * 显示费用明细 * @return void
	 */
	private void showFeeDetail() {
		// The panel is cleared, then filled in a fixed order: one row per flight leg, then
		// insurance rows, then the voucher row.
		ll_pay_times_detail.setVisibility(View.VISIBLE);
		ll_pay_times_detail.removeAllViews();
		setFlightTicketFeeDetail();
		if (flightOrderFee.needInsurance) {
			setInsuranceFeeDetail();
		}
		if (flightOrderFee.needVoucher) {
			setVoucherFeeDetail();
		}
	}

	/*
	 * * 显示行程单费用明细 * @return void
	 */
	private void setVoucherFeeDetail() {
		// voucherAmount was set by bindVoucher, so this runs only after a voucher was bound.
		setCommonView(Constants.Voucher_Title, flightOrderFee.voucherAmount + "");
	}

	/**
	 * Builds one name/amount row; the value is prefixed with "￥" and appended to the shared panel.
	 */
	private void setCommonView(String name, String value) {
		View view = mLayoutInflater.inflate(R.layout.ic_item_fee_detail, null, false);
		TextView tv_ip_dec = (TextView) view.findViewById(R.id.tv_ip_dec);
		TextView tv_ip_amount = (TextView) view.findViewById(R.id.tv_ip_amount);
		tv_ip_dec.setText(name);
		tv_ip_amount.setText("￥" + value);
		ll_pay_times_detail.addView(view);
	}

	/*
	 * * 显示保险费用明细 * @return void
	 */
	private void setInsuranceFeeDetail() {
		for (Insurance in : flightOrderFee.insurances) {
			// With amount 20, 2 passengers and count 1 the row reads "20x2人x1份".
			setCommonView(in.name, in.amount + "x" + customerCount + "人x" + in.no + "份");
		}
	}

	/*
	 * * 显示机票费用明细 * @return void
	 */
	private void setFlightTicketFeeDetail() {
		// Only the first insurance's premium is shown in each leg row; amount 20 and count 2 give
		// "(含保费40)", since the multiplication runs before string concatenation.
		for (FlightTypeInfo f : flightOrderFee.flightTypeInfos) {
			String amount;
			if (flightOrderFee.needInsurance) {
				amount = f.ticketAmount + "(含保费" + flightOrderFee.insurances.get(0).amount
						* flightOrderFee.insurances.get(0).no + ")";
			} else {
				amount = f.ticketAmount + "";
			}
			setCommonView(f.typeName, amount);
		}
	}

	/*
	 * * 新的intent 到达时调用 * @param intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// setIntent must come first so initialDefaultValue reads the new intent's extras instead
		// of the old ones.
		super.onNewIntent(intent);
		setIntent(intent);
		initialDefaultValue();
		getData();
	}

	/*
	 * * 支付方式 * @return void
	 */
	private void payTimes() {

		// Rebuilds the panel with one row per payment entry, each showing its amount and its own
		// pay button.
		ll_pay_times_detail.removeAllViews();
		for (final FlightOrderDetailEntity.Pay p : payList) {
			View view = mLayoutInflater.inflate(R.layout.ic_item_pay_times, null, false);
			TextView tv_pay_times_amount = (TextView) view.findViewById(R.id.tv_pay_times_amount);
			TextView tv_pay_times_btn = (TextView) view.findViewById(R.id.tv_pay_times_btn);
			tv_pay_times_amount.setText("￥" + p.amount);
			tv_pay_times_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The payment screen gets the payment URL (Pay_Url plus this entry's paySign)
					// and the sign itself; p is final so the listener can capture it.
					Intent intent = new Intent(mContext, PaymentActivity.class);
					intent.putExtra(ArgKeys.PAYMENT_URL, com.branozo.online.utility.Constants.Pay_Url + p.paySign);
					intent.putExtra(ArgKeys.PAY_SIGN, p.paySign);
					mContext.startActivity(intent);
				}
			});
			ll_pay_times_detail.addView(view);
		}
	}
}
