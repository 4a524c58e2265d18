/*
 * Part of the travel backend stand-in (see BackendServer): frequent travellers, insurance and payment (Common/*).
 */
package com.branozo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonService {

    /** A frequent traveller as the app's AddCustomerEntity.Customer carries it. */
    public static class Customer {
        public int id;
        public String surname;
        public String familyname;
        public String certType;
        public String certNo;
        public String category;
        public int memberId;
        /** Epoch seconds. */
        public long birthday;
    }

    private final BackendServer server;
    /** Each member's travellers, by member id. */
    public final Map<Integer, List<Customer>> customers = new LinkedHashMap<Integer, List<Customer>>();

    CommonService(BackendServer server) {
        this.server = server;
        server.on("Common/GetFrequentCustomer", this::getCustomers);
        server.on("Common/AddFrequentCustomer", this::addCustomers);
        server.on("Common/DeleteCustomer", this::deleteCustomer);
        server.on("Common/GetAliPay", this::getAliPay);
    }

    /** The member's travellers (an empty list when there are none). */
    public List<Customer> customers(int memberId) {
        List<Customer> list = customers.get(memberId);
        if (list == null) {
            list = new ArrayList<Customer>();
            customers.put(memberId, list);
        }
        return list;
    }

    /** Stores a traveller under its member with a new id, as Common/AddFrequentCustomer does. */
    public Customer addCustomer(Customer c) {
        c.id = server.store.nextId();
        customers(c.memberId).add(c);
        return c;
    }

    private Object getCustomers(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        body.add("customers", server.gson.toJsonTree(customers(request.num("memberId"))));
        return body;
    }

    private Object addCustomers(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        JsonArray list = request.body.has("customers") ? request.body.getAsJsonArray("customers") : new JsonArray();
        for (JsonElement e : list) {
            if (server.store.member(e.getAsJsonObject().get("memberId").getAsInt()) == null) {
                body.addProperty("result", 1);
                body.addProperty("errmessage", "会员不存在");
                return body;
            }
        }
        for (JsonElement e : list) {
            addCustomer(server.gson.fromJson(e, Customer.class));
        }
        body.addProperty("result", 0);
        return body;
    }

    private Object deleteCustomer(BackendServer.Request request) {
        boolean deleted = false;
        for (List<Customer> list : customers.values()) {
            deleted |= list.removeIf(c -> c.id == request.num("id"));
        }
        JsonObject body = new JsonObject();
        body.addProperty("deleted", deleted);
        return body;
    }

    /** For a known unpaid pay sign, the order info string that the pay SDK takes. */
    private Object getAliPay(BackendServer.Request request) {
        Store.Payment p = server.store.payments.get(request.str("paySign"));
        JsonObject body = new JsonObject();
        if (p == null) {
            body.addProperty("errCode", 1);
            body.addProperty("msg", "支付信息不存在");
        } else if (p.paid) {
            body.addProperty("errCode", 2);
            body.addProperty("msg", "订单已支付");
        } else {
            body.addProperty("errCode", 0);
            body.addProperty("msg", "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\""
                    + "&out_trade_no=\"" + p.orderNo + "\"&subject=\"" + p.subject + "\""
                    + "&total_fee=\"" + String.format(Locale.US, "%.2f", p.amount) + "\""
                    + "&payment_type=\"1\"&it_b_pay=\"30m\"");
        }
        return body;
    }
}
