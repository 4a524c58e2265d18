/*
 * Carries the location lookup for a city. The request body holds only cityCode, and its
 * constructor stores the body and then calls digitalSign(). The reply wraps a
 * HotelSearchLocationResult holding two string lists, landmark and commerical.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class HotelHttpEntity {
    public static class HotelSearchLocationRequest
            extends
            BranozoOnlineHttpRequest<HotelHttpEntity.HotelSearchLocationRequestBody> {
        public HotelSearchLocationRequest(HotelSearchLocationRequestBody body) {
            // Order matters here: body must be set before digitalSign() is invoked.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelSearchLocationRequestBody extends ToStringEntity {
        public String cityCode;
    }

    public static class HotelSearchLocationResponseBody extends ToStringEntity {
        /**
         * A single result object rather than a list; both string lists sit inside it.
         */
        public HotelSearchLocationResult locationInfos;
    }

    public static class HotelSearchLocationResponse
            extends
            BranozoOnlineHttpResponse<HotelHttpEntity.HotelSearchLocationResponseBody> {

    }

    public static class HotelSearchLocationResult extends ToStringEntity {
        public List<String> landmark;
        public List<String> commerical;
    }
}
