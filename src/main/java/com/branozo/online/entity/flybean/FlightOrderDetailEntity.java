/*
 * Defines the signed request that fetches one flight order by memberId and orderId, and the nested
 * shape of its response. The order body holds passengers (each with insurance entries and
 * tickets), flight legs, payments and a voucher. Insurance is also reused by
 * FlightOrderFeeDetailEntity, so changing its fields affects both.
 */
package com.branozo.online.entity.flybean;

import com.branozo.online.ApplicationConfig.BranozoOnlineHttpRequest;
import com.branozo.online.ApplicationConfig.BranozoOnlineHttpResponse;
import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class FlightOrderDetailEntity {
    public static class FlightOrderDetailRequest extends BranozoOnlineHttpRequest<FlightOrderDetailRequestBody> {
        public FlightOrderDetailRequest(FlightOrderDetailRequestBody flightOrderDetailRequestBody){
            // As with the other requests here, the body is assigned before digitalSign() is
            // called.
            body = flightOrderDetailRequestBody;
            digitalSign();
        }
    }
    public static class FlightOrderDetailResponse extends BranozoOnlineHttpResponse<FlightOrderDetailResponseBody> {

    }
    public static class FlightOrderDetailRequestBody extends ToStringEntity{
        public int memberId;
        public int orderId;
    }
    public static class FlightOrderDetailResponseBody extends ToStringEntity{
        public String serialNo;
        public String contact;
        public String mobile;
        public String status;
        public int totalAmount;
        public boolean isPayed;
        public boolean needVoucher;
        /**
         * The passenger, flight and payment lists are object fields. Each is null until set, not
         * an empty list, so readers should check for null before iterating.
         */
        public List<OrderPassener> passeners;
        public List<OrderFlight> flights;
        public List<Pay> payList;
        public Voucher voucher;
    }
    public static class OrderPassener extends ToStringEntity{
        public String name;
        public String certNo;
        public String certType;   //证件类型（身份证、护照）;
        public List<Insurance> insurance;
        public List<Ticket> tickets;

    }
    public static class Ticket extends ToStringEntity{
        public String tktNo; //票号
        public String type; //票类类型（去程、回程）
    }
    public static class Insurance extends ToStringEntity{
        public String name; //保险名称
        public int amount;   //保险金额
        public int no;      //保险份数
    }
    public static class OrderFlight extends ToStringEntity{
        public String depApt;
        public String arrApt;
        public long depDate;
        public long arrDate;
        public String carrier;
        public String fn;
        public String depTml;
        public String arrTml;
        public String svcCls;
        public boolean canRefund;
        public String rule;
        public String type;
        public int amount;
        /**
         * subOrderId is an int here but a long in CancelFlightOrderRequestBody. Passing this value
         * there widens it without loss.
         */
        public int subOrderId;
    }

    public static class Pay extends ToStringEntity{
        /**
         * Pay.amount is a float, while every other amount in this file is an int. Arithmetic that
         * mixes them is carried out in float.
         */
        public float amount;
        public String paySign;
    }
    public static class Voucher extends ToStringEntity{
        public int amount; //金额
        public String title; //发票抬头
        public String status; //发票状态（待开、已开）
        public String expressCompany; //快递公司
        public String expressNo; //快递单号
        public String name; //收件人
        public String phone; //联系人电话
        public String address; //地址
    }
}
