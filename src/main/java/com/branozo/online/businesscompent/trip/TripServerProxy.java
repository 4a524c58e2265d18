/*
 * Sends each trip request (order list, order detail, cancel, product list, product detail, add
 * order) to the server and hands the decoded result to a RequestCallback. Each method wraps the
 * body in its request envelope, builds the URL from the shared base URL plus a fixed path, logs
 * the URL and JSON, and posts through the shared ClientEngine. In the NetCallback, a parsed
 * response whose isAckOk holds passes its body to onSuccess; otherwise onFailure gets getFailDesc,
 * and transport errors go to onError.
 */
package com.branozo.online.businesscompent.trip;

import android.util.Log;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.entity.trip.TripAddOrderEntity.TripAddOrderRequest;
import com.branozo.online.entity.trip.TripAddOrderEntity.TripAddOrderRequestBody;
import com.branozo.online.entity.trip.TripAddOrderEntity.TripAddOrderResponse;
import com.branozo.online.entity.trip.TripCancelOrderEntity.CancelTripOrderRequest;
import com.branozo.online.entity.trip.TripCancelOrderEntity.CancelTripOrderRequestBody;
import com.branozo.online.entity.trip.TripCancelOrderEntity.CancelTripOrderResponse;
import com.branozo.online.entity.trip.TripOrderDetailEntity.TripOrderDetailRequest;
import com.branozo.online.entity.trip.TripOrderDetailEntity.TripOrderDetailRequestBody;
import com.branozo.online.entity.trip.TripOrderDetailEntity.TripOrderDetailResponse;
import com.branozo.online.entity.trip.TripOrderListEntity.TripOrderListRequest;
import com.branozo.online.entity.trip.TripOrderListEntity.TripOrderListRequestBody;
import com.branozo.online.entity.trip.TripOrderListEntity.TripOrderListResponse;
import com.branozo.online.entity.trip.TripProductDetailEntity.TripProductDetailRequest;
import com.branozo.online.entity.trip.TripProductDetailEntity.TripProductDetailRequestBody;
import com.branozo.online.entity.trip.TripProductDetailEntity.TripProductDetailResponse;
import com.branozo.online.entity.trip.TripProductEntity.TripProductRequest;
import com.branozo.online.entity.trip.TripProductEntity.TripProductRequestBody;
import com.branozo.online.entity.trip.TripProductEntity.TripProductResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

/** 旅游相关网络业务功能类*/
public class TripServerProxy {
	/**
	 * Single shared instance, set on the first getInstance call and never reset here.
	 */
	private static TripServerProxy mTripServerProxy;
	/**
	 * Log tag used for the outgoing URL and request JSON.
	 */
	private String Tag = "TripServer json";

	/**
	 * Every request method posts through this one ClientEngine instance.
	 */
	private ClientEngine mClientEngine = ClientEngine.getInstance();

	private TripServerProxy() {

	}

	/**
	 * Creates the proxy lazily on first call; later calls return the same object.
	 */
	public static TripServerProxy getInstance() {
		if (mTripServerProxy == null) {
			mTripServerProxy = new TripServerProxy();
		}

		return mTripServerProxy;
	}

