/*
 * Drives the member's flight-order screens under Robolectric against a local HTTP backend. Each
 * test logs in and books orders by posting the same JSON requests the app sends: search, prebook
 * each leg, then submit. It then opens the order list or an order's detail and checks what they
 * show and what tapping does to the backend's stored orders and payments. book, hold and post form
 * the booking path, and book reads the new order back from the end of backend.flight.orders, as
 * lastOrder does. The helpers count only data rows and treat list position i + 1 as order row i.
 */
package com.branozo.online.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.backend.FlightService;
import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.entity.flybean.FlightOrderListEntity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.ui.usercenter.order.flight.FlightOrderDetailActivity;
import com.branozo.online.ui.usercenter.order.flight.FlightOrderListActivity;
import com.branozo.online.utility.ArgKeys;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

/** The member's flight orders, booked on the stand-in as the app books them. */
@RunWith(RobolectricTestRunner.class)
public class FlightOrdersTest extends FlightTestBase {
    /**
     * One adult passenger in the JSON shape the submit request takes. Its certificate number comes
     * from FlightBookingTest, so the detail screen can be checked against the same value, and its
     * insurance lists the single entry 11.
     */
    private static final String ADULT = "{\"name\":\"张三\",\"birthday\":\"1988-06-15\",\"CertNo\":\"" + FlightBookingTest.ADULT
            + "\",\"certType\":\"idcard\",\"ptc\":\"ADT\",\"insurance\":[11]}";

