/*
 * Defines one signed request type and two response types. FlightTicketValidatekResponse wraps an
 * isChanged flag and FlightTicketPreBookingResponse wraps isPreBooked. The request body has the
 * same three fields as FlightChildRequestBody: token, productId and priceUnitId.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

public class FlyPrebookValidateEntity {
    public static class FlightTicketValidatePreBookRequest extends BranozoOnlineHttpRequest<FlightTicketValidatePreBookRequestBody> {
        public FlightTicketValidatePreBookRequest(FlightTicketValidatePreBookRequestBody flightTicketValidatePreBookRequestBody){
            // As elsewhere, the body is assigned before digitalSign() runs.
            body = flightTicketValidatePreBookRequestBody;
            digitalSign();
        }
    }
    public static class FlightTicketPreBookingResponse extends BranozoOnlineHttpResponse<FlightTicketPreBookingResponseBody> {

    }
    public static class FlightTicketValidatekResponse extends BranozoOnlineHttpResponse<FlightTicketValidatePreBookResponseBody> {

    }
    public static class FlightTicketValidatePreBookRequestBody extends ToStringEntity{
        public String token;
        public int productId;
        public int priceUnitId;

    }
    public static class FlightTicketValidatePreBookResponseBody extends ToStringEntity{
        /**
         * isChanged and isPreBooked are primitive booleans, so a value that is never set reads as
         * false.
         */
        public boolean isChanged;

    }
    public static class FlightTicketPreBookingResponseBody extends ToStringEntity{
        public boolean isPreBooked;
    }
}
