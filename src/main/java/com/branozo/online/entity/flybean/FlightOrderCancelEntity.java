/*
 * Defines the signed request to cancel a flight order, identified by member (memberId, userName)
 * and by order (subOrderId, orderNo). The response body reports isCanceled.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class FlightOrderCancelEntity {
    public static class CancelFlightOrderRequest extends BranozoOnlineHttpRequest<CancelFlightOrderRequestBody> {
        public CancelFlightOrderRequest(CancelFlightOrderRequestBody cancelFlightOrderRequestBody){
            // The body is set before digitalSign(), so the signing call runs with the cancel
            // fields attached.
            body = cancelFlightOrderRequestBody;
            digitalSign();
        }
    }

    public static class CancelFlightOrderResponse extends BranozoOnlineHttpResponse<CancelFlightOrderResponseBody> {

    }
    public static class CancelFlightOrderRequestBody extends ToStringEntity{
        /**
         * memberId and subOrderId are long here, while FlightOrderDetailEntity uses int for both.
         * An int value widens to long without loss.
         */
        public long memberId;
        public String userName;
        public long subOrderId;
        public String orderNo;
    }
    public static class CancelFlightOrderResponseBody extends ToStringEntity{
        public boolean isCanceled;
    }
}
