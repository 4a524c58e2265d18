/*
 * Shows a dialog that collects a reason for cancelling a hotel order and then sends the cancel
 * request. The caller passes in the request body, and the dialog fills it in place: the radio
 * group sets reasonCategory and the confirm tap copies the typed text into reasonDesc. On a
 * successful response it changes the caller's status text and hides the caller's cancel view and
 * pay view, if one was given. Otherwise it shows an error toast and the dialog stays open. Nothing
 * is built or sent until cancelDialogShow runs.
 */
package com.branozo.online.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.entity.hotelbean.HotelOrderCancelEntity.HotelOrderCancelRequestBody;
import com.branozo.online.entity.hotelbean.HotelOrderCancelEntity.HotelOrderCancelResponseBody;
import com.branozo.online.widget.ToastUtil;

import netbase.RequestCallback;

/**
 * Holds caller-owned views and the request body; every UI change happens inside the dialog built
 * by cancelDialogShow.
 */
public class HotelCancelOrderDialog {
	private Context mContext;
	private TextView tv_hotel_order_status;
	private TextView tv_hotel_order_center_cancel;
	private TextView tv_pay_btn;
	/**
	 * The caller's own object, not a copy: reason fields written here stay on it after the dialog
	 * closes.
	 */
	private HotelOrderCancelRequestBody cancelRequestBody;
	private String chageRule;
	/**
	 * With payment, decides whether the fee note is appended to the rule text or the rule text is
	 * hidden.
	 */
	private boolean isGuarantee;
	/**
	 * Appended to the rule text as a plain integer, with no formatting or currency.
	 */
	private int salePrice;
	private int payment;

	/**
	 * Only stores its arguments. tv_pay may be null, and the success path checks for that.
	 */
	public HotelCancelOrderDialog(Context context,
			HotelOrderCancelRequestBody requestBody, TextView status,
			TextView tv_center_cancel, TextView tv_pay, String changeRule,
			boolean isGuarantees, int salePrices, int payments) {
		mContext = context;
		cancelRequestBody = requestBody;
		tv_hotel_order_status = status;
		tv_hotel_order_center_cancel = tv_center_cancel;
		tv_pay_btn = tv_pay;
		chageRule = changeRule;
		isGuarantee = isGuarantees;
		salePrice = salePrices;
		payment = payments;
	}

