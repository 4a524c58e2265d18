/*
 * Flight-ticket network calls for the app: search, fare policy, cabin validation and pre-booking,
 * order submission, order list, detail and cancellation, and child tickets. Every public method
 * follows the same three steps: wrap the caller's body object in its matching request type, hand
 * it with a built URL to the shared ClientEngine, and in the NetCallback decode the raw reply text
 * into a typed response before calling back. The caller's RequestCallback is told the outcome
 * exactly once per engine callback: onSuccess with the response body, onFailure with the server's
 * failure text, or onError with the transport error string.
 */
package com.branozo.online.businesscompent.fly;

import android.content.Context;
import android.util.Log;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.entity.flybean.FlightChildTicketEntity;
import com.branozo.online.entity.flybean.FlightOrderCancelEntity;
import com.branozo.online.entity.flybean.FlightOrderDetailEntity;
import com.branozo.online.entity.flybean.FlightOrderListEntity;
import com.branozo.online.entity.flybean.FlyPoliceEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlySubmitOrderEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

/**
 * Singleton front for the flight endpoints. Each method wraps the body in its request type, posts
 * it to BRANOZO_BASE_URL plus a "Fly/..." path, and parses the reply in ackOk.
 */
public class FlyServerProxy {
	/**
	 * Filled lazily on the first getInstance call; the private constructor makes getInstance the
	 * only way to get an instance.
	 */
	private static FlyServerProxy mFlyServerProxy;
	/**
	 * Taken once from ClientEngine.getInstance in the constructor and reused by every request, so
	 * all flight calls share that engine.
	 */
	private ClientEngine mClientEngine;
	private String Tag = "request json";

	private FlyServerProxy() {
		mClientEngine = ClientEngine.getInstance();
	}

	/**
	 * Returns the stored instance, creating it only when the field is still null; there is no
	 * locking around the check.
	 */
	public static FlyServerProxy getInstance() {
		if (mFlyServerProxy == null)
			mFlyServerProxy = new FlyServerProxy();
		return mFlyServerProxy;
	}

