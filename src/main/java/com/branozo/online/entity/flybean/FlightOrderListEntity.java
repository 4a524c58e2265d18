/*
 * Defines the signed request that lists a member's flight orders and the response that carries
 * order summaries. Each summary pairs a go and a back FlightInfo leg with its amount, status text,
 * cities and canCancel flag.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlightOrderListEntity {
    public static class FlightOrderListRequest extends BranozoOnlineHttpRequest<FlightOrderListRequestBody> {
        public FlightOrderListRequest(FlightOrderListRequestBody flightOrderListRequestBody){
            // The body is attached first, then digitalSign() runs on the complete request.
            body = flightOrderListRequestBody;
            digitalSign();
        }
    }
    public static class FlightOrderListResponse extends BranozoOnlineHttpResponse<FlightOrderListResponseBody> {

    }
    public static class FlightOrderListRequestBody extends ToStringEntity{
        public int memberId;
        /**
         * maxId is a primitive int, so when left unset it stays 0.
         */
        public int maxId;
    }
    public static class FlightOrderListResponseBody extends ToStringEntity{
        public List<FlightOrder> flightOrders;
    }

    public static class FlightOrder extends ToStringEntity{
        public int id;
        public String tripType;
        public FlightInfo go;
        /**
         * back is an object reference and stays null when no return leg is set, so readers must
         * check it before use.
         */
        public FlightInfo back;
        public int amount;
        public String statusDesc;
        public String serialNo;
        public String orgCity;
        public String dstCity;
        public boolean canCancel;
    }
    public static class FlightInfo extends ToStringEntity{
        public String air;
        public String fn;
        public String date;
        public String time;
    }
}
