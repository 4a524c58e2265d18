/*
 * Describes the hotel detail query and its reply. HotelDetailRequest takes a body holding a hotel
 * id plus arrdate and depdate strings, stores it, then calls digitalSign(). The reply nests a
 * SearchHotelDetail borrowed from HotelSearchResultEntity, image lists, and rooms that each hold
 * their rate plans. It also carries flat lists of guarantee rules, prepay rules and gifts. A rate
 * plan refers to these through the String fields guaranteeRuleIds, prepayRuleIds and giftIds,
 * while the rule and gift objects themselves carry int ids.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class HotelDetailResponseEntity {
    public static class HotelDetailRequest extends
            BranozoOnlineHttpRequest<HotelDetailRequestBody> {
        public HotelDetailRequest(HotelDetailRequestBody body) {
            // Set before digitalSign() so that call sees the populated body.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelDetailRequestBody extends ToStringEntity {
        public String hotelId;
        public String arrdate;
        public String depdate;
    }

    public static class HotelDetailResponse extends
            BranozoOnlineHttpResponse<HotelDetailResponseBody> {

    }

    public static class HotelDetailResponseBody extends ToStringEntity {
        /**
         * Reuses the search result's SearchHotelDetail type, so any change to that class also
         * changes this payload.
         */
        public HotelSearchResultEntity.SearchHotelDetail detail;
        public List<HotelImage> hotelImgs;
        public List<HotelImage> roomImgs;

        /**
         * Images grouped under an Integer key; each value is a list, so one key can hold several
         * images.
         */
        public HashMap<Integer, List<HotelImage>> hotelImgsByType;
        public String facilities;
        public List<HotelRoom> rooms;
        public List<GuaranteeRule> guaranteeRules;
        public List<PrepayRule> prepayRules;
        public List<Gift> gifts;
    }

    public static class HotelImage extends ToStringEntity {
        /**
         * One image can be offered at several locations, each tagged with an int sizeType.
         */
        public List<HotelImageLocation> locations;
        public boolean isCoverImage;
    }

    public static class HotelImageLocation extends ToStringEntity {
        public String url;
        public int sizeType;
    }

    public static class HotelRoom extends ToStringEntity {
        public String imageUrl;
        public String name;
        /**
         * lowRate is a String here, whereas HotelSearchEntity holds its lowRate as a BigDecimal.
         */
        public String lowRate;
        public String floor;
        public String description;
        public String bedType;
        public List<RoomRatePlan> ratePlans;
    }

    public static class RoomRatePlan extends ToStringEntity {
        public String roomTypeId;
        public int ratePlanId;
        public String ratePlanName;
        public int currentAlloment;
        public BigDecimal salePrice;
        public BigDecimal totalRate;
        public String paymentType;
        public String customerType;
        public String prepayRuleIds;
        public String guaranteeRuleIds;
        public String giftIds;
    }

    public static class GuaranteeRule extends ToStringEntity {
        public boolean isAmountGuarantee;
        public boolean isTimeGuarantee;
        public int guranteeRuleId;
        public String guaranteeType;
        public String description;
        /**
         * amount is a whole int, unlike the BigDecimal guarantee amounts in
         * HotelAddOrderRequestBody.
         */
        public int amount;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
    }

    public class PrepayRule extends ToStringEntity {
        public int prepayRuleId;
        public String description;
    }

    public class Gift extends ToStringEntity {
        public int giftId;
        public String giftContent;
    }
}
