/*
 * Defines the signed order submission. The body holds the trip type, the go and back tokens,
 * contact and invoice details, and a passenger list. The response returns serialNo together with
 * payToken and payUrl.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlySubmitOrderEntity {
    public static class FlySubmitOrderRequest extends BranozoOnlineHttpRequest<FlightSubmitOrderRequestBody> {
        public FlySubmitOrderRequest(FlightSubmitOrderRequestBody flightSubmitOrderRequestBody){
            body = flightSubmitOrderRequestBody;
            // The body is attached before digitalSign() is called.
            digitalSign();
        }

    }
    public static class FlightSubmitOrderResponse extends BranozoOnlineHttpResponse<FlightSubmitOrderResponseBody> {

    }
    public static class FlightSubmitOrderRequestBody extends ToStringEntity{
        public boolean needItinerary;
        public String tripType;
        public String backToken;
        public String goToken;
        public Contact contact;
        public Invoice invoice;
        public List<FlightPassenger> passengers;
    }

    public static class FlightPassenger extends ToStringEntity{
        public String name;
        /**
         * birthday is a String here, while AddCustomerEntity.Customer stores birthday as a long.
         */
        public String birthday;
        public String CertNo;
        public String certType;
        public String ptc;
        /**
         * insurance is a list of Integer values, rather than the Insurance objects used in
         * FlightOrderDetailEntity.
         */
        public List<Integer> insurance;
    }


    public static class FlightSubmitOrderResponseBody extends ToStringEntity{
        public String serialNo;
        public String payToken;
        public String payUrl;

    }

}
