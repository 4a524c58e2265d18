/*
 * Fetches the trip info list: wraps the body in a TripInfoListRequest, posts it to the shared base
 * URL plus TripInfo/GetTripInfoList through the shared ClientEngine, and hands the parsed
 * TripInfoListResponse body to onSuccess when isAckOk holds, or getFailDesc to onFailure
 * otherwise. It follows the same flow as TripServerProxy with its own lazily created singleton.
 */
package com.branozo.online.businesscompent.tripinfo;

import android.util.Log;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.entity.tripinfo.TripInfoListEntity.TripInfoListRequest;
import com.branozo.online.entity.tripinfo.TripInfoListEntity.TripInfoListRequestBody;
import com.branozo.online.entity.tripinfo.TripInfoListEntity.TripInfoListResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import netbase.NetCallback;
import netbase.RequestCallback;

public class TripInfoServerProxy {
    /**
     * Single shared instance, set by getInstance and never reset here.
     */
    private static TripInfoServerProxy mTripInfoServerProxy;
    private String Tag = "Trip Info list request json";

    private ClientEngine mClientEngine = ClientEngine.getInstance();
    private TripInfoServerProxy(){

    }

    /**
     * The first caller creates the instance; later callers get the same one.
     */
    public static TripInfoServerProxy getInstance(){
        if(mTripInfoServerProxy == null){
            mTripInfoServerProxy = new TripInfoServerProxy();
        }

        return mTripInfoServerProxy;
    }

    public void getTripInfoList(TripInfoListRequestBody requestData, final RequestCallback callback) {
        TripInfoListRequest tripInfoListRequest = new TripInfoListRequest(requestData);
        String url = AppServerConfig.BRANOZO_BASE_URL+"TripInfo/GetTripInfoList";
        // The envelope, not the bare body, is what gets logged and sent.
        Log.e(Tag, url+";"+new Gson().toJson(tripInfoListRequest));
        // Server-reported failures reach onFailure, transport errors onError.
        mClientEngine.requestData(url,tripInfoListRequest,new NetCallback() {

            @Override
            public void ackOk(String result) {
                Log.e("请求返回:", result);
                // The anonymous TypeToken subclass captures the concrete response type that
                // toObject is given.
                Type type = new TypeToken<TripInfoListResponse>(){}.getType();
                TripInfoListResponse qr = new TripInfoListResponse();
                qr.toObject(result, type);
                if(qr.isAckOk()) {
                    // Callers receive the body as Object and must cast it to the matching list
                    // body type.
                    callback.onSuccess(qr.body);
                } else {
                    callback.onFailure(qr.getFailDesc());
                    Log.v("isActOk","fail");
                }

            }

            @Override
            public void error(String description) {
                // A transport error is logged and handed on to onError.
                Log.e("error", description);
                callback.onError(description);
            }
        });
    }
}
