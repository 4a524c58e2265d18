/*
 * Defines the signed lookup of ticket rules by a policeId string. The response body returns three
 * separate lists of rule text: change, modify and refund.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlyPoliceEntity {
    public static class FlyPoliceSearchRequest extends BranozoOnlineHttpRequest<FlightTicketPoliceSearchRequestBody> {
        public FlyPoliceSearchRequest(FlightTicketPoliceSearchRequestBody flightTicketPoliceSearchRequestBody){
            body = flightTicketPoliceSearchRequestBody;
            // The body is set before digitalSign(), so the call runs with policeId attached.
            digitalSign();
        }
    }
    public static class FlyPoliceSearchResponse extends BranozoOnlineHttpResponse<FlightTicketPoliceSearchResponseBody> {

    }
    public static class FlightTicketPoliceSearchRequestBody extends ToStringEntity{
        public String policeId;
    }
    public static class FlightTicketPoliceSearchResponseBody extends ToStringEntity{
        /**
         * Each rule list is a List<String> field that is null until filled, so a list that was
         * never set differs from an empty one.
         */
        public List<String> changeRule;
        public List<String> modifyRule;
        public List<String> refundRule;
    }
}
