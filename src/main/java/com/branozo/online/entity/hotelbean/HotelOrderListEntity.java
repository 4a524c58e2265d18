/*
 * Lists a member's hotel orders. The request body carries an int orderId and a long memberId, and
 * the request constructor stores it and then calls digitalSign(). The reply holds a list of
 * HotelOrderList summaries, whose fields are a subset of HotelOrderDetailResponseBody. Each
 * summary's String serialNo matches the type the detail request takes.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class HotelOrderListEntity {

    public static class HotelOrderListRequest extends
            BranozoOnlineHttpRequest<HotelOrderListRequestBody> {
        public HotelOrderListRequest(HotelOrderListRequestBody body) {
            // The body is set first, then digitalSign() is called, so that call runs on the
            // populated request.
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelOrderListRequestBody extends ToStringEntity {
        public int orderId;
        public long memberId;
    }

    public static class HotelOrderListResponse extends
            BranozoOnlineHttpResponse<HotelOrderListResponseBody> {

    }

    public static class HotelOrderListResponseBody extends ToStringEntity {
        public List<HotelOrderList> hotelOrderList;
    }

    public static class HotelOrderList extends ToStringEntity {
        public int id;
        public boolean isGuarantee;
        public String serialNo;
        /**
         * Amounts are whole ints, as in the detail body.
         */
        public int salePrice;
        public int payment;
        public int invoiceFee;
        public String startDate;
        public String endDate;
        public boolean isCanCancel;
        public int orderStatus;
        public String changeRuleDesc;
        public String roomName;
        public String hotelName;
    }
}
