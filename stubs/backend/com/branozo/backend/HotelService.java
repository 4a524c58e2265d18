/*
 * Part of the travel backend stand-in (see BackendServer): hotel search, booking and hotel orders
 * (hotel/*, Hotel/CheckGuestName, Common/GetSearchLocationKey), over catalogue/hotel.json: the
 * hotels of each city of the app's hotelcityjs.json, under the same numeric city codes, with their
 * rooms and rate plans. A night costs the room's base price plus the plan's surcharge, and
 * "weekendRise" percent more on Friday and Saturday nights; a plan's salePrice is the mean night of
 * the asked stay.
 */
package com.branozo.backend;

import com.branozo.online.utility.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class HotelService {
    private static final String PLAN_LETTERS = "ABCDE";
    private static final int PAGE_SIZE = 10;

    /** A hotel order; the public fields are those the order list and detail answer with. */
    public static class Order {
        public int id;
        public String serialNo;
        public String createdTime;
        public int salePrice;
        public int payment;
        public int invoiceFee;
        public JsonObject invoice;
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
        public transient int memberId;
        public transient String roomTypeId;
        public transient int ratePlanId;
        public transient int numberOfRooms;
        public transient BigDecimal totalSalePrice;
        public transient JsonObject contact;
        public transient String earliestArrivalTime;
        public transient String latestArrivalTime;
        public transient String cancelReason;
        public transient String cancelOperator;
    }

    private final BackendServer server;
    private final JsonObject catalogue = Catalogue.load("hotel");
    private final Map<String, JsonObject> hotels = new HashMap<String, JsonObject>();
    /** Every order taken, oldest first. */
    public final List<Order> orders = new ArrayList<Order>();

    HotelService(BackendServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> city : catalogue.getAsJsonObject("cities").entrySet()) {
            for (JsonElement e : city.getValue().getAsJsonObject().getAsJsonArray("hotels")) {
                e.getAsJsonObject().addProperty("cityCode", city.getKey());
                hotels.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        }
        server.on("hotel/GetSearchLocationInfo", this::searchLocationInfo);
        server.on("Common/GetSearchLocationKey", this::searchLocationKey);
        server.on("hotel/GetHotelSearchResult", this::searchResult);
        server.on("hotel/GetHotelDetail", this::hotelDetail);
        server.on("Hotel/CheckGuestName", this::checkGuestName);
        server.on("hotel/AddOrder", this::addOrder);
        server.on("hotel/GetHotelOrderList", this::orderList);
        server.on("hotel/GetHotelOrderDetail", this::orderDetail);
        server.on("hotel/CancelHotelOrder", this::cancelOrder);
    }

    /** Books a plan for one guest as hotel/AddOrder does, for tests that need orders in a member's book. */
    public Order book(Store.Member member, String hotelId, int ratePlanId, LocalDate arrive, int nights) {
        JsonObject plan = plan(hotels.get(hotelId), hotelId + "-" + ratePlanId / 10, ratePlanId, arrive, arrive.plusDays(nights));
        BigDecimal total = plan.get("salePrice").getAsBigDecimal().multiply(new BigDecimal(nights));
        JsonObject body = new JsonObject();
        body.addProperty("hotelId", hotelId);
        body.addProperty("roomTypeId", plan.get("roomTypeId").getAsString());
        body.addProperty("ratePlanId", ratePlanId);
        body.addProperty("arrivalDate", arrive + "T00:00:00+08:00");
        body.addProperty("departureDate", arrive.plusDays(nights) + "T00:00:00+08:00");
        body.addProperty("latestArrivalTime", arrive + "T18:00:00+08:00");
        body.addProperty("earliestArrivalTime", arrive + "T15:00:00+08:00");
        body.addProperty("numberOfRooms", 1);
        JsonArray customers = new JsonArray();
        customers.add(member.realName);
        body.add("customers", customers);
        JsonObject contact = new JsonObject();
        contact.addProperty("name", member.realName);
        contact.addProperty("mobile", member.phone);
        body.add("contact", contact);
        body.addProperty("payableAmount", total);
        body.addProperty("guaranteeAmount", plan.get("guaranteeRuleIds").getAsString().isEmpty() ? BigDecimal.ZERO : total);
        return take(() -> member, new BackendServer.Request("hotel/AddOrder", body, null));
    }

    private Object searchLocationInfo(BackendServer.Request request) {
        JsonObject city = city(request.str("cityCode"));
        JsonObject infos = new JsonObject();
        infos.add("landmark", city.get("landmarks"));
        infos.add("commerical", city.get("commerical"));
        JsonObject body = new JsonObject();
        body.add("locationInfos", infos);
        return body;
    }

    /** Hotel, place and brand names of the city that contain the key; the city comes as a number. */
    private Object searchLocationKey(BackendServer.Request request) {
        String key = request.str("key");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("cities").entrySet()) {
            if (Integer.parseInt(e.getKey()) != request.num("cityId")) {
                continue;
            }
            JsonObject city = e.getValue().getAsJsonObject();
            List<JsonElement> names = new ArrayList<JsonElement>();
            for (JsonElement hotel : city.getAsJsonArray("hotels")) {
                names.add(hotel.getAsJsonObject().get("name"));
            }
            for (String list : new String[] {"landmarks", "commerical", "brands"}) {
                city.getAsJsonArray(list).forEach(names::add);
            }
            for (JsonElement name : names) {
                if (name.getAsString().contains(key) && !data.contains(name)) {
                    data.add(name);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("result", 0);
        body.add("data", data);
        return body;
    }

    private Object searchResult(BackendServer.Request request) {
        JsonObject city = city(request.str("cityCode"));
        LocalDate arrive = date(request.str("arrivalDate"));
        LocalDate depart = date(request.str("departureDate"));
        nights(arrive, depart);
        String keyWord = request.str("keyWord") == null ? "" : request.str("keyWord");
        JsonObject position = request.body.has("position") ? request.body.getAsJsonObject("position") : null;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : city.getAsJsonArray("hotels")) {
            JsonObject hotel = e.getAsJsonObject();
            BigDecimal lowRate = null;
            for (JsonElement room : rooms(hotel, arrive, depart)) {
                for (JsonElement plan : room.getAsJsonObject().getAsJsonArray("ratePlans")) {
                    BigDecimal sale = plan.getAsJsonObject().get("salePrice").getAsBigDecimal();
                    lowRate = lowRate == null || sale.compareTo(lowRate) < 0 ? sale : lowRate;
                }
            }
            if (lowRate.compareTo(new BigDecimal(request.num("lowPrice"))) < 0
                    || lowRate.compareTo(new BigDecimal(request.num("highPrice"))) > 0 || !matches(hotel, keyWord)) {
                continue;
            }
            int distance = 0;
            if (position != null) {
                distance = metres(position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble(),
                        hotel.get("lat").getAsDouble(), hotel.get("lon").getAsDouble());
                if (distance > position.get("radius").getAsInt()) {
                    continue;
                }
            }
            StringBuilder facilities = new StringBuilder();
            for (String id : star(hotel).get("facilities").getAsString().split(",")) {
                facilities.append(facilities.length() == 0 ? "" : " ")
                        .append(catalogue.getAsJsonArray("facilityNames").get(Integer.parseInt(id) - 1).getAsString());
            }
            JsonObject item = new JsonObject();
            item.addProperty("hotelId", hotel.get("id").getAsString());
            item.addProperty("lowRate", lowRate);
            item.addProperty("facilities", facilities.toString());
            item.addProperty("distance", distance);
            item.add("detail", detail(hotel));
            found.add(item);
        }
        if (position != null) {
            found.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        }
        int from = Math.max(request.num("pageIndex") - 1, 0) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, found.size()); i++) {
            page.add(found.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", found.size());
        body.add("hotels", page);
        return body;
    }

    private Object hotelDetail(BackendServer.Request request) {
        JsonObject hotel = hotels.get(request.str("hotelId"));
        if (hotel == null) {
            throw new BackendServer.Failure("酒店不存在");
        }
        LocalDate arrive = date(request.str("arrdate"));
        LocalDate depart = date(request.str("depdate"));
        nights(arrive, depart);
        String id = hotel.get("id").getAsString();
        JsonObject byType = new JsonObject();
        JsonArray all = new JsonArray();
        JsonObject counts = hotel.has("images") ? hotel.getAsJsonObject("images") : catalogue.getAsJsonObject("images");
        for (Map.Entry<String, JsonElement> type : counts.entrySet()) {
            JsonArray images = new JsonArray();
            for (int i = 1; i <= type.getValue().getAsInt(); i++) {
                JsonObject image = image("hotel" + id + "_" + type.getKey() + "_" + i, type.getKey().equals("6") && i == 1);
                images.add(image);
                all.add(image);
            }
            byType.add(type.getKey(), images);
        }
        JsonArray rooms = rooms(hotel, arrive, depart);
        JsonArray roomImgs = new JsonArray();
        for (JsonElement room : rooms) {
            roomImgs.add(image(room.getAsJsonObject().get("imageUrl").getAsString(), false));
        }
        JsonObject body = new JsonObject();
        body.add("detail", detail(hotel));
        body.add("hotelImgs", all);
        body.add("roomImgs", roomImgs);
        body.add("hotelImgsByType", byType);
        body.addProperty("facilities", star(hotel).get("facilities").getAsString());
        body.add("rooms", rooms);
        body.add("guaranteeRules", catalogue.get("guaranteeRules"));
        body.add("prepayRules", catalogue.get("prepayRules"));
        body.add("gifts", catalogue.get("gifts"));
        return body;
    }

    private Object checkGuestName(BackendServer.Request request) {
        JsonArray data = new JsonArray();
        for (JsonElement name : request.body.getAsJsonArray("names")) {
            JsonObject check = new JsonObject();
            check.addProperty("name", name.getAsString());
            check.addProperty("isValid", validName(name.getAsString()));
            data.add(check);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    /** The order belongs to the member logged in on the device, else to the contact's phone. */
    private Object addOrder(BackendServer.Request request) {
        String mobile = request.body.getAsJsonObject("contact").get("mobile").getAsString();
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure("联系人手机号码有误");
        }
        Order order = take(() -> {
            Store.Member m = server.store.member(server.store.memberOfDevice(request.deviceId));
            m = m == null ? server.store.membersByPhone.get(mobile) : m;
            return m != null ? m : server.account.addMember(mobile, "", request.body.getAsJsonObject("contact").get("name").getAsString());
        }, request);
        Store.Member member = server.store.member(order.memberId);
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", order.serialNo);
        body.addProperty("isGuarantee", order.isGuarantee);
        body.addProperty("memberId", String.valueOf(member.memberId));
        body.addProperty("userName", member.nickName);
        body.addProperty("paySign", order.paySign);
        body.addProperty("payUrl", order.payUrl);
        return body;
    }

    private Order take(Supplier<Store.Member> member, BackendServer.Request request) {
        JsonObject b = request.body;
        JsonObject hotel = hotels.get(request.str("hotelId"));
        LocalDate arrive = date(request.str("arrivalDate"));
        LocalDate depart = date(request.str("departureDate"));
        int nights = nights(arrive, depart);
        JsonObject plan = hotel == null ? null : plan(hotel, request.str("roomTypeId"), request.num("ratePlanId"), arrive, depart);
        if (plan == null) {
            throw new BackendServer.Failure("该房型已不可预订");
        }
        int rooms = request.num("numberOfRooms");
        if (rooms < 1 || rooms > plan.get("currentAlloment").getAsInt()) {
            throw new BackendServer.Failure("房量不足");
        }
        List<String> names = new ArrayList<String>();
        for (JsonElement name : b.getAsJsonArray("customers")) {
            if (!validName(name.getAsString())) {
                throw new BackendServer.Failure(String.format("入住人姓名 %s 有误", name.getAsString()));
            }
            names.add(name.getAsString());
        }
        OffsetDateTime latest;
        try {
            latest = OffsetDateTime.parse(request.str("latestArrivalTime"));
            OffsetDateTime.parse(request.str("earliestArrivalTime"));
        } catch (DateTimeParseException e) {
            throw new BackendServer.Failure("到店时间有误");
        }
        BigDecimal salePrice = plan.get("salePrice").getAsBigDecimal();
        BigDecimal total = salePrice.multiply(new BigDecimal(rooms * nights));
        if (!b.has("payableAmount") || total.compareTo(b.get("payableAmount").getAsBigDecimal()) != 0) {
            throw new BackendServer.Failure("订单金额与房价不符");
        }
        Order order = new Order();
        String ruleId = plan.get("guaranteeRuleIds").getAsString();
        if (!ruleId.isEmpty()) {
            JsonObject rule = rule("guaranteeRules", "guranteeRuleId", ruleId);
            if (rule.get("isAmountGuarantee").getAsBoolean()) {
                order.isGuarantee = rooms >= rule.get("amount").getAsInt();
            } else if (rule.get("isTimeGuarantee").getAsBoolean()) {
                order.isGuarantee = latest.toLocalDateTime().isAfter(LocalDateTime.of(arrive, LocalTime.parse(rule.get("startTime").getAsString())));
            } else {
                order.isGuarantee = true;
            }
            BigDecimal amount = salePrice.multiply(new BigDecimal(rooms * (rule.get("guaranteeType").getAsString().equals("FullNightCost") ? nights : 1)));
            if (order.isGuarantee && (!b.has("guaranteeAmount") || amount.compareTo(b.get("guaranteeAmount").getAsBigDecimal()) != 0)) {
                throw new BackendServer.Failure("担保金额有误");
            }
            order.guaranteeAmount = order.isGuarantee ? amount.setScale(0, RoundingMode.HALF_UP).intValue() : 0;
            order.changeRuleDesc = rule.get("description").getAsString();
        }
        order.id = server.store.nextId();
        order.serialNo = "H" + arrive.toString().replace("-", "") + order.id;
        order.memberId = member.get().memberId;
        order.createdTime = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        order.payment = plan.get("paymentType").getAsString().equals("Prepay") ? 2 : 1;
        if (order.payment == 2) {
            order.changeRuleDesc = rule("prepayRules", "prepayRuleId", plan.get("prepayRuleIds").getAsString()).get("description").getAsString();
        } else if (order.changeRuleDesc == null) {
            order.changeRuleDesc = "入住当天18:00前可免费取消";
        }
        order.totalSalePrice = total;
        order.salePrice = total.setScale(0, RoundingMode.HALF_UP).intValue();
        if (b.has("isNeedInvoice") && b.get("isNeedInvoice").getAsBoolean()) {
            order.invoiceFee = 20;
            order.invoice = b.getAsJsonObject("invoice");
        }
        order.startDate = request.str("arrivalDate");
        order.endDate = request.str("departureDate");
        order.hotelName = hotel.get("name").getAsString();
        order.hotelAddress = hotel.get("address").getAsString();
        order.hotelPhone = hotel.get("phone").getAsString();
        order.roomTypeId = plan.get("roomTypeId").getAsString();
        order.roomName = room(hotel, order.roomTypeId).get("name").getAsString();
        order.ratePlanId = plan.get("ratePlanId").getAsInt();
        order.numberOfRooms = rooms;
        order.customerNames = names;
        order.contact = b.getAsJsonObject("contact");
        order.latestArrivalTime = request.str("latestArrivalTime");
        order.earliestArrivalTime = request.str("earliestArrivalTime");
        order.paySign = "";
        order.payUrl = "";
        if (order.payment == 2 || order.isGuarantee) {
            int amount = order.payment == 2 ? order.salePrice + order.invoiceFee : order.guaranteeAmount;
            Store.Payment payment = server.store.addPayment("hotel", order.serialNo, amount, order.hotelName + " " + order.roomName);
            order.paySign = payment.paySign;
            order.payUrl = Constants.Pay_Url + payment.paySign;
        }
        orders.add(order);
        return order;
    }

    /** The member's orders, newest first, ten after the one with id orderId (0: from the newest). */
    private Object orderList(BackendServer.Request request) {
        List<Order> page = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            Order order = orders.get(i);
            if (order.memberId == request.num("memberId") && (request.num("orderId") == 0 || order.id < request.num("orderId"))) {
                page.add(state(order));
            }
        }
        JsonObject body = new JsonObject();
        body.add("hotelOrderList", server.gson.toJsonTree(page));
        return body;
    }

    private Object orderDetail(BackendServer.Request request) {
        Order order = order(request);
        if (order == null) {
            throw new BackendServer.Failure("订单不存在");
        }
        return state(order);
    }

    private Object cancelOrder(BackendServer.Request request) {
        Order order = order(request);
        JsonObject body = new JsonObject();
        if (order == null || order.orderStatus == 11) {
            body.addProperty("data", false);
            body.addProperty("errMessage", order == null ? "订单不存在" : "订单已取消，不能重复取消");
            return body;
        }
        order.orderStatus = 11;
        order.cancelReason = request.str("reasonCategory") + " " + request.str("reasonDesc");
        order.cancelOperator = request.str("operator");
        body.addProperty("data", true);
        return body;
    }

    private Order order(BackendServer.Request request) {
        for (Order order : orders) {
            if (order.serialNo.equals(request.str("serialNo")) && order.memberId == request.num("memberId")) {
                return order;
            }
        }
        return null;
    }

    private Order state(Order order) {
        Store.Payment payment = server.store.payments.get(order.paySign);
        order.isCanCancel = order.orderStatus != 11;
        order.isCanPay = order.isCanCancel && payment != null && !payment.paid;
        return order;
    }

    private JsonObject city(String code) {
        JsonObject city = code == null ? null : catalogue.getAsJsonObject("cities").getAsJsonObject(code);
        if (city == null) {
            throw new BackendServer.Failure("该城市暂无酒店信息");
        }
        return city;
    }

    private JsonObject star(JsonObject hotel) {
        return catalogue.getAsJsonObject("stars").getAsJsonObject(hotel.get("star").getAsString());
    }

    private JsonObject rule(String list, String idName, String id) {
        for (JsonElement rule : catalogue.getAsJsonArray(list)) {
            if (rule.getAsJsonObject().get(idName).getAsString().equals(id)) {
                return rule.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject hotel, String keyWord) {
        for (String field : new String[] {"name", "address", "landmark", "area", "brand"}) {
            if (hotel.get(field).getAsString().contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    private static boolean validName(String name) {
        return name.matches("[\\p{IsHan}A-Za-z]{2,}");
    }

    private JsonObject detail(JsonObject hotel) {
        JsonObject star = star(hotel);
        JsonObject review = new JsonObject();
        review.addProperty("score", hotel.get("score").getAsString());
        review.addProperty("count", hotel.get("reviews").getAsInt());
        JsonObject detail = new JsonObject();
        detail.addProperty("hotelName", hotel.get("name").getAsString());
        detail.addProperty("phone", hotel.get("phone").getAsString());
        detail.addProperty("openDate", hotel.get("open").getAsString());
        detail.addProperty("starRate", hotel.get("star").getAsInt());
        detail.addProperty("address", hotel.get("address").getAsString());
        detail.addProperty("introduce", hotel.get("intro").getAsString());
        detail.addProperty("basicFacilities", star.get("basic").getAsString());
        detail.addProperty("serviceFacilities", star.get("service").getAsString());
        detail.addProperty("parking", star.get("parking").getAsString());
        detail.addProperty("internet", star.get("internet").getAsString());
        detail.addProperty("creditCards", star.get("cards").getAsString());
        detail.addProperty("thumbNailUrl", server.imageUrl("hotel" + hotel.get("id").getAsString() + "_6_1"));
        detail.add("review", review);
        detail.addProperty("traffic", "位于" + hotel.get("area").getAsString() + "商圈，临近" + hotel.get("landmark").getAsString());
        return detail;
    }

    private JsonObject image(String name, boolean cover) {
        JsonObject location = new JsonObject();
        location.addProperty("url", name.startsWith("http") ? name : server.imageUrl(name));
        location.addProperty("sizeType", 1);
        JsonArray locations = new JsonArray();
        locations.add(location);
        JsonObject image = new JsonObject();
        image.addProperty("isCoverImage", cover);
        image.add("locations", locations);
        return image;
    }

    private JsonObject room(JsonObject hotel, String roomTypeId) {
        int index = Integer.parseInt(roomTypeId.substring(roomTypeId.indexOf('-') + 1)) - 1;
        String type = hotel.getAsJsonArray("rooms").get(index).getAsJsonArray().get(0).getAsString();
        return catalogue.getAsJsonObject("roomTypes").getAsJsonObject(type);
    }

    private JsonObject plan(JsonObject hotel, String roomTypeId, int ratePlanId, LocalDate arrive, LocalDate depart) {
        for (JsonElement room : rooms(hotel, arrive, depart)) {
            for (JsonElement plan : room.getAsJsonObject().getAsJsonArray("ratePlans")) {
                JsonObject p = plan.getAsJsonObject();
                if (p.get("roomTypeId").getAsString().equals(roomTypeId) && p.get("ratePlanId").getAsInt() == ratePlanId) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The hotel's rooms with their rate plans priced for the stay, and the rooms left of each. */
    private JsonArray rooms(JsonObject hotel, LocalDate arrive, LocalDate depart) {
        String id = hotel.get("id").getAsString();
        String letters = hotel.get("plans").getAsString();
        JsonArray rooms = new JsonArray();
        JsonArray entries = hotel.getAsJsonArray("rooms");
        for (int r = 0; r < entries.size(); r++) {
            String roomTypeId = id + "-" + (r + 1);
            JsonObject type = room(hotel, roomTypeId);
            int left = catalogue.get("roomsPerType").getAsInt();
            for (Order order : orders) {
                if (order.roomTypeId.equals(roomTypeId) && order.orderStatus != 11
                        && date(order.startDate).isBefore(depart) && date(order.endDate).isAfter(arrive)) {
                    left -= order.numberOfRooms;
                }
            }
            JsonArray plans = new JsonArray();
            BigDecimal low = null;
            for (char letter : letters.toCharArray()) {
                JsonObject template = catalogue.getAsJsonObject("ratePlans").getAsJsonObject(String.valueOf(letter));
                BigDecimal sale = salePrice(entries.get(r).getAsJsonArray().get(1).getAsInt() + template.get("add").getAsInt(), arrive, depart);
                low = low == null || sale.compareTo(low) < 0 ? sale : low;
                JsonObject plan = new JsonObject();
                plan.addProperty("roomTypeId", roomTypeId);
                plan.addProperty("ratePlanId", (r + 1) * 10 + PLAN_LETTERS.indexOf(letter) + 1);
                plan.addProperty("ratePlanName", template.get("name").getAsString());
                plan.addProperty("currentAlloment", Math.max(left, 0));
                plan.addProperty("salePrice", sale);
                plan.addProperty("totalRate", sale.multiply(new BigDecimal(nights(arrive, depart) * 9)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP));
                plan.addProperty("paymentType", template.get("paymentType").getAsString());
                plan.addProperty("customerType", "All");
                for (String[] ids : new String[][] {{"prepayRuleIds", "prepay"}, {"guaranteeRuleIds", "guarantee"}, {"giftIds", "gifts"}}) {
                    plan.addProperty(ids[0], template.has(ids[1]) ? template.get(ids[1]).getAsString() : "");
                }
                plans.add(plan);
            }
            JsonObject room = new JsonObject();
            room.addProperty("imageUrl", server.imageUrl("room" + roomTypeId));
            room.addProperty("name", type.get("name").getAsString());
            room.addProperty("lowRate", low.setScale(0, RoundingMode.DOWN).toString());
            room.addProperty("floor", type.get("floor").getAsString());
            room.addProperty("description", type.get("description").getAsString());
            room.addProperty("bedType", type.get("bedType").getAsString());
            room.add("ratePlans", plans);
            rooms.add(room);
        }
        return rooms;
    }

    private BigDecimal salePrice(int base, LocalDate arrive, LocalDate depart) {
        int rise = catalogue.get("weekendRise").getAsInt();
        int sum = 0;
        for (LocalDate night = arrive; night.isBefore(depart); night = night.plusDays(1)) {
            DayOfWeek day = night.getDayOfWeek();
            sum += day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY ? (base * (100 + rise) + 50) / 100 : base;
        }
        return new BigDecimal(sum).divide(new BigDecimal(nights(arrive, depart)), 2, RoundingMode.HALF_UP);
    }

    private static int nights(LocalDate arrive, LocalDate depart) {
        int nights = (int) (depart.toEpochDay() - arrive.toEpochDay());
        if (nights < 1) {
            throw new BackendServer.Failure("离店日期必须晚于入住日期");
        }
        return nights;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (RuntimeException e) {
            throw new BackendServer.Failure("日期有误");
        }
    }

    /** Great-circle distance in whole metres. */
    private static int metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
