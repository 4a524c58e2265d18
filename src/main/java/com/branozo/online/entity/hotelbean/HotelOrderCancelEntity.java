/*
 * Models cancelling a hotel order. The request body identifies the order by serialNo and by long
 * orderId and memberId, alongside category, operator and reason fields. HotelOrderCancelRequest
 * stores the body and then calls digitalSign(). The reply pairs a boolean data flag with an
 * errMessage string.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class HotelOrderCancelEntity {
    public static class HotelOrderCancelRequest extends
            BranozoOnlineHttpRequest<HotelOrderCancelRequestBody> {
        public HotelOrderCancelRequest(HotelOrderCancelRequestBody body) {
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelOrderCancelRequestBody extends ToStringEntity {
        public int cancelCategory;
        public String serialNo;
        /**
         * Both ids are long here, but the detail request's memberId and the list request's orderId
         * are ints, so values passed between them must fit an int.
         */
        public long memberId;
        public long orderId;
        public String operator;

        public String reasonCategory;
        public String reasonDesc;
    }

    public static class HotelOrderCancelResponse extends
            BranozoOnlineHttpResponse<HotelOrderCancelResponseBody> {

    }

    public static class HotelOrderCancelResponseBody extends ToStringEntity {
        public boolean data;
        public String errMessage;
    }
}
