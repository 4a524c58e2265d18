/*
 * Part of the travel backend stand-in (see BackendServer): the state that several endpoints share,
 * i.e. members, the SMS codes sent, the member last logged in on each device, and the payments of
 * every order kind by pay sign.
 */
package com.branozo.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Member {
        public int memberId;
        public String phone;
        public String password;
        public String realName;
        public String nickName;
        public String identity;
    }

    /** What an order asks to be paid; GetAliPay turns it into the order info for the pay SDK. */
    public static class Payment {
        public String paySign;
        public String kind;
        public String orderNo;
        public double amount;
        public String subject;
        public boolean paid;
    }

    public final Map<String, Member> membersByPhone = new LinkedHashMap<String, Member>();
    /** Every SMS code sent, in order: "phone:code". */
    public final List<String> smsLog = new ArrayList<String>();
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    public final Map<String, Integer> memberOfDevice = new HashMap<String, Integer>();
    public final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
    private int nextId = 1000;

    public int nextId() {
        return ++nextId;
    }

    public Member member(int memberId) {
        for (Member m : membersByPhone.values()) {
            if (m.memberId == memberId) {
                return m;
            }
        }
        return null;
    }

    /** The member a request without a member id belongs to: the one last logged in on its device. */
    public int memberOfDevice(String deviceId) {
        Integer id = deviceId == null ? null : memberOfDevice.get(deviceId);
        return id == null ? 0 : id;
    }

    public Payment addPayment(String kind, String orderNo, double amount, String subject) {
        Payment p = new Payment();
        p.paySign = kind + orderNo + Integer.toHexString((orderNo + amount).hashCode());
        p.kind = kind;
        p.orderNo = orderNo;
        p.amount = amount;
        p.subject = subject;
        payments.put(p.paySign, p);
        return p;
    }
}
