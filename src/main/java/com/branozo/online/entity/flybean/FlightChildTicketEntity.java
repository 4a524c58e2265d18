/*
 * Defines a signed request identified by token, productId and priceUnitId, and a response whose
 * body returns three integer amounts: salePrice, aptTax and fuelTax.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class FlightChildTicketEntity {
    public static class FlightChildRequest extends BranozoOnlineHttpRequest<FlightChildRequestBody> {
        public FlightChildRequest(FlightChildRequestBody flightChildRequestBody){
            // Assigns the body first, so digitalSign() runs on a request that already carries it.
            body = flightChildRequestBody;
            digitalSign();
        }
    }

    public static class FlightChildResponse extends BranozoOnlineHttpResponse<FlightChildResponseBody> {

    }

    public static class FlightChildRequestBody extends ToStringEntity{
        public String token;
        public int productId;
        /**
         * productId and priceUnitId are primitive ints, so a value that is never set stays 0.
         */
        public int priceUnitId;
    }
    public static class FlightChildResponseBody extends ToStringEntity{
        public int salePrice;
        public int aptTax;
        public int fuelTax;

    }
}
