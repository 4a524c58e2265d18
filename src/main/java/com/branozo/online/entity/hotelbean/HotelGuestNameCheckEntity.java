/*
 * Holds the payloads for checking guest names. The request body lists names plus a hotel city
 * code, and HotelGuestNameCheckRequest stores it before calling digitalSign(). The reply holds a
 * list of GuestNameCheck entries, each pairing a name with an isValid flag.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class HotelGuestNameCheckEntity {
    public static class HotelGuestNameCheckResponse extends
            BranozoOnlineHttpResponse<GuestNameEntityResponseBody> {

    }

    public static class GuestNameEntityResponseBody extends ToStringEntity {
        public List<GuestNameCheck> data;
    }

    public static class GuestNameCheck extends ToStringEntity {
        public String name;
        public boolean isValid;
    }

    public static class HotelGuestNameCheckRequest extends
            BranozoOnlineHttpRequest<GuestNameEntityRequestBody> {
        public HotelGuestNameCheckRequest(GuestNameEntityRequestBody body) {
            // Assigned first so digitalSign() runs with the body set.
            this.body = body;
            digitalSign();
        }
    }

    public static class GuestNameEntityRequestBody extends ToStringEntity {
        public List<String> names;
        public String hotelCityCode;
    }
}