	 /**
     * 获取旅游订单列表
     * @param requestData
     * @param callback
     */
	public void getTripOrderList(TripOrderListRequestBody requestData, final RequestCallback callback){
		// The body is wrapped in the request envelope type, and that envelope, not the bare body,
		// is what gets logged and sent.
		TripOrderListRequest trOrderListRequest = new TripOrderListRequest(requestData);
		 // The endpoint is the shared base URL with a fixed path appended, here
		 // Trip/GetTripOrderList.
		 String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/GetTripOrderList";
	        Log.e(Tag, url+";"+new Gson().toJson(trOrderListRequest));
	        mClientEngine.requestData(url,trOrderListRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					Log.e("请求返回:", result);
					// An anonymous TypeToken subclass is needed to capture the concrete response
					// type as a Type that toObject receives.
					Type type = new TypeToken<TripOrderListResponse>() {
					}.getType();
					TripOrderListResponse qr = new TripOrderListResponse();
					// toObject fills qr from the raw reply text; isAckOk and getFailDesc then read
					// the parsed result.
					qr.toObject(result, type);
					if (qr.isAckOk()) {
						// Only the body goes to onSuccess, typed as Object, so callers cast it to
						// the matching response body type.
						callback.onSuccess(qr.body);
					} else {
						// A reply that arrived but reports failure goes to onFailure with the
						// server's description, not to onError.
						callback.onFailure(qr.getFailDesc());
						Log.v("isActOk", "fail");
					}
				}

				@Override
				public void error(String description) {
					// Transport errors are logged and handed on to the caller's onError.
					Log.e("error", description);
					callback.onError(description);
				}

			});
	}
	
	/**
	 * Same flow as getTripOrderList, against the Trip/GetTripOrderDetail path, handing back the
	 * TripOrderDetailResponse body.
	 */
	public void getTripOrderDetail(TripOrderDetailRequestBody requestData, final RequestCallback callback){
		TripOrderDetailRequest trOrderDetailRequest = new TripOrderDetailRequest(requestData);
		 String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/GetTripOrderDetail";
	        Log.e(Tag, url+";"+new Gson().toJson(trOrderDetailRequest));
	        mClientEngine.requestData(url,trOrderDetailRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					Log.e("请求返回:", result);
					Type type = new TypeToken<TripOrderDetailResponse>() {
					}.getType();
					TripOrderDetailResponse qr = new TripOrderDetailResponse();
					qr.toObject(result, type);
					if (qr.isAckOk()) {
						callback.onSuccess(qr.body);
					} else {
						callback.onFailure(qr.getFailDesc());
						Log.v("isActOk", "fail");
					}
				}

				@Override
				public void error(String description) {
					Log.e("error", description);
					callback.onError(description);
				}

			});
	}
	
	/**
	 * Same flow for cancelling; TripBC.cancelTripOrder casts the body to
	 * CancelTripOrderResponseBody and checks isCanceled.
	 */
	public void cancelTripOrder(CancelTripOrderRequestBody requestData, final RequestCallback callback){
		CancelTripOrderRequest cancelTripOrderRequest = new CancelTripOrderRequest(requestData);
		 String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/CancelTripOrder";
	        Log.e(Tag, url+";"+new Gson().toJson(cancelTripOrderRequest));
	        mClientEngine.requestData(url,cancelTripOrderRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					Log.e("请求返回:", result);
					Type type = new TypeToken<CancelTripOrderResponse>() {
					}.getType();
					CancelTripOrderResponse qr = new CancelTripOrderResponse();
					qr.toObject(result, type);
					if (qr.isAckOk()) {
						callback.onSuccess(qr.body);
					} else {
						callback.onFailure(qr.getFailDesc());
						Log.v("isActOk", "fail");
					}
				}

				@Override
				public void error(String description) {
					Log.e("error", description);
					callback.onError(description);
				}

			});
	}
	
	 /**
     * 获取旅游产品
     * @param requestData
     * @param callback
     */
	public void getTripProduct(TripProductRequestBody requestData, final RequestCallback callback){
		  TripProductRequest tripProductRequest = new TripProductRequest(requestData);
	        // Product list requests go to the Trip/GetTripProduct path on the shared base URL.
	        String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/GetTripProduct";
	        Log.e(Tag, url+";"+new Gson().toJson(tripProductRequest));
	        mClientEngine.requestData(url,tripProductRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					   Log.e("请求返回:", result);
				       // Parsed as TripProductResponse, followed by the same check-and-dispatch on
				       // isAckOk as the other methods.
				       Type type = new TypeToken<TripProductResponse>(){}.getType();
				       TripProductResponse qr = new TripProductResponse();
				        qr.toObject(result, type);
				       if(qr.isAckOk()) {
				    	   callback.onSuccess(qr.body);
				       } else {
				    	   callback.onFailure(qr.getFailDesc());
				           Log.v("isActOk","fail");
				       }
					
				}

				@Override
				public void error(String description) {
					   Log.e("error", description);
					   callback.onError(description);
				}
			});
	}
	
	/**
     * 获取旅游产品详情
     * @param requestData
     * @param callback
     */
	public void getTripProductDetail(TripProductDetailRequestBody requestData, final RequestCallback callback){
		  // Product detail uses the same envelope, log and dispatch steps as getTripProduct, with
		  // its own request and response types.
		  TripProductDetailRequest tripProductDetailRequest = new TripProductDetailRequest(requestData);
	        String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/GetTripProductDetail";
	        Log.e(Tag, url+";"+new Gson().toJson(tripProductDetailRequest));
	        mClientEngine.requestData(url,tripProductDetailRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					   Log.e("请求返回:", result);
				       Type type = new TypeToken<TripProductDetailResponse>(){}.getType();
				       TripProductDetailResponse qr = new TripProductDetailResponse();
				        qr.toObject(result, type);
				       if(qr.isAckOk()) {
				    	   callback.onSuccess(qr.body);
				       } else {
				    	   callback.onFailure(qr.getFailDesc());
				           Log.v("isActOk","fail");
				       }
					
				}

				@Override
				public void error(String description) {
					   Log.e("error", description);
					   callback.onError(description);
				}
			});
	}
	
	//提交旅游订单
	public void addTripOrder(TripAddOrderRequestBody requestData, final RequestCallback callback){
		  TripAddOrderRequest tripAddOrderRequest = new TripAddOrderRequest(requestData);
	        // Order placement posts to the Trip/Order path, which does not follow the Get prefix
	        // used by the list and detail paths.
	        String url = AppServerConfig.BRANOZO_BASE_URL+"Trip/Order";
	        Log.e(Tag, url+";"+new Gson().toJson(tripAddOrderRequest));
	        mClientEngine.requestData(url,tripAddOrderRequest,new NetCallback() {

				@Override
				public void ackOk(String result) {
					   Log.e("请求返回:", result);
				       Type type = new TypeToken<TripAddOrderResponse>(){}.getType();
				       TripAddOrderResponse qr = new TripAddOrderResponse();
				        qr.toObject(result, type);
				       if(qr.isAckOk()) {
				    	   // TripBC.addTripOrder casts this body to TripAddOrderResponseBody and
				    	   // reads its signature and paySign.
				    	   callback.onSuccess(qr.body);
				       } else {
				    	   callback.onFailure(qr.getFailDesc());
				           Log.v("isActOk","fail");
				       }
					
				}

				@Override
				public void error(String description) {
					   Log.e("error", description);
					   // Transport errors reach onError with the description string as its Object
					   // argument.
					   callback.onError(description);
				}
			});
	}
}