    /**
     * Books one round trip and then 19 one-way trips, so the newest order is the last one-way and
     * the oldest is the round trip. With ten orders a page, two page loads reach all 20 and a
     * third finds nothing more.
     */
    @Test
    public void theListShowsTheOrdersNewestFirstTenAPage() {
        logIn("13900000002", "secret2");
        // With no orders booked yet, the list must show its empty-state view.
        FlightOrderListActivity empty = openOrders();
        waitUntil(() -> empty.findViewById(R.id.tv_without_orders).getVisibility() == View.VISIBLE);

        book("SHA", "XIY", 2, 5, "[" + ADULT + "]", null);
        for (int i = 0; i < 19; i++) {
            // The departure day cycles as 1 + i % 5. The last trip (i = 18) leaves in 1 + 3 = 4
            // days, which is the date the newest row must show.
            book("PEK", "SHA", 1 + i % 5, -1, "[" + ADULT + "]", null);
        }
        FlightOrderListActivity list = openOrders();
        ListView lv = list.findViewById(R.id.xlv_flight_order_list);
        // Only the first page of ten loads at first, even though 20 orders exist.
        waitUntil(() -> orders(lv) == 10);
        View newest = row(lv, 0);
        // Row 0 is backed by the adapter item at position 1, so this checks that the newest row is
        // the order booked last.
        assertEquals("the list's item of a row", lastOrder().serialNo, ((FlightOrderListEntity.FlightOrder) lv.getItemAtPosition(1)).serialNo);
        assertEquals("单程", text(newest, R.id.tv_fly_type));
        assertEquals("未付款", text(newest, R.id.tv_fly_order_status));
        assertTrue(text(newest, R.id.tv_flight_go_city).matches("北京 .* 上海"));
        assertEquals(LocalDate.now().plusDays(4) + " 08:30", text(newest, R.id.tv_flight_time_go));
        assertEquals("中国国际航空CA1857", text(newest, R.id.tv_flight_fn_go));
        assertEquals("1090", text(newest, R.id.tv_fly_order_price));
        // An unpaid order offers a cancel button in its list row.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_flight_order_list_cancel).getVisibility());

        moreOrders(lv);
        waitUntil(() -> orders(lv) == 20);
        // The second page is appended rather than replacing the first, so the count reaches 20 and
        // row 19 is the round trip booked first.
        View oldest = row(lv, 19);
        assertEquals("往返", text(oldest, R.id.tv_fly_type));
        // A round trip shows its return-leg block, dated 5 days out to match the backDay of 5
        // passed to book.
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.ll_back_flight).getVisibility());
        assertTrue(text(oldest, R.id.tv_flight_back_city).matches("西安 .* 上海"));
        assertEquals(LocalDate.now().plusDays(5) + " 11:40", text(oldest, R.id.tv_flight_time_back));
        assertEquals("东方航空MU2152", text(oldest, R.id.tv_flight_fn_back));
        assertEquals("2400", text(oldest, R.id.tv_fly_order_price));

        moreOrders(lv);
        // The third load finds no further orders; the footer hint turning GONE marks the end of
        // paging, and the count stays at 20.
        waitUntil(() -> footer(lv).getVisibility() == View.GONE);
        assertEquals(20, orders(lv));
        assertEquals("no 'no orders' over a filled list", View.GONE, list.findViewById(R.id.tv_without_orders).getVisibility());

        // A new SHA to XIY one-way becomes the newest order. Refreshing reloads from the first
        // page, so the count drops back to 10 and row 0 carries MU2151.
        book("SHA", "XIY", 1, -1, "[" + ADULT + "]", null);
        list.onRefresh();
        waitUntil(() -> orders(lv) == 10 && text(row(lv, 0), R.id.tv_flight_fn_go).equals("东方航空MU2151"));
        // With the backend stopped, the refresh request fails. After 100 ms of main-looper time,
        // the ListView's count must still equal its adapter's.
        backend.stop();
        list.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("a failed refresh leaves no stale rows", lv.getAdapter().getCount(), lv.getCount());
    }

    /**
     * Books a round trip for an adult and a child with an invoice, marks its payment paid in the
     * backend store, and checks the detail screen field by field.
     */
    @Test
    public void theDetailShowsLegsPassengersTicketsInsuranceAndItinerary() {
        logIn("13900000003", "secret3");
        FlightService.Order o = book("SHA", "XIY", 2, 5, "[" + ADULT + ",{\"name\":\"张小宝\",\"birthday\":\"2020-03-01\",\"CertNo\":\"E12345678\","
                + "\"certType\":\"pass\",\"ptc\":\"CHD\",\"insurance\":[11]}]", "{\"title\":\"上海云帆科技有限公司\",\"recipient\":{\"phone\":\"13900000000\","
                + "\"name\":\"王五\",\"province\":\"上海市\",\"city\":\"上海市\",\"district\":\"长宁区\",\"street\":\"虹桥路100号\"}}");
        // The order is marked paid in the store directly rather than through the app, which is
        // what makes the detail read as paid and keeps paying and refunding disabled.
        backend.store.payments.get(o.paySign).paid = true;
        FlightOrderDetailActivity detail = openDetail(0);
        String go = LocalDate.now().plusDays(2).toString(), back = LocalDate.now().plusDays(5).toString();
        // Pairs of view id and expected text, read two at a time by the loop below. The two dates
        // follow from the day offsets 2 and 5 given to book.
        Object[] shown = {R.id.tv_flight_order_status, "已付款", R.id.tv_flight_order_no, o.serialNo, R.id.tv_flight_order_contact, "李四 (13800138000)",
                R.id.tv_flight_go_info_desc, go + " 上海 - 西安 经济舱", R.id.tv_flight_go_depart_air, "虹桥国际机场 T2",
                R.id.tv_flight_go_arrive_air, "咸阳国际机场 T3", R.id.tv_flight_go_depart_time, "08:00", R.id.tv_flight_go_arrive_time, "10:35",
                R.id.tv_flight_go_air_name, "东方航空 MU2151", R.id.tv_flight_order_go_amount, "￥1790",
                R.id.tv_flight_back_info_desc, back + " 西安 - 上海 经济舱", R.id.tv_flight_back_depart_air, "咸阳国际机场 T3",
                R.id.tv_flight_back_arrive_time, "14:05", R.id.tv_flight_back_air_name, "东方航空 MU2152", R.id.tv_flight_order_back_amount, "￥1790",
                R.id.tv_voucher_status, "待邮寄", R.id.tv_voucher_Amount, "发票金额￥3460", R.id.tv_voucher_file_name, "上海云帆科技有限公司",
                R.id.tv_voucher_name_phone, "王五(13900000000)", R.id.tv_voucher_Address, "上海市上海市长宁区虹桥路100号",
                R.id.tv_price_amount, "3600", R.id.tv_flight_order_go_cancel, "退票"};
        for (int i = 0; i < shown.length; i += 2) {
            assertEquals(shown[i + 1], text(detail, (Integer) shown[i]));
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_flight_order_detail_back_info).getVisibility());
        assertFalse("paid", detail.findViewById(R.id.tv_common_submit_btn).isEnabled());
        assertFalse("paid", detail.findViewById(R.id.tv_flight_order_go_cancel).isEnabled());
        ViewGroup passengers = detail.findViewById(R.id.ll_flight_order_passanger);
        View adult = passengers.getChildAt(0);
        assertEquals("乘机人 张三", text(adult, R.id.tv_flight_order_detail_passanger_name));
        assertEquals("身份证  " + FlightBookingTest.ADULT, text(adult, R.id.tv_flight_order_detail_passanger_cert));
        ViewGroup tickets = adult.findViewById(R.id.ll_flight_order_ticket);
        // A ticket number is the leg's subOrderId times 100, zero-padded to ten digits after the
        // 781 prefix, so a subOrderId of 7 gives 781-0000000700. Leg 0 is the outbound and leg 1
        // the return.
        assertEquals(String.format("去程票号 781-%010d", o.legs.get(0).subOrderId * 100L), ((TextView) tickets.getChildAt(0)).getText().toString());
        assertEquals(String.format("返程票号 781-%010d", o.legs.get(1).subOrderId * 100L), ((TextView) tickets.getChildAt(1)).getText().toString());
        ViewGroup insurance = adult.findViewById(R.id.ll_flight_order_insurance);
        assertEquals("航空意外险 ￥30x2", ((TextView) insurance.getChildAt(0)).getText().toString());
        // The child's passport appears under the second passenger view, so passengers are listed
        // in the order they were submitted.
        assertEquals("护照  E12345678", text(passengers.getChildAt(1), R.id.tv_flight_order_detail_passanger_cert));

        // The rules panel is opened through the view whose text is 退改签规则 and must then begin with
        // the refund rule.
        find(detail.getWindow().getDecorView(), "退改签规则").performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_flight_order_detail_change_info).getVisibility());
        assertTrue(text(detail, R.id.tv_flight_order_detail_change_info).startsWith("退票\n航班起飞前2小时以前退票收取票面价10%的退票费"));
    }

    /**
     * Books a one-way and then a round trip, so the round trip is the newest order (row 0) and the
     * one-way sits at row 1.
     */
    @Test
    public void anUnpaidOrderIsCancelledFromTheListAndALegFromTheDetail() {
        logIn("13900000004", "secret4");
        FlightService.Order ow = book("SHA", "PEK", 1, -1, "[" + ADULT + "]", null);
        FlightService.Order rt = book("SHA", "XIY", 2, 5, "[" + ADULT + "]", null);
        ListView lv = openOrders().findViewById(R.id.xlv_flight_order_list);
        waitUntil(() -> orders(lv) == 2);
        View row = row(lv, 1);
        // Cancelling from the list marks the one-way's only leg cancelled and removes its payment
        // from the store. The row then loses its cancel button.
        row.findViewById(R.id.tv_flight_order_list_cancel).performClick();
        waitUntil(() -> text(row, R.id.tv_fly_order_status).equals("已取消"));
        assertEquals("行程已经成功取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.tv_flight_order_list_cancel).getVisibility());
        assertTrue(ow.legs.get(0).cancelled);
        assertFalse(backend.store.payments.containsKey(ow.paySign));

        FlightOrderDetailActivity detail = openDetail(0);
        // Cancelling only the return leg leaves the outbound in place and lowers the payment to
        // the 1200 still owed.
        detail.findViewById(R.id.tv_flight_order_back_cancel).performClick();
        waitUntil(() -> text(detail, R.id.tv_flight_order_status).equals("已取消"));
        assertTrue(rt.legs.get(1).cancelled);
        assertFalse(rt.legs.get(0).cancelled);
        assertEquals("what is left to pay", 1200, backend.store.payments.get(rt.paySign).amount, 0);

        // onNewIntent with another order id makes the same detail activity reload; the serial
        // number switching to the one-way's shows the reload happened.
        detail.onNewIntent(new Intent(detail.getIntent()).putExtra(ArgKeys.FLIGHT_ORDER_ID, ow.id));
        waitUntil(() -> text(detail, R.id.tv_flight_order_no).equals(ow.serialNo));
    }

    /**
     * In a one-way order's pay flow, the submit bar gives way to the list of payments. A payment's
     * button starts PaymentActivity with the order's pay sign, and tapping the list closes it and
     * brings the bar back.
     */
    @Test
    public void theDetailsPayListOpensPaymentWithItsSign() {
        logIn("13900000005", "secret5");
        FlightService.Order o = book("SHA", "XIY", 1, -1, "[" + ADULT + "]", null);
        FlightOrderDetailActivity detail = openDetail(0);
        View bar = detail.findViewById(R.id.ic_flight_order_detail_submit_order);
        bar.findViewById(R.id.tv_common_submit_btn).performClick();
        ViewGroup pays = detail.findViewById(R.id.ll_pay_times_detail);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, pays.getVisibility());
        assertEquals("￥1200.0", text(pays.getChildAt(0), R.id.tv_pay_times_amount));
        pays.getChildAt(0).findViewById(R.id.tv_pay_times_btn).performClick();
        Intent pay = nextIntent(PaymentActivity.class);
        assertEquals(o.paySign, pay.getStringExtra(ArgKeys.PAY_SIGN));
        // The payment URL must end with the same sign that is passed as PAY_SIGN.
        assertTrue(pay.getStringExtra(ArgKeys.PAYMENT_URL).endsWith(o.paySign));
        pays.performClick();
        assertEquals(View.GONE, pays.getVisibility());
        assertEquals("the bar comes back", View.VISIBLE, bar.getVisibility());
    }

    /**
     * Reaches the order list the way a user does, through the order center's 机票订单 entry, and
     * returns the list activity that the tap starts.
     */
    private FlightOrderListActivity openOrders() {
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        find(center.getWindow().getDecorView(), "机票订单").performClick();
        return next(FlightOrderListActivity.class);
    }

    /**
     * Opens the detail of order row index. The click uses position index + 1 to step over the list
     * header. A non-empty status text marks the detail as loaded.
     */
    private FlightOrderDetailActivity openDetail(int index) {
        ListView lv = openOrders().findViewById(R.id.xlv_flight_order_list);
        waitUntil(() -> orders(lv) > index);
        lv.performItemClick(row(lv, index), index + 1, 0);
        FlightOrderDetailActivity detail = next(FlightOrderDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_flight_order_status).isEmpty());
        return detail;
    }

    /**
     * Returns the order most recently added to the backend, which the list should show first.
     */
    private FlightService.Order lastOrder() {
        return backend.flight.orders.get(backend.flight.orders.size() - 1);
    }

    /**
     * Counts data rows only: the adapter count minus header and footer views, so 10 means one full
     * page.
     */
    private static int orders(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * For a list with footers, the adapter's last position is the footer view itself, so its hint
     * view can be read and clicked.
     */
    private static View footer(ListView lv) {
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.tv_xlistview_footer_hint);
    }

    /**
     * Asserts that the footer still offers 查看更多 before clicking it, so a click on an exhausted
     * list fails here instead of doing nothing.
     */
    private static void moreOrders(ListView lv) {
        assertEquals("查看更多", ((TextView) footer(lv)).getText().toString());
        footer(lv).performClick();
    }

    /** Books on the stand-in as the app does: search, prebook each leg, submit. Days count from today; -1 for one way. */
    private FlightService.Order book(String org, String dst, int day, int backDay, String passengers, String invoice) {
        JsonObject body = new JsonObject();
        // needItinerary is true only when an invoice is passed; without one, the invoice member is
        // sent as an empty object.
        body.addProperty("needItinerary", invoice != null);
        // A negative backDay means one way: tripType OW and no backToken. Otherwise the trip is
        // RT, with the return held from dst back to org.
        body.addProperty("tripType", backDay < 0 ? "OW" : "RT");
        body.addProperty("goToken", hold(org, dst, day));
        if (backDay >= 0) {
            body.addProperty("backToken", hold(dst, org, backDay));
        }
        body.add("contact", JsonParser.parseString("{\"name\":\"李四\",\"mobile\":\"13800138000\"}"));
        body.add("invoice", JsonParser.parseString(invoice == null ? "{}" : invoice));
        body.add("passengers", JsonParser.parseString(passengers));
        post("Fly/SubmitFlightOrder", body);
        // Submitting is expected to append the new order, so the last element is the order just
        // booked.
        return backend.flight.orders.get(backend.flight.orders.size() - 1);
    }

    /**
     * Searches a route for a given day and prebooks the first price of the first product under the
     * search token. It returns that token, which the submit request then names as the leg. The
     * prebook response is not read.
     */
    private String hold(String org, String dst, int day) {
        JsonObject search = new JsonObject();
        search.addProperty("orgCity", org);
        search.addProperty("dstCity", dst);
        search.addProperty("depDate", LocalDate.now().plusDays(day).toString());
        JsonObject found = post("Fly/GetFlyTicketInfos", search);
        JsonObject product = found.getAsJsonArray("products").get(0).getAsJsonObject();
        JsonObject prebook = new JsonObject();
        prebook.addProperty("token", found.get("token").getAsString());
        prebook.add("productId", product.get("productId"));
        prebook.add("priceUnitId", product.getAsJsonArray("prices").get(0).getAsJsonObject().get("uid"));
        post("Fly/PreBooking", prebook);
        return found.get("token").getAsString();
    }

    /**
     * Wraps the body in the envelope the app's requests use, with clientInfo carrying the app's
     * device id. It posts the envelope to the backend and returns the response's body member.
     */
    private JsonObject post(String path, JsonObject body) {
        JsonObject envelope = new JsonObject();
        envelope.add("clientInfo", JsonParser.parseString("{\"deviceId\":\"" + AppServerConfig.CLIENTINFO_DEVICEID + "\"}"));
        envelope.add("body", body);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            // setDoOutput lets the envelope be written as the request body, which makes
            // HttpURLConnection send the request as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(envelope.toString().getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("body");
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so tests and helpers need not declare
            // IOException.
            throw new IllegalStateException(e);
        }
    }
}
