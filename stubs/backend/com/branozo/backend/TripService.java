/*
 * Part of the travel backend stand-in (see BackendServer): tour products and trip orders (Trip/*).
 * The products come from catalogue/trip.json: name, detail, a price for every productNum people,
 * a picture and the contents of the detail screen's four tabs. An order is tied to the member last
 * logged in from the requesting device (0 for a guest) and registers its payment in the Store.
 */
package com.branozo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TripService {

    /** The pay page of an order, with its pay sign appended. */
    static final String PAY_PAGE = "https://pay.example/html/PayInitial.html?paysign=";

    /** infoType of Trip/GetTripProductDetail and the catalogue tab it answers. */
    private static final String[] TABS = {null, "travel", "fee", "notice", "visa"};

    public static class Order {
        public int orderId;
        public String orderSeriaNo;
        public int memberId;
        public int productId;
        public String productName;
        public int quantity;
        public int amount;
        /** 1 unpaid, 2 paid, 3 done, 4 confirmed, 5 cancelled. */
        public int status;
        public String orderTime;
        public String paySign;
        public JsonObject contact;
        public JsonArray customers;
    }

    private final BackendServer server;
    public final JsonObject catalogue = Catalogue.load("trip");
    /** Every trip order by its serial number, in the order placed. */
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    TripService(BackendServer server) {
        this.server = server;
        server.on("Trip/GetTripProduct", this::getTripProduct);
        server.on("Trip/GetTripProductDetail", this::getTripProductDetail);
        server.on("Trip/Order", this::order);
        server.on("Trip/GetTripOrderList", this::getTripOrderList);
        server.on("Trip/GetTripOrderDetail", this::getTripOrderDetail);
        server.on("Trip/CancelTripOrder", this::cancelTripOrder);
    }

    private JsonObject product(int id) {
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure("没有找到该旅游产品");
    }

    private JsonArray contents(JsonObject product, String tab) {
        JsonArray contents = new JsonArray();
        for (JsonElement e : product.getAsJsonArray(tab)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("title", item.get("title").getAsString());
            content.addProperty("content", item.get("content").getAsString());
            JsonArray imageUrls = new JsonArray();
            if (item.has("images")) {
                for (JsonElement image : item.getAsJsonArray("images")) {
                    imageUrls.add(server.imageUrl(image.getAsString()));
                }
            }
            content.add("imageUrls", imageUrls);
            contents.add(content);
        }
        return contents;
    }

    private Object getTripProduct(BackendServer.Request request) {
        JsonObject product = product(request.num("tripId"));
        JsonObject body = new JsonObject();
        body.addProperty("productName", product.get("name").getAsString());
        body.addProperty("productDetail", product.get("detail").getAsString());
        body.addProperty("productPrice", product.get("price").getAsInt());
        body.addProperty("productNum", product.get("num").getAsInt());
        body.addProperty("imageUrl", server.imageUrl(product.get("image").getAsString()));
        body.add("productContents", contents(product, "travel"));
        return body;
    }

    private Object getTripProductDetail(BackendServer.Request request) {
        JsonObject product = product(request.num("tripId"));
        int infoType = request.num("infoType");
        if (infoType < 1 || infoType >= TABS.length) {
            throw new BackendServer.Failure("内容分类不正确");
        }
        JsonObject body = new JsonObject();
        body.add("productContents", contents(product, TABS[infoType]));
        return body;
    }

    private Object order(BackendServer.Request request) {
        JsonObject product = product(request.num("productId"));
        int price = product.get("price").getAsInt();
        if (request.num("productPrice") != price) {
            throw new BackendServer.Failure("产品价格已变更，请重新下单");
        }
        JsonArray customers = request.body.has("customers") ? request.body.getAsJsonArray("customers") : new JsonArray();
        int num = product.get("num").getAsInt();
        int quantity = request.num("quantity");
        if (customers.size() == 0 || quantity != (customers.size() + num - 1) / num) {
            throw new BackendServer.Failure("购买数量与游客人数不符");
        }
        JsonObject contact = request.body.getAsJsonObject("contact");
        if (contact == null || !contact.has("name") || !contact.has("mobile")) {
            throw new BackendServer.Failure("请填写联系人");
        }
        Order order = new Order();
        order.orderId = server.store.nextId();
        order.orderSeriaNo = "LY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.orderId;
        order.memberId = server.store.memberOfDevice(request.deviceId);
        order.productId = product.get("id").getAsInt();
        order.productName = product.get("name").getAsString();
        order.quantity = quantity;
        order.amount = quantity * price;
        order.status = 1;
        order.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        order.contact = contact;
        order.customers = customers;
        order.paySign = server.store.addPayment("trip", order.orderSeriaNo, order.amount, order.productName).paySign;
        orders.put(order.orderSeriaNo, order);
        JsonObject body = new JsonObject();
        body.addProperty("paySign", order.paySign);
        // the app opens this as the order's pay page
        body.addProperty("signature", PAY_PAGE + order.paySign);
        return body;
    }

    /** An unpaid order whose payment has gone through counts as paid. */
    private int status(Order order) {
        Store.Payment payment = server.store.payments.get(order.paySign);
        return order.status == 1 && payment != null && payment.paid ? 2 : order.status;
    }

    private Object getTripOrderList(BackendServer.Request request) {
        int memberId = request.num("memberId");
        List<Order> mine = new ArrayList<Order>();
        for (Order order : orders.values()) {
            if (order.memberId == memberId) {
                mine.add(0, order);
            }
        }
        JsonArray items = new JsonArray();
        for (Order order : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("orderSeriaNo", order.orderSeriaNo);
            item.addProperty("orderId", order.orderId);
            item.addProperty("lineName", order.productName);
            item.addProperty("status", String.valueOf(status(order)));
            item.addProperty("amount", String.valueOf(order.amount));
            item.addProperty("orderTime", order.orderTime);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("tripOrderListItems", items);
        return body;
    }

    private Order orderOf(String orderNo) {
        Order order = orderNo == null ? null : orders.get(orderNo);
        if (order == null) {
            throw new BackendServer.Failure("订单不存在");
        }
        return order;
    }

    private Object getTripOrderDetail(BackendServer.Request request) {
        Order order = orderOf(request.str("orderNo"));
        JsonObject detail = new JsonObject();
        detail.addProperty("orderId", order.orderId);
        detail.addProperty("orderSeriaNo", order.orderSeriaNo);
        detail.addProperty("amount", order.amount);
        detail.addProperty("status", status(order));
        detail.addProperty("productName", order.productName);
        detail.addProperty("orderTime", order.orderTime);
        detail.addProperty("paySign", order.paySign);
        JsonArray customers = new JsonArray();
        for (JsonElement e : order.customers) {
            JsonObject c = e.getAsJsonObject();
            JsonObject customer = new JsonObject();
            customer.add("familyname", c.get("familyname"));
            customer.add("certType", c.get("certType"));
            customer.add("certNo", c.get("certNo"));
            customers.add(customer);
        }
        JsonObject body = new JsonObject();
        body.add("tripOrderDetail", detail);
        body.add("customers", customers);
        body.add("contact", order.contact);
        return body;
    }

    private Object cancelTripOrder(BackendServer.Request request) {
        int orderId = request.num("orderId");
        for (Order order : orders.values()) {
            if (order.orderId == orderId) {
                if (status(order) != 1) {
                    throw new BackendServer.Failure("只有未付款的订单可以取消");
                }
                order.status = 5;
                server.store.payments.remove(order.paySign);
                JsonObject body = new JsonObject();
                body.addProperty("isCanceled", true);
                return body;
            }
        }
        throw new BackendServer.Failure("订单不存在");
    }
}
