/*
 * Lazily created singleton that wraps each insurance, customer or Alipay request body in its
 * request type and sends it through the one ClientEngine it holds. Every method returns nothing,
 * and the outcome reaches the caller's RequestCallback through onSuccess, onFailure or onError.
 * onError carries the raw transport message, while onFailure carries the failure description of a
 * reply that parsed but was not acknowledged, so callers can tell a network fault from a refused
 * request. Callers cast the body given to onSuccess to the matching response body type.
 */
package com.branozo.online.businesscompent.common;

import android.content.Context;
import android.util.Log;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.entity.common.AliPayEntity;
import com.branozo.online.entity.common.InsuranceDetail;
import com.branozo.online.entity.common.InsuranceTitleInfo;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.customer.DeleteCustomer;
import com.branozo.online.entity.customer.GetCustomerEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

/**
 * Each method posts to one path under BRANOZO_BASE_URL and converts the reply into the matching
 * response type. If the ack is OK, it passes the body to onSuccess; otherwise it passes the
 * failure description to onFailure.
 */
public class CommonServerProxy {
	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static CommonServerProxy mCommonServerProxy;
	private ClientEngine mClientEngine = null;
	private String Tag = "Common request json";

	/**
	 * Private, so getInstance is the only way to get an instance; the ClientEngine is fetched once
	 * here and reused for every request.
	 */
	private CommonServerProxy() {
		mClientEngine = ClientEngine.getInstance();
	}

	public static CommonServerProxy getInstance() {
		if (mCommonServerProxy == null) {
			mCommonServerProxy = new CommonServerProxy();
		}
		return mCommonServerProxy;
	}

	/**
	 * The context argument is not used. Transport errors are passed on to onError.
	 */
	public void getInsuranceSummary(InsuranceTitleInfo.InsuranceTitleRequestBody requestBody,
			final RequestCallback callback,Context context) {
		InsuranceTitleInfo.InsuranceTitleRequest request = new InsuranceTitleInfo.InsuranceTitleRequest(
				requestBody);
		// No separator is added, so BRANOZO_BASE_URL must already end where the Common/ paths
		// begin.
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/GetInsuranceSumary";
		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", json);
				// The anonymous TypeToken subclass keeps the full generic response type at
				// runtime, and toObject receives it with the raw json.
				Type type = new TypeToken<InsuranceTitleInfo.InsuranceTitleResponse>() {
				}.getType();
				InsuranceTitleInfo.InsuranceTitleResponse qr = new InsuranceTitleInfo.InsuranceTitleResponse();
				qr.toObject(json, type);
				// A reply that parses but is not acknowledged goes to onFailure with the server's
				// description.
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					// CommonBC's callbacks show this description unchanged as a toast.
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
	
	/**
	 * Follows the same pattern as the insurance summary request. context is not used, and a
	 * transport error goes to onError.
	 */
	public void getInsuranceDetail(InsuranceDetail.InsuranceDetailRequestBody requestBody,
			final RequestCallback callback,Context context) {
		InsuranceDetail.InsuranceDetailRequest request = new InsuranceDetail.InsuranceDetailRequest(
				requestBody);
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/GetInsuranceDetail";
		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", json);
				Type type = new TypeToken<InsuranceDetail.InsuranceDetailResponse>() {
				}.getType();
				InsuranceDetail.InsuranceDetailResponse qr = new InsuranceDetail.InsuranceDetailResponse();
				qr.toObject(json, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
	
	/**
	 * This method logs only the URL, not the request JSON. The body passed to onSuccess is the
	 * AddCustomerResponseBody that CommonBC.addCustomer casts and checks for result 0.
	 */
	public void addCustomer(AddCustomerEntity.AddCustomerRequestBody requestBody,
			final RequestCallback callback) {
		AddCustomerEntity.AddCustomerRequest request = new AddCustomerEntity.AddCustomerRequest(
				requestBody);
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/AddFrequentCustomer";
		Log.e("add customer 请求参数", url);
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", json);
				Type type = new TypeToken<AddCustomerEntity.AddCustomerResponse>() {
				}.getType();
				AddCustomerEntity.AddCustomerResponse qr = new AddCustomerEntity.AddCustomerResponse();
				qr.toObject(json, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
	
	
	/**
	 * Fetches the member's frequent customers. The parsed GetCustomerResponse body goes to
	 * onSuccess for the caller to cast.
	 */
	public void getCustomer(GetCustomerEntity.GetCustomerRequestBody requestBody,
			final RequestCallback callback) {
		GetCustomerEntity.GetCustomerRequest request = new GetCustomerEntity.GetCustomerRequest(
				requestBody);
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/GetFrequentCustomer";
		Log.e("获取常旅客请求参数", url + ";" + new Gson().toJson(request));
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", url);
				Type type = new TypeToken<GetCustomerEntity.GetCustomerResponse>() {
				}.getType();
				GetCustomerEntity.GetCustomerResponse qr = new GetCustomerEntity.GetCustomerResponse();
				qr.toObject(json, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
	
	/**
	 * The body passed to onSuccess is the DeleteCustomerResponseBody whose deleted flag
	 * CommonBC.deleteCustomer reads before showing any toast.
	 */
	public void deleteCustomer(DeleteCustomer.DeleteCustomerRequestBody requestBody,
			final RequestCallback callback) {
		DeleteCustomer.DeleteCustomerRequest request = new DeleteCustomer.DeleteCustomerRequest(
				requestBody);
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/DeleteCustomer";
		Log.e("机票请求参数", url + ";" + new Gson().toJson(request));
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", json);
				Type type = new TypeToken<DeleteCustomer.DeleteCustomerResponse>() {
				}.getType();
				DeleteCustomer.DeleteCustomerResponse qr = new DeleteCustomer.DeleteCustomerResponse();
				qr.toObject(json, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
	
	/**
	 * An acknowledged reply is passed to onSuccess even when its errCode is non-zero.
	 * CommonBC.aliPay makes that second check and, only on errCode 0, treats msg as the payment
	 * parameter string.
	 */
	public void getAlipay(AliPayEntity.AliPayRequestBody requestBody,
			final RequestCallback callback) {
		AliPayEntity.AliPayRequest request = new AliPayEntity.AliPayRequest(
				requestBody);
		String url = AppServerConfig.BRANOZO_BASE_URL + "Common/GetAliPay";
		Log.e("alipay", url + ";" + new Gson().toJson(request));
		mClientEngine.requestData(url, request, new NetCallback() {

			@Override
			public void error(String errorMsg) {
				// This is the only endpoint that logs transport errors.
				Log.e("error",errorMsg);
				callback.onError(errorMsg);
			}

			@Override
			public void ackOk(String json) {
				Log.e("请求返回:", json);
				Type type = new TypeToken<AliPayEntity.AliPayResponse>() {
				}.getType();
				AliPayEntity.AliPayResponse qr = new AliPayEntity.AliPayResponse();
				qr.toObject(json, type);
				if (qr.isAckOk()) {
					callback.onSuccess(qr.body);
				} else {
					callback.onFailure(qr.getFailDesc());
					Log.v("isActOk", "fail");
				}
			}

		});
	}
}