	/**
	 * Each call builds a new Dialog with fresh listeners, but all of them write into the same
	 * cancelRequestBody.
	 */
	public void cancelDialogShow() {
		final Dialog dlg = new Dialog(mContext);
		dlg.setTitle("请选择取消原因类型");

		dlg.show();
		Window window = dlg.getWindow();
		// The layout is set on the window after show, so every view below is looked up through the
		// window rather than the Dialog.
		window.setContentView(R.layout.flight_order_hotel_cancel_reason_dialog);
		TextView cancelOrder = (TextView) window
				.findViewById(R.id.tv_cancel_order);
		TextView tv_hotel_cancel_cancel = (TextView) window
				.findViewById(R.id.tv_hotel_cancel_cancel);
		TextView tv_hotel_cancel_changeRule = (TextView) window
				.findViewById(R.id.tv_hotel_cancel_changeRule); // 取消规则
		// A fee note is appended only for guaranteed orders or when payment equals 2; otherwise
		// the rule text is hidden. For example, rule "X" with salePrice 300 becomes "X
		// 否则将收取费用300".
		String rule = chageRule;
		if (isGuarantee || payment == 2) {

			rule = chageRule + " 否则将收取费用" + salePrice;
		} else {
			tv_hotel_cancel_changeRule.setVisibility(View.GONE);
		}
		// Runs in both branches, so the hidden view still holds the plain rule text.
		tv_hotel_cancel_changeRule.setText(rule);
		tv_hotel_cancel_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing does not clear reasonCategory on the request body, so a later dialog on
				// the same body starts with the old category already set.
				dlg.dismiss();

			}
		});
		final EditText editText = (EditText) window
				.findViewById(R.id.hotel_et_cancel_order_reason);

		cancelOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so an empty field sends an empty string. reasonCategory is
				// whatever the last radio tap set, or whatever the caller's body already held if
				// none was tapped.
				String cancelReason = editText.getText().toString();
				cancelRequestBody.reasonDesc = cancelReason;
				BranozoOnlineServerProxy.getInstance().hotelCancelOrder(
						cancelRequestBody, new RequestCallback() {

							@Override
							public void onSuccess(Object object) {
								// Assumes the proxy hands back a HotelOrderCancelResponseBody; any
								// other type makes this cast throw.
								HotelOrderCancelResponseBody responseBody = (HotelOrderCancelResponseBody) object;

								// True means the order was cancelled. Only then are the caller's
								// views changed and the dialog closed.
								if (responseBody.data) {

									tv_hotel_order_status.setText("已经取消");
									tv_hotel_order_center_cancel
											.setVisibility(View.GONE);
									// The pay view is optional, so it is hidden only when the
									// caller supplied one.
									if (tv_pay_btn != null) {
										tv_pay_btn.setVisibility(View.GONE);
									}

									dlg.dismiss();
								} else {
									// On a false result the dialog stays open, so the user can
									// change the reason and tap confirm again.
									ToastUtil.show(responseBody.errMessage, Toast.LENGTH_LONG);
								}

							}

							// On a failure the dialog stays open with its current reason
							// selection intact.
							@Override
							public void onFailure(String message) {
								Log.e("订单取消失败", message);
								ToastUtil.show(message, Toast.LENGTH_LONG);
							}

							@Override
							public void onError(Object object) {
								// The error object is ignored; a fixed message is shown and the
								// dialog stays open.
								ToastUtil.show("网络失败请求失败，稍候再试", Toast.LENGTH_LONG);
							}
						});
			}
		});
		RadioGroup rg_invoice_group = (RadioGroup) window
				.findViewById(R.id.rg_invoice_group);
		final RadioButton rb_hotel_disagree = (RadioButton) window
				.findViewById(R.id.rb_hotel_disagree);
		final RadioButton rb_flight_no = (RadioButton) window
				.findViewById(R.id.rb_flight_no);
		final RadioButton rb_price_height = (RadioButton) window
				.findViewById(R.id.rb_price_height);
		final RadioButton rb_order_other_way = (RadioButton) window
				.findViewById(R.id.rb_order_other_way);
		final RadioButton rb_change_trip = (RadioButton) window
				.findViewById(R.id.rb_change_trip);
		final RadioButton rb_change_hotel = (RadioButton) window
				.findViewById(R.id.rb_change_hotel);
		final RadioButton rb_repeat = (RadioButton) window
				.findViewById(R.id.rb_repeat);
		final RadioButton rb_other = (RadioButton) window
				.findViewById(R.id.rb_other);
		// Each branch writes a fixed reason label into reasonCategory, turns the chosen button
		// orange and resets the other seven to the reason colour. For example, tapping
		// rb_price_height after rb_flight_no sets the price label, turns price orange and returns
		// flight_no to normal. A new reason button must be added to the reset list of every
		// branch, or it stays orange after another choice. When the group is cleared, checkedId is
		// -1, so no branch matches and the category and colours stay as they were.
		rg_invoice_group
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checks are separate ifs, but checkedId holds one id, so at most one
						// branch runs per change.
						if (checkedId == R.id.rb_hotel_disagree) {
							cancelRequestBody.reasonCategory = "对酒相关条件不满意";
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(

													R.color.branozo_orange));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_price_height.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The flight-delay reason; the other seven buttons, including
						// rb_hotel_disagree, go back to the reason colour.
						if (checkedId == R.id.rb_flight_no) {
							cancelRequestBody.reasonCategory = "航班推迟";
							rb_flight_no
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_orange));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_price_height.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The price-too-high reason, handled with the same select-and-reset
						// pattern.
						if (checkedId == R.id.rb_price_height) {
							cancelRequestBody.reasonCategory = "价格过高，客人不接受";
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_orange));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The booked-another-way reason; it is the only selected button left
						// orange.
						if (checkedId == R.id.rb_order_other_way) {
							cancelRequestBody.reasonCategory = "通过其它途径预订";
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_orange));
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The trip-changed reason; its reset list covers the other seven buttons.
						if (checkedId == R.id.rb_change_trip) {
							cancelRequestBody.reasonCategory = "行程变更";
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_orange));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The hotel-changed reason; this label is what the server receives as
						// reasonCategory.
						if (checkedId == R.id.rb_change_hotel) {
							cancelRequestBody.reasonCategory = "已换酒店";
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_orange));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The duplicate-order reason, handled like the branches above.
						if (checkedId == R.id.rb_repeat) {
							cancelRequestBody.reasonCategory = "重单";
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_orange));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_other
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
						// The catch-all reason. A detailed explanation can still go in the text
						// field, which is sent as reasonDesc.
						if (checkedId == R.id.rb_other) {
							cancelRequestBody.reasonCategory = "其它";
							rb_other.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_orange));
							rb_repeat.setTextColor(mContext.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_change_hotel
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_change_trip
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_order_other_way.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.branozo_cancel_order_reason));
							rb_price_height
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
							rb_flight_no.setTextColor(mContext.getResources()
									.getColor(
									R.color.branozo_cancel_order_reason
											));
							rb_hotel_disagree
									.setTextColor(mContext.getResources()
											.getColor(
													R.color.branozo_cancel_order_reason));
						}
					}
				});

	}
}
