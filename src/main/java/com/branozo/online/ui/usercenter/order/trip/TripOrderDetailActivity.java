/*
 * Shows one trip order, fetched from the server by the order number passed in the launching
 * Intent. onCreate reads that number, binds the views and calls getData, whose success callback
 * fills the text fields, rebuilds the passenger rows, sets the pay and cancel buttons from the
 * order status and stores orderId and paySign. cancelOrder and payOrder are public methods taking
 * a View, in the shape used for click handlers, and they read those two stored fields, so they
 * depend on the detail having loaded first. Request errors and failures are reported with a toast.
 */
package com.branozo.online.ui.usercenter.order.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.trip.TripBC;
import com.branozo.online.businesscompent.trip.TripServerProxy;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.trip.TripCancelOrderEntity;
import com.branozo.online.entity.trip.TripOrderDetailEntity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;

import java.util.List;

import netbase.RequestCallback;

public class TripOrderDetailActivity extends BranozoBaseActivity {
	private LinearLayout ll_trip_order_detail_customer;
	private TextView tv_trip_line_name,tv_trip_order_detail_status,tv_trip_order_detail_no,tv_trip_order_detail_orderTime;
	private TextView tv_order_amount,tv_trip_order_contact,tv_trip_order_contact_phone,tv_trip_order_pay,
    tv_trip_order_cancel;
	private View ic_trip_order_detail_amount;
	/**
	 * orderId and paySign keep their defaults (0 and null) until getData's success callback
	 * assigns them.
	 */
	private int orderId;
	private String paySign;
	/**
	 * Read from the TRIP_ORDER_NO extra; if the extra is absent this is null and is sent in the
	 * request unchanged.
	 */
	private String orderNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_trip_order_detail);
		setActionBarTitle("旅游");
		// The order matters: orderNo must be read before getData builds the request, and the views
		// must be bound before the callback writes into them.
		initialDefaultValue();
		initialController();
		getData();
	}
	/**
	 * Only the status 1 branch restyles a button, giving the pay button its enabled background and
	 * text colour; cancel is enabled but keeps its look.
	 */
	private void setControllerState(int status) {
		// 只有状态 1 可以付款和取消，其余状态隐藏这两个按钮
		if(status ==1 ){
			tv_trip_order_pay.setEnabled(true);
			tv_trip_order_cancel.setEnabled(true);
			tv_trip_order_pay.setBackground(getResources().getDrawable(R.drawable.sub_btn_truefalse_bgcolor));
			tv_trip_order_pay.setTextColor(getResources().getColor(R.color.truefalse_textcolor));
		}else{
			tv_trip_order_pay.setEnabled(false);
			tv_trip_order_cancel.setEnabled(false);
			tv_trip_order_pay.setVisibility(View.GONE);
			tv_trip_order_cancel.setVisibility(View.GONE);
		}
	}

	private void setControllerValue(TripOrderDetailEntity.TripOrderDetailResponseBody tripOrderDetailResponseBody) {
		tv_trip_line_name.setText(tripOrderDetailResponseBody.tripOrderDetail.productName);

		// The int status is joined to an empty string to form the text key Utility.TripOrderStatus
		// expects, so status 1 is passed as "1".
		tv_trip_order_detail_status.setText(Utility.TripOrderStatus(""+tripOrderDetailResponseBody.tripOrderDetail.status));
		tv_trip_order_detail_no.setText(tripOrderDetailResponseBody.tripOrderDetail.orderSeriaNo);
		tv_trip_order_detail_orderTime.setText(tripOrderDetailResponseBody.tripOrderDetail.orderTime);
		tv_order_amount.setText(tripOrderDetailResponseBody.tripOrderDetail.amount + "");
		tv_trip_order_contact.setText("联系人 " + tripOrderDetailResponseBody.contact.name);
		tv_trip_order_contact_phone.setText("联系电话 " + tripOrderDetailResponseBody.contact.mobile);
		bindPassangers(tripOrderDetailResponseBody.customers);
	}

	private void bindPassangers(List<AddCustomerEntity.Customer> customers) {
		// Clearing first means a second load replaces the passenger rows instead of adding to
		// them; each customer becomes one inflated row with name, certificate type and certificate
		// number.
		ll_trip_order_detail_customer.removeAllViews();
        for (AddCustomerEntity.Customer customer : customers) {
			 View customerView = mLayoutInflater.inflate(R.layout.ui_include_trip_order_cus_list_item, null, false);
			 TextView tv_trip_order_customer_name = (TextView) customerView.findViewById(R.id.tv_trip_order_customer_name);
			 TextView tv_trip_cert_type = (TextView) customerView.findViewById(R.id.tv_trip_cert_type);
			 TextView tv_trip_order_cert_code = (TextView) customerView.findViewById(R.id.tv_trip_order_cert_code);
			 tv_trip_order_customer_name.setText(customer.familyname);
			 // Utility.getCertType turns the stored certificate type into the text shown in the
			 // row.
			 tv_trip_cert_type.setText(Utility.getCertType(customer.certType));
			 tv_trip_order_cert_code.setText(customer.certNo);
			 ll_trip_order_detail_customer.addView(customerView);
		}
	}

	private void initialController() {
		 tv_trip_line_name = (TextView) findViewById(R.id.tv_trip_line_name);
		 tv_trip_order_detail_status = (TextView) findViewById(R.id.tv_trip_order_detail_status);
		 tv_trip_order_detail_no = (TextView) findViewById(R.id.tv_trip_order_detail_no);
		 tv_trip_order_detail_orderTime = (TextView) findViewById(R.id.tv_trip_order_detail_orderTime);
		 ic_trip_order_detail_amount = findViewById(R.id.ic_trip_order_detail_amount);
         tv_order_amount = (TextView) ic_trip_order_detail_amount.findViewById(R.id.tv_order_amount);
		 tv_trip_order_contact = (TextView) findViewById(R.id.tv_trip_order_contact);
		 tv_trip_order_contact_phone = (TextView) findViewById(R.id.tv_trip_order_contact_phone);
		 ll_trip_order_detail_customer = (LinearLayout) findViewById(R.id.ll_trip_order_detail_customer);
		 tv_trip_order_pay = (TextView) findViewById(R.id.tv_trip_order_pay);
		 tv_trip_order_cancel = (TextView) findViewById(R.id.tv_trip_order_cancel);
	}

	private void initialDefaultValue() {
		orderNo = getIntent().getStringExtra(ArgKeys.TRIP_ORDER_NO);
	}

	public void getData() {
		TripOrderDetailEntity.TripOrderDetailRequestBody requestBody = new TripOrderDetailEntity.TripOrderDetailRequestBody();
		requestBody.orderNo = orderNo;
		 // The request runs asynchronously; if onSuccess gets a null body nothing changes, and the
		 // screen keeps its layout defaults.
		 TripServerProxy.getInstance().getTripOrderDetail(requestBody,new RequestCallback(){
			 @Override
			 public void onSuccess(Object body) {
				 if (body != null) {
					 TripOrderDetailEntity.TripOrderDetailResponseBody tripOrderDetailResponseBody =(TripOrderDetailEntity.TripOrderDetailResponseBody) body;
					 setControllerValue(tripOrderDetailResponseBody);
					 // The status drives button state only after the text fields are filled from
					 // the same body.
					 setControllerState(tripOrderDetailResponseBody.tripOrderDetail.status);
					 // Cached here because cancelOrder needs the order id and payOrder needs the
					 // pay sign.
					 orderId = tripOrderDetailResponseBody.tripOrderDetail.orderId;
					 paySign =tripOrderDetailResponseBody.tripOrderDetail.paySign;
				 }
			 }
			 @Override
			 public void onError(Object body) {
				 // onError shows a fixed server message, while onFailure below shows the error
				 // text it is given.
				 ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
			 }

			 @Override
			 public void onFailure(String err) {
				ToastUtil.show(err, Toast.LENGTH_LONG);
			 }
		 });
	}

	public void cancelOrder(View view) {
		TripCancelOrderEntity.CancelTripOrderRequestBody requestBody =new TripCancelOrderEntity.CancelTripOrderRequestBody();
		 requestBody.orderId = orderId;
		 // The cancel, pay and status views are handed to TripBC.cancelTripOrder so it can update
		 // them itself after the cancel request.
		 TripBC.cancelTripOrder(requestBody, tv_trip_order_cancel, tv_trip_order_pay, tv_trip_order_detail_status);
	}

	public void findTrip(View view) {
          // Opens TravelActivity on a fixed trip list page passed under HOME_PAGE_URL.
          Intent intent =new Intent(mContext,TravelActivity.class);
		  intent.putExtra(ArgKeys.HOME_PAGE_URL, "http://www.travel-site.example:802/trip/list.html");
		  startActivity(intent);
	}

	public void payOrder(View view) {
		 Intent payIntent =new Intent(mContext,PaymentActivity.class);
		 // The payment address is Constants.Pay_Url with paySign appended; paySign is also sent on
		 // its own under PAY_SIGN.
		 payIntent.putExtra(ArgKeys.PAYMENT_URL, Constants.Pay_Url + paySign);
	     payIntent.putExtra(ArgKeys.PAY_SIGN, paySign);
		 startActivity(payIntent);
	}
}
