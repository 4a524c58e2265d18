/*
 * Defines the signed flight search and its nested result tree. The response body gives a token and
 * a list of Product entries, each holding its Flight legs and its Price options. Each Price holds
 * a PriceInfoList per passenger type (ptc), which in turn lists booking classes, each with a
 * count. FlyTravelInfo reuses Price and Product from here.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlySearchEntity {
    public static class FlyTicketSearchRequest extends BranozoOnlineHttpRequest<FlySearchRequestBody> {
        public FlyTicketSearchRequest(FlySearchRequestBody flightSearchRequestBody){
            body = flightSearchRequestBody;
            // The body is assigned first, so digitalSign() runs with the search fields in place.
            digitalSign();
        }
    }
    public static class FlyTicketSearchResponse extends BranozoOnlineHttpResponse<FlySearchResponseBody> {

    }
    public static class FlySearchRequestBody extends ToStringEntity{
        public String orgCity;
        public String dstCity;
        /**
         * depDate and retDate are strings here, while order types such as
         * FlightOrderDetailEntity.OrderFlight carry dates as long.
         */
        public String depDate;
        public String retDate;
        public String svcClass;
        public String deviceId;
        public String engine;
     }
    public static class FlySearchResponseBody extends ToStringEntity{
        public String token;
        public List<Product> products;
     }

    public static class Product extends ToStringEntity{
        public int productId;
        /**
         * lowestPrice is a separate int field and is not derived from prices anywhere in this
         * class.
         */
        public int lowestPrice;
        public List<Flight> flights;
        public List<Price> prices;
    }

    public static class Flight extends ToStringEntity{
        public String fn;
        public String depTime;
        public String arrTime;
        /**
         * The departure and arrival airports are distinct classes with identical fields, so one
         * cannot be assigned to the other.
         */
        public DepartureAirport depApt;
        public ArrivalAirport arrApt;
        public String acft;
        public boolean meal;
        public TicketCarrier ticketCarrier;
    }

    public static class DepartureAirport extends ToStringEntity{
        public String code;
        public String terminal;
    }
    public static class ArrivalAirport extends ToStringEntity{
        public String code;
        public String terminal;
    }
    public static class TicketCarrier extends ToStringEntity{
        public String name;
    }
    public static class Price extends ToStringEntity{
        public int uid;
        /**
         * misc holds a Policy, whose only field is chgCode.
         */
        public Policy misc;
        public List<PriceInfoList> pIs;
    }
    public static class Policy extends ToStringEntity{
        public String chgCode;
    }

    public static class PriceInfoList extends ToStringEntity{
        public String ptc;
        public int salePrice;
        public int totalTax;
        public int airportTax;
        public int fuelTax;
        public List<BookingClassList> bcl;
    }

    public static class BookingClassList extends ToStringEntity{
        public String svcCls;
        public int count;
    }
}
