/*
 * Hotel requests pass through one shared instance, which holds a ClientEngine fetched once in the
 * constructor. Each public method wraps the caller's body in a request entity and hands it to
 * ClientEngine with an anonymous NetCallback. That callback parses the reply string and sends it
 * to exactly one RequestCallback outcome: onSuccess with the parsed body, onFailure with
 * getFailDesc, or onError with transport error text. Three methods take a Context and cancel flag
 * and go through requestDataBlock; the others use requestData without them. No per-request state
 * is kept between calls, since every reply gets a fresh response object.
 */
package com.branozo.online.ApplicationConfig;

import android.content.Context;
import android.util.Log;

import com.branozo.online.entity.hotelbean.HotelAddOrderEntity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelGuestNameCheckEntity;
import com.branozo.online.entity.hotelbean.HotelHttpEntity;
import com.branozo.online.entity.hotelbean.HotelLocationKeyEntity;
import com.branozo.online.entity.hotelbean.HotelOrderCancelEntity;
import com.branozo.online.entity.hotelbean.HotelOrderDetailEntity;
import com.branozo.online.entity.hotelbean.HotelOrderListEntity;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

/**
 * Singleton facade over ClientEngine for the hotel endpoints. Each method wraps its request body
 * in the matching request entity, posts it to BRANOZO_BASE_URL plus a fixed path, and parses the
 * reply with Gson into the matching response type.
 */
public class BranozoOnlineServerProxy {

    /**
     * Set once in the private constructor from ClientEngine.getInstance(); every request method in
     * this class sends through it.
     */
    private ClientEngine mClientEngine;

    /**
     * Null until the first getInstance call, then holds the one instance returned to all later
     * callers.
     */
    private static BranozoOnlineServerProxy mBranozoOnlineServerProxy = null;

    /**
     * Log tag used only by getHotelDetail, addHotelOrder and hotelCancelOrder; the other methods
     * log with literal tags.
     */
    private String Tag = "request json";

    private BranozoOnlineServerProxy() {
        mClientEngine = ClientEngine.getInstance();
    }

    /**
     * Creates the proxy lazily on first call and returns the same object on every later call, so
     * the ClientEngine is fetched only once.
     */
    public static BranozoOnlineServerProxy getInstance() {
        if (mBranozoOnlineServerProxy == null) {
            mBranozoOnlineServerProxy = new BranozoOnlineServerProxy();
        }
        return mBranozoOnlineServerProxy;
    }

