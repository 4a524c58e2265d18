/*
 * Defines the keyword search payloads. A key string and an int cityId go out in
 * HotelKeyRequestBody, wrapped by a request whose constructor stores the body and then calls
 * digitalSign(). The reply body holds an int result and a list of strings.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class HotelLocationKeyEntity {
    public static class HotelLocationKeyEntityRequest extends
            BranozoOnlineHttpRequest<HotelKeyRequestBody> {
        public HotelLocationKeyEntityRequest(HotelKeyRequestBody body) {
            // Stored before digitalSign() so that call has the body.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelKeyRequestBody extends ToStringEntity {
        public String key;
        /**
         * cityId is an int, while the other hotel request bodies take a String cityCode.
         */
        public int cityId;
    }
    

    public static class HotelLocationKeyEntityResponse extends
            BranozoOnlineHttpResponse<HotelKeySearchResponseBody> {

    }

    /**
     * 酒店模糊关键字搜索
     */
    public static class HotelKeySearchResponseBody extends ToStringEntity {
        public int     result;
        public List<String> data;
    }
}
