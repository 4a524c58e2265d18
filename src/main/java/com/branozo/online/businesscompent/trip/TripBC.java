/*
 * Runs trip order actions through the TripServerProxy singleton and reacts to the later reply on
 * screen. A confirmed cancel updates the views it is given, and a placed order opens
 * PaymentActivity with values taken from the reply; server failure text is shown as a toast.
 */
package com.branozo.online.businesscompent.trip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.entity.trip.TripAddOrderEntity.TripAddOrderRequestBody;
import com.branozo.online.entity.trip.TripAddOrderEntity.TripAddOrderResponseBody;
import com.branozo.online.entity.trip.TripCancelOrderEntity.CancelTripOrderRequestBody;
import com.branozo.online.entity.trip.TripCancelOrderEntity.CancelTripOrderResponseBody;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.ToastUtil;

import netbase.RequestCallback;

/** 旅游业务功能类*/
public class TripBC {
	
	// 取消旅游订单
	public static void cancelTripOrder(final CancelTripOrderRequestBody requestData, final TextView tv_trip_order_cancel, final TextView tv_trip_order_pay,final TextView tv_trip_order_detail_status) {
		// The three views are changed only later, inside the callback, once the reply arrives, not
		// during this call.
		TripServerProxy.getInstance().cancelTripOrder(requestData, new RequestCallback() {
			
			@Override
			public void onSuccess(Object responseData) {
				if (responseData!=null) {
					// The cast holds because TripServerProxy.cancelTripOrder passes a
					// CancelTripOrderResponse body to onSuccess.
					CancelTripOrderResponseBody cancelTripOrderResponseBody = (CancelTripOrderResponseBody) responseData;
					// A non-null body whose isCanceled is false changes no view and shows no
					// toast.
					if (cancelTripOrderResponseBody.isCanceled) {
						ToastUtil.show("订单已经取消了，好可惜");
						// Cancel is disabled and pay is both hidden and disabled, so neither
						// action stays available once the order is cancelled.
						tv_trip_order_cancel.setEnabled(false);
						tv_trip_order_pay.setVisibility(View.GONE);
						tv_trip_order_pay.setEnabled(false);
						tv_trip_order_detail_status.setText(Constants.Trip_Order_Status_Cancel);
					}
				}
			}
			
			@Override
			public void onFailure(String failStr) {
				ToastUtil.show(failStr);
			}
			
			@Override
			public void onError(Object errorData) {
				
			}
		});
	}
	
	// 提交旅游订单
		public static void addTripOrder(TripAddOrderRequestBody requestData, final Context context) {
			TripServerProxy.getInstance().addTripOrder(requestData, new RequestCallback() {

				@Override
				public void onSuccess(Object responseData) {
					if (responseData != null) {
						TripAddOrderResponseBody tripAddOrderResponseBody = (TripAddOrderResponseBody) responseData;
						Intent intent = new Intent(context,PaymentActivity.class);
						// PaymentActivity reads the response's signature under PAYMENT_URL and
						// paySign under PAY_SIGN, so these keys must match what it expects.
						intent.putExtra(ArgKeys.PAYMENT_URL, tripAddOrderResponseBody.signature);
						intent.putExtra(ArgKeys.PAY_SIGN, tripAddOrderResponseBody.paySign);
						context.startActivity(intent); 
					}
				}

				@Override
				public void onError(Object errorData) {

				}

				@Override
				public void onFailure(String failStr) {
					// Unlike the cancel path, failure text here uses the long toast duration.
					ToastUtil.show(failStr, Toast.LENGTH_LONG);
				}
			});
		}
}
