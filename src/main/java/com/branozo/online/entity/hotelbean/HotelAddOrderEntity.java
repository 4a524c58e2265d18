/*
 * Defines the payloads for placing a hotel order. A caller fills a HotelAddOrderRequestBody and
 * wraps it in HotelAddOrderRequest, whose constructor stores the body and then calls
 * digitalSign(). The reply arrives as HotelAddOrderResponse, which carries a
 * HotelAddOrderResponseBody. Both bodies are plain holders of public fields with no shared state.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.utility.ToStringEntity;

import java.math.BigDecimal;
import java.util.List;

public class HotelAddOrderEntity {
    public static class HotelAddOrderRequest extends
            BranozoOnlineHttpRequest<HotelAddOrderRequestBody> {
        public HotelAddOrderRequest(HotelAddOrderRequestBody body) {
            // The body is assigned before digitalSign() is called, so that call runs with the body
            // already in place; reversing the two lines would invoke it before body is set.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelAddOrderRequestBody extends ToStringEntity {
        public String hotelId;
        public String hotelName;
        public String cityCode;
        public String hotelPhone;
        public boolean isGuarantee; // 是否担保
        public String arrivalDate;
        public String departureDate;
        public int numberOfRooms;
        /**
         * roomTypeId (String) and ratePlanId (int) have the same types as the matching fields of
         * RoomRatePlan in HotelDetailResponseEntity, so values copy straight across.
         */
        public String roomTypeId;
        public int ratePlanId;
        public String roomName;
        public int numberOfCustomers;
        public List<String> customers;
        public boolean isNeedInvoice;
        public Invoice invoice;

        /**
         * Money fields here are BigDecimal, unlike the whole-int amounts in the order detail and
         * order list bodies.
         */
        public BigDecimal netGuaranteeAmount;
        public BigDecimal guaranteeAmount;
        public String currency;
        public String customerType;
        public String hotelAddress;
        public BigDecimal originalPrice;
        public BigDecimal totalNetPrice;
        public BigDecimal totalSalePrice;
        public BigDecimal payableAmount;
        public Contact contact;
        public String earliestArrivalTime;
        public String latestArrivalTime;
        public int payMode;
    }

    public static class HotelAddOrderResponse extends
            BranozoOnlineHttpResponse<HotelAddOrderResponseBody> {

    }

    public static class HotelAddOrderResponseBody extends ToStringEntity {
        public String orderNo;
        public boolean isGuarantee;
        /**
         * memberId comes back as a String, while the cancel and list requests take a long and the
         * detail request an int, so reusing it needs a conversion.
         */
        public String memberId;
        public String userName;
        public String paySign;
        public String payUrl;
    }
}
