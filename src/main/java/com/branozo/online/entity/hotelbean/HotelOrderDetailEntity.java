/*
 * Describes fetching one hotel order. The request body names the member by an int memberId and the
 * order by serialNo, and HotelOrderDetailRequest stores that body before calling digitalSign().
 * The reply repeats every field of a HotelOrderList entry and adds the invoice, the hotel address
 * and phone, the guarantee amount, guest names and isCanPay. It also carries the payUrl and
 * paySign pair that the add-order reply returns.
 */
package com.branozo.online.entity.hotelbean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class HotelOrderDetailEntity {
    public static class HotelOrderDetailRequest extends
            BranozoOnlineHttpRequest<HotelOrderDetailRequestBody> {
        public HotelOrderDetailRequest(HotelOrderDetailRequestBody body) {
            this.body = body;
            digitalSign();
        }
    }

    public static class HotelOrderDetailRequestBody extends ToStringEntity {
        /**
         * memberId is an int here but a long in the cancel and list requests.
         */
        public int memberId;
        public String serialNo;
    }

    public static class HotelOrderDetailResponse extends
            BranozoOnlineHttpResponse<HotelOrderDetailResponseBody> {

    }

    public static class HotelOrderDetailResponseBody extends ToStringEntity {
        public int id;
        public String serialNo;
        public String createdTime;
        /**
         * Amounts in this body are whole ints, whereas the add-order body uses BigDecimal.
         */
        public int salePrice;
        public int payment;
        public int invoiceFee;
        public Invoice invoice;
        public String startDate;
        public String endDate;
        public boolean isCanCancel;
        public boolean isCanPay;
        public int orderStatus;
        public String changeRuleDesc;
        public String roomName;
        public String hotelName;
        public String hotelAddress;
        public String hotelPhone;
        public boolean isGuarantee;
        public int guaranteeAmount;
        public List<String> customerNames;
        public String payUrl;
        public String paySign;
    }
}
