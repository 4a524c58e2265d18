/*
 * Plain holders for a flight order's fee breakdown: ticket amounts per type, insurance entries
 * borrowed from FlightOrderDetailEntity, and voucher settings. Neither class extends
 * ToStringEntity.
 */
package com.branozo.online.entity.flybean;

import java.util.List;

public class FlightOrderFeeDetailEntity {
    public static class FlightOrderFee{
        public List<FlightTypeInfo> flightTypeInfos;
        public List<FlightOrderDetailEntity.Insurance> insurances;
        public boolean needInsurance;
        public boolean needVoucher;
        public int voucherAmount;
    }

    public static class FlightTypeInfo{
        public String typeName;
        public int ticketAmount;

    }

}
