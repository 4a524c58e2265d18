/*
 * Defines the paged hotel search. HotelSearchResultRequestBody combines a city, stay dates, a
 * Position with latitude, longitude and radius, a keyword, an int price band and a pageIndex.
 * HotelSearchResultRequest stores that body before calling digitalSign(). The reply gives a count
 * and a list of HotelSearchEntity items. Each item has a BigDecimal lowRate, an int distance and a
 * SearchHotelDetail, and the hotel detail reply reuses that SearchHotelDetail type.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.math.BigDecimal;
import java.util.List;

public class HotelSearchResultEntity {
    public static class HotelSearchResultRequest extends
            BranozoOnlineHttpRequest<HotelSearchResultRequestBody> {
        public HotelSearchResultRequest(HotelSearchResultRequestBody body) {
            // Assigned before digitalSign() so the call sees the body.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelSearchResultResponse extends
            BranozoOnlineHttpResponse<HotelSearchResultResponseBody> {

    }

    public static class HotelSearchResultRequestBody extends ToStringEntity {
        public String cityCode;
        public String arrivalDate;
        public String departureDate;
        public Position position;
        public String keyWord;
        /**
         * lowPrice and highPrice are whole ints, while hotel rates come back as BigDecimal.
         */
        public int lowPrice;
        public int highPrice; 
        public int pageIndex;
    }

    public static class HotelSearchResultResponseBody {
        /**
         * count is a separate int, not derived from the size of the hotels list.
         */
        public int count;
        public List<HotelSearchEntity> hotels;
    }

    public static class HotelSearchEntity extends ToStringEntity {
        public String hotelId;
        public BigDecimal lowRate;
        public SearchHotelDetail detail;
        public String facilities;
        public int distance;
    }

    /**
     * Any field added here also appears in HotelDetailResponseBody.detail, which uses this type.
     */
    public static class SearchHotelDetail extends ToStringEntity {
        public String hotelName;
        public String phone;
        public String openDate;
        public int starRate;
        public String address;
        public String introduce;
        public String basicFacilities;
        public String serviceFacilities;
        public String parking;
        public String internet;
        public String creditCards;
        public String thumbNailUrl;
        public Review review;

        public String traffic;
    }

    public class Review extends ToStringEntity {
        public String score;
        public int count;
    }

    public static class Position extends ToStringEntity {
        public BigDecimal latitude;
        public BigDecimal longitude;
        /**
         * radius is a whole int, while the coordinates are BigDecimal.
         */
        public int radius;
    }
}