    /***
     * 获取酒店heading1&heading2地点信息
     */
    public void requestHotelSearchLocation(HotelHttpEntity.HotelSearchLocationRequestBody hotelSearchLocation, final RequestCallback callback) {

        // The caller builds only the body; wrapping it in the request entity here is what
        // ClientEngine receives and serializes.
        final HotelHttpEntity.HotelSearchLocationRequest queryRequest = new HotelHttpEntity.HotelSearchLocationRequest(hotelSearchLocation);
        // The path is appended with no separator, so BRANOZO_BASE_URL must end with a slash for
        // the final URL to be well formed.
        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/GetSearchLocationInfo";

        // Logs the serialized request JSON, not the URL, despite the tag.
        Log.e("url", new Gson().toJson(queryRequest));

        // Plain requestData takes no Context or cancel flag, unlike the list, detail and
        // order-placing methods below.
        mClientEngine.requestData(url, queryRequest, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                // The anonymous TypeToken subclass captures the concrete response Type, which
                // toObject needs to map the JSON onto the right class.
                Type type = new TypeToken<HotelHttpEntity.HotelSearchLocationResponse>() {
                }.getType();
                // A new empty response is created for each reply and then filled in place by
                // toObject, so no parsed data leaks between requests.
                HotelHttpEntity.HotelSearchLocationResponse qr = new HotelHttpEntity.HotelSearchLocationResponse();
                qr.toObject(ntspResponseStr, type);
                // isAckOk separates replies the server accepted from ones it rejected; a rejection
                // goes to onFailure with getFailDesc rather than onError, letting callers tell a
                // server refusal from a transport failure.
                if (qr.isAckOk()) {
                    callback.onSuccess(qr.body);
                    // This log runs after the callback returns, so it is skipped if onSuccess
                    // throws.
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError, as in every method of this class.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /***
     * 酒店检索列表
     */
    public void requestHotelSearchResultList(HotelSearchResultEntity.HotelSearchResultRequestBody hotelResultRequestBody,
                                             final RequestCallback callback, Context mContext, boolean cancel) {

        // The search criteria travel inside this wrapper; the raw body is never sent on its own.
        final HotelSearchResultEntity.HotelSearchResultRequest hotelResultRequest = new HotelSearchResultEntity.HotelSearchResultRequest(hotelResultRequestBody);
        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/GetHotelSearchResult";
        // Logs both the full URL and the request JSON in one line, joined by a semicolon.
        Log.e("酒店列表", url + ";" + new Gson().toJson(hotelResultRequest));

        // Context and cancel are passed through unchanged to requestDataBlock; this method does
        // not read them itself.
        mClientEngine.requestDataBlock(url, hotelResultRequest, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelSearchResultEntity.HotelSearchResultResponse>() {
                }.getType();
                HotelSearchResultEntity.HotelSearchResultResponse qr = new HotelSearchResultEntity.HotelSearchResultResponse();
                // Parsing happens before the ack check, so isAckOk and getFailDesc read fields set
                // by toObject.
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // Only the body is handed to the caller; the rest of the parsed response stays
                    // local to this callback.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }

            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        }, mContext, cancel);
    }

    /***
     * 酒店详情
     */
    public void getHotelDetail(HotelDetailResponseEntity.HotelDetailRequestBody hotelDetailRequestBody,
                               final RequestCallback callback, Context mContext, boolean cancel) {

        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/GetHotelDetail";
        // Calls toString on the raw body before the request is built, so a null
        // hotelDetailRequestBody throws here and no request is sent.
        Log.e(Tag, url + ";" + hotelDetailRequestBody.toString());

        final HotelDetailResponseEntity.HotelDetailRequest hotelDetailRequest = new HotelDetailResponseEntity.HotelDetailRequest(hotelDetailRequestBody);

        // Same blocking path as the search list, with the caller's Context and cancel flag
        // forwarded.
        mClientEngine.requestDataBlock(url, hotelDetailRequest, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelDetailResponseEntity.HotelDetailResponse>() {
                }.getType();
                HotelDetailResponseEntity.HotelDetailResponse qr = new HotelDetailResponseEntity.HotelDetailResponse();
                // The reply is parsed into HotelDetailResponse; a reply shaped for another
                // endpoint would leave its fields unset rather than fail at this point.
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    // The failure text comes from the parsed reply, so it is whatever the server
                    // put in its failure field.
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        }, mContext, cancel);
    }

    /***
     * 预订酒店
     */
    public void addHotelOrder(HotelAddOrderEntity.HotelAddOrderRequestBody requestBody,
                              final RequestCallback callback, Context mContext, boolean cancel) {

        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/AddOrder";
        // Logs the body's toString before wrapping; a null requestBody throws here, before any
        // request exists.
        Log.e(Tag, requestBody.toString());

        final HotelAddOrderEntity.HotelAddOrderRequest request = new HotelAddOrderEntity.HotelAddOrderRequest(requestBody);
        // Logs the wrapped request as JSON, which is the form actually handed to ClientEngine.
        Log.e("下单请求", new Gson().toJson(request));

        // Placing an order uses requestDataBlock, so the caller's Context and cancel flag reach
        // ClientEngine.
        mClientEngine.requestDataBlock(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("下单请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelAddOrderEntity.HotelAddOrderResponse>() {
                }.getType();
                HotelAddOrderEntity.HotelAddOrderResponse qr = new HotelAddOrderEntity.HotelAddOrderResponse();
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // On acceptance the caller receives the order result body; the failure branch
                    // gives only the description text, with no body.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        }, mContext, cancel);
    }

    /***
     * 取消酒店订单
     */
    public void hotelCancelOrder(HotelOrderCancelEntity.HotelOrderCancelRequestBody requestBody,
                                 final RequestCallback callback) {

        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/CancelHotelOrder";
        // requestBody must not be null, since its orderId is read for the log before
        // the request is built.
        Log.e(Tag, url + ";" + requestBody.orderId);

        final HotelOrderCancelEntity.HotelOrderCancelRequest request = new HotelOrderCancelEntity.HotelOrderCancelRequest(requestBody);

        // Cancelling goes through requestData, so no Context or cancel flag is involved.
        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelOrderCancelEntity.HotelOrderCancelResponse>() {
                }.getType();
                HotelOrderCancelEntity.HotelOrderCancelResponse qr = new HotelOrderCancelEntity.HotelOrderCancelResponse();
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // The cancel result body is passed on as parsed, with no check of its contents
                    // here.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /***
     * 获取酒店订单列表
     */
    public void hotelOrderList(HotelOrderListEntity.HotelOrderListRequestBody requestBody,
                               final RequestCallback callback) {

        // Unlike the methods above, nothing is logged before sending; only the reply is logged in
        // ackOk.
        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/GetHotelOrderList";

        final HotelOrderListEntity.HotelOrderListRequest request = new HotelOrderListEntity.HotelOrderListRequest(requestBody);

        // Both list and detail lookups for orders use requestData without a Context.
        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelOrderListEntity.HotelOrderListResponse>() {
                }.getType();
                HotelOrderListEntity.HotelOrderListResponse qr = new HotelOrderListEntity.HotelOrderListResponse();
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // The callback receives the list body exactly as parsed; an empty list still
                    // counts as success when isAckOk holds.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /***
     * 获取酒店订单详情
     */
    public void hotelOrderDetail(HotelOrderDetailEntity.HotelOrderDetailRequestBody requestBody,
                                 final RequestCallback callback) {

        String url = AppServerConfig.BRANOZO_BASE_URL + "hotel/GetHotelOrderDetail";

        // Wraps the detail query body the same way as the list request, for a different path and
        // response type.
        final HotelOrderDetailEntity.HotelOrderDetailRequest request = new HotelOrderDetailEntity.HotelOrderDetailRequest(requestBody);

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelOrderDetailEntity.HotelOrderDetailResponse>() {
                }.getType();
                HotelOrderDetailEntity.HotelOrderDetailResponse qr = new HotelOrderDetailEntity.HotelOrderDetailResponse();
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // Success passes the order detail body; errors and rejections follow the same
                    // split as every other method here.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /***
     * 请求酒店名称列表
     */
    public void getHotelNames(HotelLocationKeyEntity.HotelKeyRequestBody requestBody,
                              final RequestCallback callback) {

        // This path sits under "Common/" rather than "hotel/", but it uses the same base URL and
        // the same reply handling.
        String url = AppServerConfig.BRANOZO_BASE_URL + "Common/GetSearchLocationKey";

        final HotelLocationKeyEntity.HotelLocationKeyEntityRequest request = new HotelLocationKeyEntity.HotelLocationKeyEntityRequest(requestBody);

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelLocationKeyEntity.HotelLocationKeyEntityResponse>() {
                }.getType();
                HotelLocationKeyEntity.HotelLocationKeyEntityResponse qr = new HotelLocationKeyEntity.HotelLocationKeyEntityResponse();
                qr.toObject(ntspResponseStr, type);
                if (qr.isAckOk()) {

                    // The body holds whatever the location-key reply parsed into.
                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /***
     * 酒店订单校验入住人
     */
    public void checkGuestNames(HotelGuestNameCheckEntity.GuestNameEntityRequestBody requestBody,
                                final RequestCallback callback) {

        // The path segment is written "Hotel/" here, while most other methods use "hotel/"; it is
        // appended to the base URL as written.
        String url = AppServerConfig.BRANOZO_BASE_URL + "Hotel/CheckGuestName";

        final HotelGuestNameCheckEntity.HotelGuestNameCheckRequest request = new HotelGuestNameCheckEntity.HotelGuestNameCheckRequest(requestBody);

        mClientEngine.requestData(url, request, new NetCallback() {

            @Override
            public void ackOk(final String ntspResponseStr) {

                Log.e("请求返回:", ntspResponseStr);

                Type type = new TypeToken<HotelGuestNameCheckEntity.HotelGuestNameCheckResponse>() {
                }.getType();
                HotelGuestNameCheckEntity.HotelGuestNameCheckResponse qr = new HotelGuestNameCheckEntity.HotelGuestNameCheckResponse();
                qr.toObject(ntspResponseStr, type);
                // The guest-name check's outcome is decided here: an accepted reply reaches
                // onSuccess, and a rejected one reaches onFailure with the server's description.
                if (qr.isAckOk()) {

                    callback.onSuccess(qr.body);
                    Log.v("isActOk", "yeah");

                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk", "fail");
                }
            }

            // Transport errors are passed to onError.
            @Override
            public void error(final String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }
}
