/*
 * Part of the travel backend stand-in (see BackendServer): flight search, booking and flight orders
 * (Fly/*), and the insurance products sold with a flight (Common/GetInsuranceSumary,
 * Common/GetInsuranceDetail), from catalogue/flight.json, where a connecting flight lists its
 * flights under "legs". Seats left are the catalogue's seats less those held by orders that are
 * not cancelled.
 */
package com.branozo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightService {
    private final BackendServer server;
    private final JsonObject catalogue = Catalogue.load("flight");
    private final JsonArray flights = catalogue.getAsJsonArray("flights");
    /** Each search's route and date, by the token it answered with. */
    private final Map<String, String[]> searches = new HashMap<String, String[]>();
    /** The price last prebooked under each search token. */
    private final Map<String, Held> prebooks = new HashMap<String, Held>();
    /** Every flight order, oldest first. */
    public final List<Order> orders = new ArrayList<Order>();

    /** One price of one flight on one date: product id = catalogue index + 1, uid = id * 10 + class index + 1. */
    public static class Held {
        public String date;
        public int productId;
        public int uid;
        public JsonObject flight;
        public JsonObject cls;
    }

    public static class Leg {
        public int subOrderId;
        public Held held;
        /** Fares, taxes and insurance of every passenger on this leg. */
        public int amount;
        public int ticketAmount;
        public boolean cancelled;
    }

    public static class Order {
        public int id;
        public String serialNo;
        public int memberId;
        public List<Leg> legs = new ArrayList<Leg>();
        public JsonArray passengers;
        public JsonObject contact;
        /** The itinerary invoice, or null when none was asked for. */
        public JsonObject invoice;
        public int deliveryFee;
        public String paySign;
    }

    FlightService(BackendServer server) {
        this.server = server;
        server.on("Fly/GetFlyTicketInfos", this::search);
        server.on("Fly/GetFlyTicketPolic", this::policy);
        server.on("Fly/PreBooking", this::preBooking);
        server.on("Fly/ValidatePrice", this::validatePrice);
        server.on("Fly/FlightChildTicket", this::childTicket);
        server.on("Fly/SubmitFlightOrder", this::submit);
        server.on("Fly/GetFlightOrderList", this::orderList);
        server.on("Fly/GetFlightOrderDetail", this::orderDetail);
        server.on("Fly/CancelOrder", this::cancel);
        server.on("Common/GetInsuranceSumary", this::insuranceSummary);
        server.on("Common/GetInsuranceDetail", this::insuranceDetail);
    }

    private Object search(BackendServer.Request request) {
        String[] search = {request.str("orgCity"), request.str("dstCity"), request.str("depDate")};
        String token = "FT" + server.store.nextId();
        searches.put(token, search);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < flights.size(); i++) {
            if (str(flight(i + 1), "org").equals(search[0]) && str(flight(i + 1), "dst").equals(search[1])) {
                ids.add(i + 1);
            }
        }
        ids.sort(Comparator.comparing(id -> str(flight(id), "dep")));
        JsonArray products = new JsonArray();
        for (int id : ids) {
            products.add(product(id, search[2]));
        }
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.add("products", products);
        return body;
    }

    private JsonObject product(int id, String date) {
        JsonObject f = flight(id);
        JsonArray flightList = new JsonArray();
        JsonArray legs = f.has("legs") ? f.getAsJsonArray("legs") : new JsonArray();
        if (legs.size() == 0) {
            legs.add(f);
        }
        for (JsonElement e : legs) {
            JsonObject l = e.getAsJsonObject();
            JsonObject flight = new JsonObject();
            flight.addProperty("fn", str(l, "fn"));
            flight.addProperty("depTime", date + " " + str(l, "dep") + ":00");
            flight.addProperty("arrTime", arrDate(l, date) + " " + str(l, "arr") + ":00");
            flight.add("depApt", airport(str(l, "depApt"), str(l, "depTml")));
            flight.add("arrApt", airport(str(l, "arrApt"), str(l, "arrTml")));
            flight.addProperty("acft", str(l, "acft"));
            flight.addProperty("meal", l.get("meal").getAsBoolean());
            JsonObject carrier = new JsonObject();
            carrier.addProperty("name", carrier(l));
            flight.add("ticketCarrier", carrier);
            flightList.add(flight);
        }
        JsonArray prices = new JsonArray();
        int lowest = Integer.MAX_VALUE;
        JsonArray classes = f.getAsJsonArray("classes");
        for (int k = 0; k < classes.size(); k++) {
            Held held = held(id, date, id * 10 + k + 1);
            int seats = seatsLeft(held);
            if (seats > 0) {
                lowest = Math.min(lowest, num(held.cls, "fare"));
            }
            JsonObject misc = new JsonObject();
            misc.addProperty("chgCode", str(held.cls, "rule"));
            JsonArray pIs = new JsonArray();
            pIs.add(priceInfo("ADT", num(held.cls, "fare"), num(catalogue, "airportTax"), num(f, "fuel"), str(held.cls, "cls"), seats));
            pIs.add(priceInfo("CHD", num(held.cls, "child"), num(catalogue, "childAirportTax"), num(f, "childFuel"), str(held.cls, "cls"), seats));
            JsonObject price = new JsonObject();
            price.addProperty("uid", held.uid);
            price.add("misc", misc);
            price.add("pIs", pIs);
            prices.add(price);
        }
        JsonObject product = new JsonObject();
        product.addProperty("productId", id);
        product.addProperty("lowestPrice", lowest == Integer.MAX_VALUE ? 0 : lowest);
        product.add("flights", flightList);
        product.add("prices", prices);
        return product;
    }

    private static JsonObject priceInfo(String ptc, int fare, int airportTax, int fuelTax, String cls, int seats) {
        JsonObject bcl = new JsonObject();
        bcl.addProperty("svcCls", cls);
        bcl.addProperty("count", seats);
        JsonArray bclList = new JsonArray();
        bclList.add(bcl);
        JsonObject info = new JsonObject();
        info.addProperty("ptc", ptc);
        info.addProperty("salePrice", fare);
        info.addProperty("totalTax", airportTax + fuelTax);
        info.addProperty("airportTax", airportTax);
        info.addProperty("fuelTax", fuelTax);
        info.add("bcl", bclList);
        return info;
    }

    private Object policy(BackendServer.Request request) {
        JsonObject rule = catalogue.getAsJsonObject("rules").getAsJsonObject(String.valueOf(request.str("policeId")));
        if (rule == null) {
            throw new BackendServer.Failure("没有找到退改签规定");
        }
        JsonObject body = new JsonObject();
        body.add("refundRule", list(str(rule, "refund")));
        body.add("changeRule", list(str(rule, "change")));
        body.add("modifyRule", list(str(rule, "modify")));
        return body;
    }

    private Object preBooking(BackendServer.Request request) {
        Held held = searched(request);
        prebooks.put(request.str("token"), held);
        JsonObject body = new JsonObject();
        body.addProperty("isPreBooked", seatsLeft(held) > 0);
        return body;
    }

    /** The price changed when what the token holds is no longer the price asked about. */
    private Object validatePrice(BackendServer.Request request) {
        Held held = prebooks.get(request.str("token"));
        JsonObject body = new JsonObject();
        body.addProperty("isChanged", held == null || held.productId != request.num("productId") || held.uid != request.num("priceUnitId"));
        return body;
    }

    private Object childTicket(BackendServer.Request request) {
        Held held = searched(request);
        JsonObject body = new JsonObject();
        body.addProperty("salePrice", num(held.cls, "child"));
        body.addProperty("aptTax", num(catalogue, "childAirportTax"));
        body.addProperty("fuelTax", num(held.flight, "childFuel"));
        return body;
    }

    private Object submit(BackendServer.Request request) {
        List<Held> legs = new ArrayList<Held>();
        legs.add(prebooks.get(request.str("goToken")));
        if ("RT".equals(request.str("tripType"))) {
            legs.add(prebooks.get(request.str("backToken")));
        }
        JsonArray passengers = request.body.getAsJsonArray("passengers");
        for (Held held : legs) {
            if (held == null) {
                throw new BackendServer.Failure("航班信息已过期，请重新查询");
            }
            if (seatsLeft(held) < passengers.size()) {
                throw new BackendServer.Failure(str(held.flight, "fn") + "余票不足");
            }
        }
        Order order = new Order();
        order.id = server.store.nextId();
        order.serialNo = "FL" + LocalDate.now().toString().replace("-", "") + order.id;
        order.memberId = server.store.memberOfDevice(request.deviceId);
        order.passengers = passengers;
        order.contact = request.body.getAsJsonObject("contact");
        if (request.body.get("needItinerary").getAsBoolean()) {
            order.invoice = request.body.getAsJsonObject("invoice");
            order.deliveryFee = num(catalogue, "itineraryDelivery");
        }
        String subject = "机票";
        for (Held held : legs) {
            Leg leg = new Leg();
            leg.subOrderId = server.store.nextId();
            leg.held = held;
            for (JsonElement e : passengers) {
                JsonObject p = e.getAsJsonObject();
                int ticket = "CHD".equals(str(p, "ptc"))
                        ? num(held.cls, "child") + num(catalogue, "childAirportTax") + num(held.flight, "childFuel")
                        : num(held.cls, "fare") + num(catalogue, "airportTax") + num(held.flight, "fuel");
                leg.ticketAmount += ticket;
                for (JsonElement id : p.getAsJsonArray("insurance")) {
                    leg.amount += num(insurance(id.getAsInt()), "amount");
                }
            }
            leg.amount += leg.ticketAmount;
            order.legs.add(leg);
            subject += " " + city(str(held.flight, "org")) + "-" + city(str(held.flight, "dst")) + " " + str(held.flight, "fn");
        }
        order.paySign = server.store.addPayment("flight", order.serialNo, total(order), subject).paySign;
        orders.add(order);
        JsonObject body = new JsonObject();
        body.addProperty("serialNo", order.serialNo);
        body.addProperty("payToken", order.paySign);
        body.addProperty("payUrl", "https://pay.example/html/PayInitial.html?paysign=" + order.paySign);
        return body;
    }

    private Object orderList(BackendServer.Request request) {
        int maxId = request.num("maxId");
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0 && list.size() < 10; i--) {
            Order o = orders.get(i);
            if (o.memberId != request.num("memberId") || maxId > 0 && o.id >= maxId) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", o.id);
            item.addProperty("tripType", o.legs.size() == 2 ? "往返" : "单程");
            item.add("go", legInfo(o.legs.get(0)));
            if (o.legs.size() == 2) {
                item.add("back", legInfo(o.legs.get(1)));
            }
            item.addProperty("amount", total(o));
            item.addProperty("statusDesc", status(o));
            item.addProperty("serialNo", o.serialNo);
            item.addProperty("orgCity", city(str(o.legs.get(0).held.flight, "org")));
            item.addProperty("dstCity", city(str(o.legs.get(0).held.flight, "dst")));
            item.addProperty("canCancel", !paid(o) && !cancelled(o));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("flightOrders", list);
        return body;
    }

    private JsonObject legInfo(Leg leg) {
        JsonObject info = new JsonObject();
        info.addProperty("air", carrier(leg.held.flight));
        info.addProperty("fn", str(leg.held.flight, "fn"));
        info.addProperty("date", leg.held.date);
        info.addProperty("time", str(leg.held.flight, "dep"));
        return info;
    }

    private Object orderDetail(BackendServer.Request request) {
        Order o = order(request.num("memberId"), request.num("orderId"));
        boolean paid = paid(o);
        JsonArray passengers = new JsonArray();
        for (int n = 0; n < o.passengers.size(); n++) {
            JsonObject p = o.passengers.get(n).getAsJsonObject();
            JsonObject passenger = new JsonObject();
            passenger.addProperty("name", str(p, "name"));
            passenger.addProperty("certNo", str(p, "CertNo"));
            passenger.addProperty("certType", str(p, "certType"));
            if (p.getAsJsonArray("insurance").size() > 0) {
                JsonArray insurance = new JsonArray();
                for (JsonElement id : p.getAsJsonArray("insurance")) {
                    JsonObject in = new JsonObject();
                    in.addProperty("name", str(insurance(id.getAsInt()), "name"));
                    in.addProperty("amount", num(insurance(id.getAsInt()), "amount"));
                    in.addProperty("no", o.legs.size());
                    insurance.add(in);
                }
                passenger.add("insurance", insurance);
            }
            if (paid) {
                JsonArray tickets = new JsonArray();
                for (int k = 0; k < o.legs.size(); k++) {
                    String fn = str(o.legs.get(k).held.flight, "fn");
                    JsonObject ticket = new JsonObject();
                    ticket.addProperty("tktNo", catalogue.getAsJsonObject("ticketPrefix").get(fn.substring(0, 2)).getAsString()
                            + "-" + String.format("%010d", o.legs.get(k).subOrderId * 100L + n));
                    ticket.addProperty("type", k == 0 ? "outbound" : "inbound");
                    tickets.add(ticket);
                }
                passenger.add("tickets", tickets);
            }
            passengers.add(passenger);
        }
        JsonArray flightList = new JsonArray();
        for (int k = 0; k < o.legs.size(); k++) {
            Leg leg = o.legs.get(k);
            JsonObject f = leg.held.flight;
            JsonObject rule = catalogue.getAsJsonObject("rules").getAsJsonObject(str(leg.held.cls, "rule"));
            JsonObject flight = new JsonObject();
            flight.addProperty("depApt", catalogue.getAsJsonObject("airports").get(str(f, "depApt")).getAsString());
            flight.addProperty("arrApt", catalogue.getAsJsonObject("airports").get(str(f, "arrApt")).getAsString());
            flight.addProperty("depDate", seconds(leg.held.date, str(f, "dep")));
            flight.addProperty("arrDate", seconds(arrDate(f, leg.held.date), str(f, "arr")));
            flight.addProperty("carrier", carrier(f));
            flight.addProperty("fn", str(f, "fn"));
            flight.addProperty("depTml", str(f, "depTml"));
            flight.addProperty("arrTml", str(f, "arrTml"));
            flight.addProperty("svcCls", str(leg.held.cls, "cls"));
            flight.addProperty("canRefund", !paid && !leg.cancelled);
            flight.addProperty("rule", "退票:" + str(rule, "refund") + ";更改:" + str(rule, "change") + ";签转:" + str(rule, "modify"));
            flight.addProperty("type", k == 0 ? "去程" : "返程");
            flight.addProperty("amount", leg.amount);
            flight.addProperty("subOrderId", leg.subOrderId);
            flightList.add(flight);
        }
        JsonArray payList = new JsonArray();
        if (!paid && !cancelled(o)) {
            JsonObject pay = new JsonObject();
            pay.addProperty("amount", total(o));
            pay.addProperty("paySign", o.paySign);
            payList.add(pay);
        }
        JsonObject body = new JsonObject();
        body.addProperty("serialNo", o.serialNo);
        body.addProperty("contact", str(o.contact, "name"));
        body.addProperty("mobile", str(o.contact, "mobile"));
        body.addProperty("status", status(o));
        body.addProperty("totalAmount", total(o));
        body.addProperty("isPayed", paid);
        body.addProperty("needVoucher", o.invoice != null);
        body.add("passeners", passengers);
        body.add("flights", flightList);
        body.add("payList", payList);
        if (o.invoice != null) {
            JsonObject r = o.invoice.getAsJsonObject("recipient");
            int tickets = 0;
            for (Leg leg : o.legs) {
                tickets += leg.cancelled ? 0 : leg.ticketAmount;
            }
            JsonObject voucher = new JsonObject();
            voucher.addProperty("amount", tickets);
            voucher.addProperty("title", str(o.invoice, "title"));
            voucher.addProperty("status", paid ? "待邮寄" : "待支付");
            voucher.addProperty("name", str(r, "name"));
            voucher.addProperty("phone", str(r, "phone"));
            voucher.addProperty("address", str(r, "province") + str(r, "city") + str(r, "district") + str(r, "street"));
            body.add("voucher", voucher);
        }
        return body;
    }

    /**
     * Only an unpaid order can be cancelled: the whole order (sub-order id 0, from the list) or one
     * leg (from the detail), after which the order's payment asks for what is left.
     */
    private Object cancel(BackendServer.Request request) {
        Order o = null;
        for (Order each : orders) {
            if (each.serialNo.equals(request.str("orderNo")) && each.memberId == request.num("memberId")) {
                o = each;
            }
        }
        if (o == null) {
            throw new BackendServer.Failure("订单不存在");
        }
        if (paid(o) || cancelled(o)) {
            throw new BackendServer.Failure("订单" + status(o) + "，不能取消");
        }
        boolean found = false;
        for (Leg leg : o.legs) {
            if (request.num("subOrderId") == 0 || leg.subOrderId == request.num("subOrderId")) {
                found = found || !leg.cancelled;
                leg.cancelled = true;
            }
        }
        if (!found) {
            throw new BackendServer.Failure("没有这个航段");
        }
        Store.Payment payment = server.store.payments.remove(o.paySign);
        if (!cancelled(o)) {
            o.paySign = server.store.addPayment("flight", o.serialNo, total(o), payment.subject).paySign;
        }
        JsonObject body = new JsonObject();
        body.addProperty("isCanceled", true);
        return body;
    }

    private Object insuranceSummary(BackendServer.Request request) {
        JsonArray titles = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("insurances")) {
            JsonObject in = e.getAsJsonObject();
            if (str(in, "type").equals(request.str("insuranceType"))) {
                JsonObject title = new JsonObject();
                title.addProperty("id", num(in, "id"));
                title.addProperty("name", str(in, "name"));
                title.addProperty("amount", num(in, "amount"));
                titles.add(title);
            }
        }
        JsonObject body = new JsonObject();
        body.add("insuranceTitles", titles);
        return body;
    }

    private Object insuranceDetail(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", str(insurance(request.num("id")), "detail"));
        return body;
    }

    private JsonObject insurance(int id) {
        for (JsonElement e : catalogue.getAsJsonArray("insurances")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure("没有这个保险产品");
    }

    /** The price a request names under its search token, which must be one the search answered. */
    private Held searched(BackendServer.Request request) {
        String[] search = searches.get(request.str("token"));
        int id = request.num("productId");
        if (search == null || id < 1 || id > flights.size() || !str(flight(id), "org").equals(search[0])
                || !str(flight(id), "dst").equals(search[1])) {
            throw new BackendServer.Failure("航班信息已过期，请重新查询");
        }
        int k = request.num("priceUnitId") - id * 10 - 1;
        if (k < 0 || k >= flight(id).getAsJsonArray("classes").size()) {
            throw new BackendServer.Failure("航班信息已过期，请重新查询");
        }
        return held(id, search[2], request.num("priceUnitId"));
    }

    private Held held(int id, String date, int uid) {
        Held held = new Held();
        held.date = date;
        held.productId = id;
        held.uid = uid;
        held.flight = flight(id);
        held.cls = held.flight.getAsJsonArray("classes").get(uid - id * 10 - 1).getAsJsonObject();
        return held;
    }

    private int seatsLeft(Held held) {
        int seats = num(held.cls, "seats");
        for (Order o : orders) {
            for (Leg leg : o.legs) {
                if (!leg.cancelled && leg.held.uid == held.uid && leg.held.date.equals(held.date)) {
                    seats -= o.passengers.size();
                }
            }
        }
        return seats;
    }

    private Order order(int memberId, int orderId) {
        for (Order o : orders) {
            if (o.id == orderId && o.memberId == memberId) {
                return o;
            }
        }
        throw new BackendServer.Failure("订单不存在");
    }

    private int total(Order o) {
        int total = 0;
        for (Leg leg : o.legs) {
            total += leg.cancelled ? 0 : leg.amount;
        }
        return total == 0 ? 0 : total + o.deliveryFee;
    }

    private boolean paid(Order o) {
        Store.Payment p = server.store.payments.get(o.paySign);
        return p != null && p.paid;
    }

    private static boolean cancelled(Order o) {
        for (Leg leg : o.legs) {
            if (!leg.cancelled) {
                return false;
            }
        }
        return true;
    }

    private String status(Order o) {
        return cancelled(o) ? "已取消" : paid(o) ? "已付款" : "未付款";
    }

    private JsonObject flight(int id) {
        return flights.get(id - 1).getAsJsonObject();
    }

    private String carrier(JsonObject f) {
        return catalogue.getAsJsonObject("carriers").get(str(f, "fn").substring(0, 2)).getAsString();
    }

    private String city(String code) {
        return catalogue.getAsJsonObject("cities").get(code).getAsString();
    }

    /** A flight arriving at an earlier clock time than it leaves lands the next day. */
    private static String arrDate(JsonObject f, String date) {
        return str(f, "arr").compareTo(str(f, "dep")) < 0 ? LocalDate.parse(date).plusDays(1).toString() : date;
    }

    private static long seconds(String date, String time) {
        return LocalDateTime.parse(date + "T" + time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static JsonObject airport(String code, String terminal) {
        JsonObject apt = new JsonObject();
        apt.addProperty("code", code);
        apt.addProperty("terminal", terminal);
        return apt;
    }

    private static JsonArray list(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    private static int num(JsonObject o, String name) {
        return o.get(name).getAsInt();
    }
}