	//航班查询
	public void getFlyTicketInfos(FlySearchEntity.FlySearchRequestBody bodyData, final RequestCallback callback, Context mContext, boolean isCanCancel) {
		// The wrapper is what gets sent and logged, not bodyData directly, so any header fields
		// the wrapper adds travel with the body.
		FlySearchEntity.FlyTicketSearchRequest request = new FlySearchEntity.FlyTicketSearchRequest(bodyData);

		// Plain string concatenation with no separator inserted, so the final address depends on
		// how BRANOZO_BASE_URL ends.
		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/GetFlyTicketInfos";

		// Serialises the whole wrapped request with a fresh Gson just for logging, so every field
		// of the request appears in the log.
		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));

		// Unlike most calls here, this goes through requestDataBlock and forwards the caller's
		// Context and isCanCancel flag to the engine.
		mClientEngine.requestDataBlock(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				// The anonymous TypeToken subclass keeps the generic response type available at
				// runtime, and toObject uses it to map the reply JSON onto the response fields.
				Type type = new TypeToken<FlySearchEntity.FlyTicketSearchResponse>() {
				}.getType();
				FlySearchEntity.FlyTicketSearchResponse qr = new FlySearchEntity.FlyTicketSearchResponse();
				qr.toObject(content, type);
				// isAckOk splits replies the server answered but rejected from accepted ones; only
				// an accepted reply hands its body to onSuccess, and a rejected one passes
				// getFailDesc to onFailure instead.
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				// Reached when the engine reports a transport-level error rather than a server
				// reply, so callers see onError here and never onFailure.
				Log.e("error", error);
				callback.onError(error);
			}
		}, mContext, isCanCancel);
	}

	//机票政策
	public void getFlyTicketPolice(FlyPoliceEntity.FlightTicketPoliceSearchRequestBody bodyData, final RequestCallback callback) {
		// Same flow as the search call but through requestData, which takes no Context or cancel
		// flag.
		FlyPoliceEntity.FlyPoliceSearchRequest request = new FlyPoliceEntity.FlyPoliceSearchRequest(bodyData);

		// The path literal is sent exactly as written, so it must match the server's route name
		// character for character.
		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/GetFlyTicketPolic";

		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlyPoliceEntity.FlyPoliceSearchResponse>() {
				}.getType();
				FlyPoliceEntity.FlyPoliceSearchResponse qr = new FlyPoliceEntity.FlyPoliceSearchResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("error", error);
				callback.onError(error);
			}
		});
	}

	//机票下单-验证舱位
	public void validatePrice(FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody bodyData, final RequestCallback callback) {
		// Uses the same request body and wrapper types as preBooking; only the endpoint and the
		// response type differ between the two.
		FlyPrebookValidateEntity.FlightTicketValidatePreBookRequest request = new FlyPrebookValidateEntity.FlightTicketValidatePreBookRequest(bodyData);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/ValidatePrice";

		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				// The reply is decoded as FlightTicketValidatekResponse, which is a different type
				// from the one preBooking decodes.
				Type type = new TypeToken<FlyPrebookValidateEntity.FlightTicketValidatekResponse>() {
				}.getType();
				FlyPrebookValidateEntity.FlightTicketValidatekResponse qr = new FlyPrebookValidateEntity.FlightTicketValidatekResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("error", error);
				callback.onError(error);
			}
		});
	}

	//机票下单-预定舱位
	public void preBooking(FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody bodyData, final RequestCallback callback) {
		// Builds the identical request shape used by validatePrice, so one body object can be sent
		// to both endpoints in turn.
		FlyPrebookValidateEntity.FlightTicketValidatePreBookRequest request = new FlyPrebookValidateEntity.FlightTicketValidatePreBookRequest(bodyData);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/PreBooking";

		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				// Decoded as FlightTicketPreBookingResponse, so the body passed to onSuccess
				// differs in type from validatePrice's.
				Type type = new TypeToken<FlyPrebookValidateEntity.FlightTicketPreBookingResponse>() {
				}.getType();
				FlyPrebookValidateEntity.FlightTicketPreBookingResponse qr = new FlyPrebookValidateEntity.FlightTicketPreBookingResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("error", error);
				callback.onError(error);
			}
		});
	}


	//机票下单
	public void submitFlightOrder(FlySubmitOrderEntity.FlightSubmitOrderRequestBody bodyDate, final RequestCallback callback, Context context, boolean isCancel) {
		// The body parameter is named bodyDate here and in the later methods, but it plays the
		// same role as bodyData above.
		FlySubmitOrderEntity.FlySubmitOrderRequest request = new FlySubmitOrderEntity.FlySubmitOrderRequest(bodyDate);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/SubmitFlightOrder";
		Log.e("机票下单参数", url + ";" + new Gson().toJson(request));

		// Like the search call, submission uses requestDataBlock and passes the caller's context
		// and isCancel flag straight through.
		mClientEngine.requestDataBlock(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlySubmitOrderEntity.FlightSubmitOrderResponse>() {
				}.getType();
				FlySubmitOrderEntity.FlightSubmitOrderResponse qr = new FlySubmitOrderEntity.FlightSubmitOrderResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("eror", error);
				callback.onError(error);
			}
		}, context, isCancel);
	}

	/**
	 * Fetches the order list through requestData, with no Context, so the engine receives no
	 * screen to tie the request to.
	 */
	public void getFlightOrderList(FlightOrderListEntity.FlightOrderListRequestBody bodyDate, final RequestCallback callback) {
		FlightOrderListEntity.FlightOrderListRequest request = new FlightOrderListEntity.FlightOrderListRequest(bodyDate);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/GetFlightOrderList";
		Log.e("机票订单list参数", url + ";" + new Gson().toJson(request));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlightOrderListEntity.FlightOrderListResponse>() {
				}.getType();
				FlightOrderListEntity.FlightOrderListResponse qr = new FlightOrderListEntity.FlightOrderListResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("eror", error);
				callback.onError(error);
			}
		});
	}

	/**
	 * The Context comes before the callback here, the reverse of the order in submitFlightOrder,
	 * so argument positions must be checked when calling it.
	 */
	public void getFlightOrderDetail(FlightOrderDetailEntity.FlightOrderDetailRequestBody bodyDate, Context context, final RequestCallback callback) {
		FlightOrderDetailEntity.FlightOrderDetailRequest request = new FlightOrderDetailEntity.FlightOrderDetailRequest(bodyDate);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/GetFlightOrderDetail";
		Log.e("机票订单detail参数", url + ";" + new Gson().toJson(request));

		// Uses requestDataCancel and always passes false as the final flag; callers cannot change
		// that value.
		mClientEngine.requestDataCancel(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlightOrderDetailEntity.FlightOrderDetailResponse>() {
				}.getType();
				FlightOrderDetailEntity.FlightOrderDetailResponse qr = new FlightOrderDetailEntity.FlightOrderDetailResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("eror", error);
				callback.onError(error);
			}
		}, context, false);
	}

	/**
	 * Cancellation follows the same wrap, post and decode steps, with the reply decoded as
	 * CancelFlightOrderResponse.
	 */
	public void cancelFlightOrder(FlightOrderCancelEntity.CancelFlightOrderRequestBody bodyDate, final RequestCallback callback) {
		FlightOrderCancelEntity.CancelFlightOrderRequest request = new FlightOrderCancelEntity.CancelFlightOrderRequest(bodyDate);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/CancelOrder";
		Log.e("机票订单cancel参数", url + ";" + new Gson().toJson(request));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlightOrderCancelEntity.CancelFlightOrderResponse>() {
				}.getType();
				FlightOrderCancelEntity.CancelFlightOrderResponse qr = new FlightOrderCancelEntity.CancelFlightOrderResponse();
				qr.toObject(content, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("eror", error);
				callback.onError(error);
			}
		});
	}

	//儿童票
	public void childFlightTicket(FlightChildTicketEntity.FlightChildRequestBody bodyDate, final RequestCallback callback) {
		// The wrapped request is still what requestData sends below.
		FlightChildTicketEntity.FlightChildRequest request = new FlightChildTicketEntity.FlightChildRequest(bodyDate);

		String url = AppServerConfig.BRANOZO_BASE_URL + "Fly/FlightChildTicket";
		// Only the bare body is logged here, not the wrapper, so the logged JSON lacks whatever
		// the wrapper adds around it.
		Log.e("儿童票", url + ";" + new Gson().toJson(bodyDate));

		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void ackOk(String content) {
				Log.e("请求返回:", content);
				Type type = new TypeToken<FlightChildTicketEntity.FlightChildResponse>() {
				}.getType();
				FlightChildTicketEntity.FlightChildResponse qr = new FlightChildTicketEntity.FlightChildResponse();
				qr.toObject(content, type);
				// As in the other calls, the decoded body goes to onSuccess only when isAckOk
				// holds; otherwise the failure text goes to onFailure.
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

			@Override
			public void error(String error) {
				Log.e("eror", error);
				callback.onError(error);
			}
		});
	}
}
