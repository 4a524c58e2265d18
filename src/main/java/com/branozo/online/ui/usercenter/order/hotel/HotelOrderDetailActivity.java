/*
 * Loads one hotel order by serial number and shows its hotel, stay, payment, status, guests and
 * invoice, with actions to cancel, pay, book again or call the hotel. getData takes the member and
 * operator name from the intent extras, falling back to the saved login, and sends the detail
 * request. On success bindData fills the views and keeps the guarantee flag, change rules, price
 * and payment type; the callback then stores payUrl, paySign, serialNo and orderId. onClick reads
 * these stored values, so cancel and pay carry order data only after the detail response has
 * arrived.
 */
package com.branozo.online.ui.usercenter.order.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.entity.hotelbean.HotelOrderCancelEntity;
import com.branozo.online.entity.hotelbean.HotelOrderDetailEntity;
import com.branozo.online.ui.common.HotelCancelOrderDialog;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.common.PhoneDialog;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Utility;

import netbase.RequestCallback;

public class HotelOrderDetailActivity extends BranozoBaseActivity implements
		View.OnClickListener {
	private TextView tv_hotel_order_detail_hotel_name;
	private TextView tv_hotel_order_detail_room_name;
	private TextView tv_hotel_order_detail_date;
	private TextView tv_hotel_order_detail_client;
	private TextView tv_hotel_order_detail_status;
	private TextView tv_hotel_order_detail_hotel_phone;
	private TextView tv_hotel_order_center_hotel_address;
	private TextView tv_hotel_order_detail_payment;
	private TextView tv_hotel_order_detail_pay_amount;
	private TextView tv_hotel_order_book_time;
	private TextView tv_hotel_order_detail_fee;
	private TextView tv_hotel_order_invoice;
	private TextView tv_cancle_btn;
	private TextView tv_pay_btn;
	/**
	 * Set from the detail response and sent with the cancel request.
	 */
	private String serialNo;
	private TextView tv_continue_order;
	/**
	 * Holds the cancel and pay buttons; it is hidden as a whole when neither action is allowed.
	 */
	private View button_view;
	private String payUrl;
	private String paySign;
	/**
	 * Order id from the detail response; 0 until it arrives.
	 */
	private int orderId;
	private int salePrice;
	/**
	 * The guarantee flag, change rules, sale price and payment type are kept from bindData to hand
	 * to the cancel dialog.
	 */
	private boolean isGuarantee;
	public String userName;
	private String changeRules;
	private int payment;
	/**
	 * Member id as text, built in getData and parsed back to a long for the cancel request.
	 */
	private String memberId;
	private TextView tv_invoice_title;// 发票抬头
	private TextView tv_invoice_type;// 发票内容
	private TextView tv_invoice_receiver;// 领票人
	private TextView tv_invoice_receiver_address;// 领票人地址
	private TextView tv_invoice_receiver_phone;// 领票人手机号
	private LinearLayout ll_invoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_order_detail);
		setActionBarTitle("酒店订单详情");
		initialController();
		initialEvent();
		// Runs last so the views and click listeners exist before any response is bound.
		getData();
	}

	private void initialEvent() {
		tv_cancle_btn.setOnClickListener(this);
		tv_pay_btn.setOnClickListener(this);
		tv_continue_order.setOnClickListener(this);
		tv_hotel_order_detail_hotel_phone.setOnClickListener(this);
	}

	private void initialController() {
		tv_hotel_order_detail_hotel_name = (TextView) findViewById(R.id.tv_hotel_order_detail_hotel_name);
		tv_hotel_order_book_time = (TextView) findViewById(R.id.tv_hotel_order_book_time);
		tv_hotel_order_center_hotel_address = (TextView) findViewById(R.id.tv_hotel_order_center_hotel_address);
		tv_hotel_order_detail_hotel_phone = (TextView) findViewById(R.id.tv_hotel_order_detail_hotel_phone);
		tv_hotel_order_detail_room_name = (TextView) findViewById(R.id.tv_hotel_order_detail_room_name);
		tv_hotel_order_detail_date = (TextView) findViewById(R.id.tv_hotel_order_detail_date);
		tv_hotel_order_detail_client = (TextView) findViewById(R.id.tv_hotel_order_detail_client);
		tv_hotel_order_invoice = (TextView) findViewById(R.id.tv_hotel_order_invoice);
		tv_hotel_order_detail_status = (TextView) findViewById(R.id.tv_hotel_order_detail_status);
		tv_hotel_order_detail_payment = (TextView) findViewById(R.id.tv_hotel_order_detail_payment);
		tv_hotel_order_detail_pay_amount = (TextView) findViewById(R.id.tv_hotel_order_detail_pay_amount);
		tv_hotel_order_detail_fee = (TextView) findViewById(R.id.tv_hotel_order_detail_fee);
		button_view = findViewById(R.id.button_view);
		tv_cancle_btn = (TextView) button_view.findViewById(R.id.tv_cancel_btn);
		tv_pay_btn = (TextView) button_view.findViewById(R.id.tv_pay_btn);
		tv_continue_order = (TextView) findViewById(R.id.tv_continue_order);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);// 发票抬头
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);// 发票内容
		tv_invoice_receiver = (TextView) findViewById(R.id.tv_invoice_receiver);// 领票人
		tv_invoice_receiver_address = (TextView) findViewById(R.id.tv_invoice_receiver_address);// 领票人地址
		tv_invoice_receiver_phone = (TextView) findViewById(R.id.tv_invoice_receiver_phone);// 领票人手机号
		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
	}

	public void getData() {
		UserInfos userInfos = UserInfos.getPrefs(this);
		HotelOrderDetailEntity.HotelOrderDetailRequestBody requestBody = new HotelOrderDetailEntity.HotelOrderDetailRequestBody();
		// A fresh order passes its member, who may not be the one logged in.
		String memberKey = getIntent().getStringExtra(ArgKeys.USER_MEMBER_MKEY);
		// A missing or empty extra falls back to the logged-in member; otherwise the extra must
		// parse as an int.
		requestBody.memberId = TextUtils.isEmpty(memberKey) ? userInfos.getGlobalInt(UserInfos.MemberId) : Integer.parseInt(memberKey);
		String userNameString = getIntent().getStringExtra(
				ArgKeys.USER_MEMBER_NAME);
		if (!TextUtils.isEmpty(userNameString)) {
			userName = userNameString;
		} else {
			userName = userInfos.getGlobalString(UserInfos.UserName);
		}
		// The serial number arrives in the HOTEL_SERIAL_NO extra, which the order list screen
		// fills.
		requestBody.serialNo = this.getIntent().getStringExtra(
				ArgKeys.HOTEL_SERIAL_NO);
		memberId = requestBody.memberId + "";
		BranozoOnlineServerProxy.getInstance().hotelOrderDetail(requestBody,
				new RequestCallback() {
					@Override
					public void onSuccess(Object t) {
						HotelOrderDetailEntity.HotelOrderDetailResponseBody body = (HotelOrderDetailEntity.HotelOrderDetailResponseBody) t;
						// bindData runs before the fields below are set, so it cannot read payUrl,
						// serialNo, paySign or orderId.
						bindData(body);
						payUrl = body.payUrl;
						serialNo = body.serialNo;
						paySign = body.paySign;
						orderId = body.id;
					}

					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onError(Object t) {

					}
				});
	}

	private void bindData(HotelOrderDetailEntity.HotelOrderDetailResponseBody body) {
		tv_hotel_order_detail_hotel_name.setText(body.hotelName);
		// Only the first ten characters of the timestamps are shown, here and for the stay dates
		// below.
		tv_hotel_order_book_time.setText(body.createdTime.substring(0, 10));
		tv_hotel_order_center_hotel_address.setText(body.hotelAddress);
		tv_hotel_order_detail_hotel_phone.setText(body.hotelPhone);
		tv_hotel_order_detail_payment.setText(Utility
				.checkPayment(body.payment));
		tv_hotel_order_detail_room_name.setText(body.roomName);
		tv_hotel_order_detail_date.setText("入住时间 "
				+ body.startDate.substring(0, 10) + " 至 "
				+ body.endDate.substring(0, 10));
		// Guaranteed orders show the guarantee amount and a notice. Otherwise the fee line is
		// hidden and the price is salePrice plus invoiceFee when an invoice fee is charged, e.g.
		// 300 and 20 give "￥320(含￥20发票快递费)", or just "￥300" when invoiceFee is 0.
		if (body.isGuarantee) {
			tv_hotel_order_detail_pay_amount.setText("￥"
					+ body.guaranteeAmount);
			tv_hotel_order_detail_fee.setText("需要担保");
		} else {
			String tv_pay_amount_text = body.invoiceFee > 0 ? "￥"
					+ (body.salePrice + body.invoiceFee) + "(含￥20发票快递费)"
					: "￥" + body.salePrice;
			tv_hotel_order_detail_pay_amount.setText(tv_pay_amount_text);
			tv_hotel_order_detail_fee.setVisibility(View.GONE);
		}
		tv_hotel_order_detail_status.setText(Utility
				.HotelOrderStatus(body.orderStatus));
		String customerNames = "";
		for (int i = 0; i < body.customerNames.size(); i++) {
			customerNames += body.customerNames.get(i) + ",";
		}
		// The loop leaves a trailing comma, e.g. names A and B give "A,B,", and cutting at the
		// last comma yields "A,B".
		int index = customerNames.lastIndexOf(",");
		customerNames = customerNames.substring(0, index);
		tv_hotel_order_detail_client.setText(customerNames);
		// 对发票信息进行赋值
		if (body.payment == 1) // 1 则是在酒店前台支付,无发票 直接把发票信息隐藏
		{
			tv_hotel_order_invoice.setText("酒店前台自取");
			ll_invoice.setVisibility(View.GONE);
		} else {
			// With no invoice fee the summary says none is needed and setInvoiceView hides the
			// detail block; with a fee the summary is hidden and the block is filled instead.
			if (body.invoiceFee == 0) {
				tv_hotel_order_invoice.setText("无需发票");
			} else {
				tv_hotel_order_invoice.setVisibility(View.GONE);
			}
			setInvoiceView(body.invoice, body.invoiceFee);
		}
		// These checks only ever switch buttons on; when both flags are false the whole button row
		// is hidden below.
		if (body.isCanCancel) {
			tv_cancle_btn.setVisibility(View.VISIBLE);
		}
		if (body.isCanPay) {
			tv_pay_btn.setVisibility(View.VISIBLE);
		}
		if ((!body.isCanCancel) && (!body.isCanPay)) {
			button_view.setVisibility(View.GONE);
		}
		this.isGuarantee = body.isGuarantee;
		this.changeRules = body.changeRuleDesc;
		this.salePrice = body.salePrice;
		this.payment = body.payment;
	}

	private void setInvoiceView(Invoice invoice, int invoiceFee) {
		if (invoiceFee == 0) // 发票信息整个隐藏掉
		{
			ll_invoice.setVisibility(View.GONE);
		} else {
			// invoice and its recipient are read only when a fee was charged.
			tv_invoice_title.setText(invoice.title);
			tv_invoice_type.setText(invoice.itemName);
			tv_invoice_receiver.setText(invoice.recipient.name);
			tv_invoice_receiver_address.setText(invoice.recipient.street);
			tv_invoice_receiver_phone.setText(invoice.recipient.phone);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel_btn) {
			HotelOrderCancelEntity.HotelOrderCancelRequestBody requestBody = new HotelOrderCancelEntity.HotelOrderCancelRequestBody();
			requestBody.orderId = orderId;
			requestBody.serialNo = serialNo;
			// The cancel request carries category 1 and the current user name as operator; the
			// dialog also receives the status view and both buttons.
			requestBody.cancelCategory = 1;
			requestBody.operator = userName;
			requestBody.memberId = Long.parseLong(memberId);
			HotelCancelOrderDialog dialog = new HotelCancelOrderDialog(mContext,
					requestBody, tv_hotel_order_detail_status, tv_cancle_btn,
					tv_pay_btn, changeRules, isGuarantee, salePrice, payment);
			dialog.cancelDialogShow();
		}
		if (v.getId() == R.id.tv_pay_btn) {
			Intent payIntent = new Intent(mContext, PaymentActivity.class);
			payIntent.putExtra(ArgKeys.PAYMENT_URL, payUrl);
			payIntent.putExtra(ArgKeys.PAY_SIGN, paySign);
			startActivity(payIntent);
		}
		if (v.getId() == R.id.tv_continue_order) {// 继续预定
			Intent searchHotelIntent = new Intent(mContext,
					SearchHotelActivity.class);
			startActivity(searchHotelIntent);
		}
		if (v.getId() == R.id.tv_hotel_order_detail_hotel_phone) {
			// The number is read back from the view, so it is the text bindData set from
			// hotelPhone.
			String hotelPhoneNumber = tv_hotel_order_detail_hotel_phone
					.getText().toString();
			PhoneDialog pdialog = new PhoneDialog(mContext, hotelPhoneNumber);
			pdialog.cancelDialogShow();
		}
	}
}
