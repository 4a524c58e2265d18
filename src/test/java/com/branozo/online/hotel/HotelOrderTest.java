/*
 * Robolectric tests that take a hotel's detail to the write-order form, submit orders, and check
 * both what the backend recorded and which screen opens next: payment for prepaid and guaranteed
 * plans, and the order detail for pay-at-hotel. Other tests check the form's refusals, the arrival
 * options for a same-day stay, and the user centre's hotel orders with paging, detail, payment and
 * cancelling. The private helpers fill the contact, arrival and invoice parts through
 * ShadowDialog.getLatestDialog(), so each must run right after the tap that opens its dialog. The
 * two tests that change the server base URL or the default time zone save the old value and put it
 * back.
 */
package com.branozo.online.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.backend.HotelService;
import com.branozo.backend.Store;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.hotel.HotelDetailActivity;
import com.branozo.online.ui.hotel.HotelListViewActivity;
import com.branozo.online.ui.hotel.HotelWriteOrderActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.ui.usercenter.order.hotel.HotelOrderCenterActivity;
import com.branozo.online.ui.usercenter.order.hotel.HotelOrderDetailActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Robolectric runs the activities, dialogs, toasts and web views on the JVM, and its shadows
 * record started activities, results and loaded URLs for the assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelOrderTest extends HotelTestBase {

    @Test
    public void aPrepaidStayWithAnInvoiceIsOrderedAndOpensItsPayment() {
        // Logs in, so the submitted order should carry this member's id rather than one found by
        // the contact phone.
        Store.Member member = logIn("13900001111", "secret1");
        LocalDate monday = next(DayOfWeek.MONDAY);
        HotelWriteOrderActivity order = book(detail("上海", "全季酒店(上海静安寺店)", monday, monday.plusDays(2)), 0, "含双早");
        // Two nights, Monday to Wednesday, at 369.00 make the 738.00 total.
        assertEquals("房间单价 369.00元 订单总额：738.00", text(order, R.id.tv_hotel_order_hotel_price) + " " + text(order, R.id.tv_hotel_order_amount));
        tap(order, R.id.cb_hotel_order_need_invoice);
        // Asking for an invoice adds 20.00 to the total: 738 + 20 = 758.
        assertEquals("订单总额：758.00", text(order, R.id.tv_hotel_order_amount));
        tap(order, R.id.iv_hotel_order_add);
        // A second room doubles only the room part, 2 × 738 + 20 = 1496, so the invoice fee is
        // counted once per order.
        assertEquals("订单总额：1496.00", text(order, R.id.tv_hotel_order_amount));
        type(order, R.id.et_hotel_order_num_1, "王小明");
        type(order, R.id.et_hotel_order_num_2, "李小红");
        contact(order, "13912345678", R.id.tv_hotel_arrive_time_during);
        invoice(order, "上海某某科技有限公司");
        tap(order, R.id.tv_hotel_order_submit);

        // Submitting answers asynchronously, so this waits for the order screen to start the
        // payment screen.
        PaymentActivity payment = paymentOpenedFrom(order);
        HotelService.Order taken = backend.hotel.orders.get(0);
        assertEquals(member.memberId, taken.memberId);
        // The recorded total is 1476.00, the rooms without the invoice fee; the chosen arrival
        // option gives a latest arrival of 23:59 on the arrival day in +08:00.
        assertEquals("[王小明, 李小红] 2 1476.00 13912345678 " + monday + "T23:59:00+08:00",
                taken.customerNames + " " + taken.numberOfRooms + " " + taken.totalSalePrice + " " + taken.contact.get("mobile").getAsString()
                        + " " + taken.latestArrivalTime);
        // The invoice title, the item name and the recipient street all reach the order as typed
        // or picked in invoice(...).
        assertEquals("上海某某科技有限公司 差旅费 华山路200号", taken.invoice.get("title").getAsString() + " " + taken.invoice.get("itemName").getAsString()
                + " " + taken.invoice.getAsJsonObject("recipient").get("street").getAsString());
        // The payment kept under the order's paySign is 1496, the form's total with the fee; delta
        // 0 makes the double comparison exact.
        assertEquals(1496, backend.store.payments.get(taken.paySign).amount, 0);
        // The payment web view loads Constants.Pay_Url with the paySign appended.
        assertEquals(Constants.Pay_Url + taken.paySign, shadowOf((WebView) payment.findViewById(R.id.wv_payment)).getLastLoadedUrl());
    }

    /**
     * No one logs in here, so the order has to be tied to a member through the contact's phone
     * number.
     */
    @Test
    public void aPlanThatAsksAGuaranteeOpensThePaymentOfTheGuarantee() {
        LocalDate monday = next(DayOfWeek.MONDAY);
        HotelWriteOrderActivity order = book(detail("上海", "万丽酒店(上海陆家嘴店)", monday, monday.plusDays(2)), 0, "连住特惠");
        tap(order, R.id.iv_hotel_order_add);
        type(order, R.id.et_hotel_order_num_1, "王小明");
        type(order, R.id.et_hotel_order_num_2, "李小红");
        contact(order, "13912345678", R.id.tv_hotel_arrive_time_start);
        // Arriving before 18:00 on this plan asks a guarantee of 879 a night × 2 nights × 2 rooms
        // = 3516, shown in the arrival text, and the payment type reads 担保.
        assertEquals("18:00之前(担保 ￥3516.00) 担保", text(order, R.id.tv_hotel_order_arrive_time) + " " + text(order, R.id.tv_hotel_order_hotel_payment));
        tap(order, R.id.tv_hotel_order_submit);

        PaymentActivity payment = paymentOpenedFrom(order);
        HotelService.Order taken = backend.hotel.orders.get(0);
        // The order belongs to the member the backend keeps under the contact phone 13912345678.
        assertEquals(backend.store.membersByPhone.get("13912345678").memberId, taken.memberId);
        assertTrue(taken.isGuarantee);
        assertEquals(879 * 2 * 2, taken.guaranteeAmount);
        // What is paid is only the guarantee amount.
        assertEquals(3516, backend.store.payments.get(taken.paySign).amount, 0);
        assertEquals(Constants.Pay_Url + taken.paySign, shadowOf((WebView) payment.findViewById(R.id.wv_payment)).getLastLoadedUrl());
    }

    @Test
    public void aGuestPaysAtTheHotelForTheRoomsShownAndSeesTheOrder() {
        // The 3rd of the month after next week, a date some weeks ahead.
        LocalDate third = LocalDate.now().plusDays(7).plusMonths(1).withDayOfMonth(3);
        HotelWriteOrderActivity order = book(detail("上海", "如家酒店(上海人民广场店)", third, third.plusDays(1)), 0, "不含早");
        // Keeps only the digits and the point of the unit price text, so it can be compared as a
        // BigDecimal with what the order records.
        String price = text(order, R.id.tv_hotel_order_hotel_price).replaceAll("[^0-9.]", "");
        // Adds a room and names its guest, then removes the room, so the second name must not be
        // sent with the order.
        tap(order, R.id.iv_hotel_order_add);
        type(order, R.id.et_hotel_order_num_2, "李小红");
        tap(order, R.id.iv_hotel_order_reduce);
        type(order, R.id.et_hotel_order_num_1, "王小明");
        // The end option of the arrival dialog is the latest choice, ending at 06:00 the next
        // morning.
        contact(order, "13912345678", R.id.tv_hotel_arrive_time_end);
        tap(order, R.id.tv_hotel_order_submit);

        // A pay-at-hotel plan opens no payment screen; this waits for whatever the order screen
        // starts once the reply is back.
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        HotelService.Order taken = backend.hotel.orders.get(0);
        // One guest and one room; the arrival window runs from 23:59 on the arrival day to 06:00
        // the next day.
        assertEquals("[王小明] 1 " + third.plusDays(1) + "T06:00:00+08:00 " + third + "T23:59:00+08:00", taken.customerNames + " "
                + taken.numberOfRooms + " " + taken.latestArrivalTime + " " + taken.earliestArrivalTime);
        // One night in one room, so the total equals the unit price; compareTo ignores scale, so
        // 199 and 199.00 still match.
        assertEquals(0, new BigDecimal(price).compareTo(taken.totalSalePrice));
        // The started activity is the order detail, which loads the order asynchronously, so the
        // wait below needs the hotel name to be filled.
        HotelOrderDetailActivity detail = open(order, HotelOrderDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_hotel_order_detail_hotel_name).isEmpty());
        assertEquals("如家酒店(上海人民广场店)|到店支付|￥" + taken.salePrice + "|待处理|王小明|酒店前台自取|入住时间 " + third + " 至 " + third.plusDays(1),
                text(detail, R.id.tv_hotel_order_detail_hotel_name) + "|" + text(detail, R.id.tv_hotel_order_detail_payment) + "|"
                        + text(detail, R.id.tv_hotel_order_detail_pay_amount) + "|" + text(detail, R.id.tv_hotel_order_detail_status) + "|"
                        + text(detail, R.id.tv_hotel_order_detail_client) + "|" + text(detail, R.id.tv_hotel_order_invoice) + "|"
                        + text(detail, R.id.tv_hotel_order_detail_date));
    }

    @Test
    public void theOrderRulesRefuseWhatIsMissingOrWrong() throws Exception {
        LocalDate monday = next(DayOfWeek.MONDAY);
        HotelWriteOrderActivity order = book(detail("上海", "如家酒店(上海人民广场店)", monday, monday.plusDays(1)), 0, "含双早");
        // An empty form is refused first on the guest name.
        tap(order, R.id.tv_hotel_order_submit);
        assertEquals("请输入入住人姓名", ShadowToast.getTextOfLatestToast());
        type(order, R.id.et_hotel_order_num_1, "王小明");
        // A nine-digit phone is refused with the mobile-number message.
        contact(order, "139123456", R.id.tv_hotel_arrive_time_during);
        tap(order, R.id.tv_hotel_order_submit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(order, R.id.et_hotel_order_phone, "13912345678");
        tap(order, R.id.cb_hotel_order_need_invoice);
        // With the invoice box ticked, an empty title is refused.
        invoice(order, "");
        tap(order, R.id.tv_hotel_order_submit);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());

        type(order, R.id.et_hotel_invoice_title, "王小明");
        tap(order, R.id.iv_hotel_order_add);
        // Moving focus away from the second guest field checks the name at once, and the toast
        // names the value 张3.
        type(order, R.id.et_hotel_order_num_2, "张3");
        order.findViewById(R.id.et_hotel_order_num_2).requestFocus();
        order.findViewById(R.id.et_hotel_order_phone).requestFocus();
        waitUntil(() -> "入住人姓名 张3 有误".equals(ShadowToast.getTextOfLatestToast()));
        tap(order, R.id.tv_hotel_order_submit);
        // Submitting checks the names again, this time giving the length message.
        assertEquals("姓名长度必须大于1个汉字", ShadowToast.getTextOfLatestToast());

        // put right without leaving the field: the names are checked with the order
        type(order, R.id.et_hotel_order_num_2, "李小红");
        // With the base URL pointed at noServer(), the order request fails, the user sees the
        // network toast, and the backend gets no order.
        String server = AppServerConfig.BRANOZO_BASE_URL;
        AppServerConfig.BRANOZO_BASE_URL = noServer();
        tap(order, R.id.tv_hotel_order_submit);
        waitUntil(() -> "网络失败请求失败，稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.hotel.orders.size());
        AppServerConfig.BRANOZO_BASE_URL = server;
        // The same form, unchanged, is submitted again after the URL is back, and the later name
        // is the one that is sent.
        tap(order, R.id.tv_hotel_order_submit);
        waitUntil(() -> backend.hotel.orders.size() == 1);
        assertEquals("[王小明, 李小红]", backend.hotel.orders.get(0).customerNames.toString());
    }

    @Test
    public void aSameDayStayOffersTheTimesAheadAndTheRoomGuaranteeNoticeFollowsTheRooms() {
        // Kept so the finally block can restore the device's zone.
        TimeZone zone = TimeZone.getDefault();
        // four in the afternoon where the device is
        int offset = (16 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
        // The offset puts local time at 16:00. For example, at 10:00 UTC it is (16 − 10 + 36) % 24
        // − 12 = 6, and UTC+6 reads 16:00. Adding 36 keeps the remainder positive, and the result
        // stays between −12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        try {
            SearchHotelActivity search = searchScreen();
            pickCity(search, "上海");
            HotelListViewActivity list = search(search);
            tapRow(list.findViewById(R.id.xlv_hotel_list), "全季酒店(上海静安寺店)");
            HotelDetailActivity detail = open(list, HotelDetailActivity.class);
            waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.ll_hotel_detail_item)).getChildCount() > 0);
            HotelWriteOrderActivity order = book(detail, 0, "多间预订");
            tap(order, R.id.tv_hotel_order_arrive_time);
            Dialog times = ShadowDialog.getLatestDialog();
            // At 16:00 on a same-day stay the start option is hidden and the during option stays
            // on offer.
            assertEquals(View.GONE, times.findViewById(R.id.tv_hotel_arrive_time_start).getVisibility());
            assertEquals(View.VISIBLE, times.findViewById(R.id.tv_hotel_arrive_time_during).getVisibility());
            tap(times.findViewById(R.id.tv_hotel_arrive_time_during));

            // Rooms go 1, 2, 3, 2: the notice stays hidden at two rooms and appears once a third
            // is added.
            tap(order, R.id.iv_hotel_order_add);
            tap(order, R.id.iv_hotel_order_add);
            tap(order, R.id.iv_hotel_order_reduce);
            assertEquals(View.GONE, order.findViewById(R.id.tv_hotel_order_notice).getVisibility());
            tap(order, R.id.iv_hotel_order_add);
            assertEquals(View.VISIBLE, order.findViewById(R.id.tv_hotel_order_notice).getVisibility());
            assertEquals("预订3间及以上需担保首晚房费", text(order, R.id.tv_hotel_order_notice));
        } finally {
            // Restores the zone even when an assertion fails, since later tests read dates in it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void myHotelOrdersListTenAPageAndTheDetailShowsTheOrderAndPaysIt() {
        // Books eleven orders for this member directly in the backend: ten single orders at 如家 on
        // consecutive days, then one prepaid stay at 全季.
        Store.Member member = logIn("13900002222", "secret2");
        LocalDate monday = next(DayOfWeek.MONDAY);
        for (int i = 0; i < 10; i++) {
            backend.hotel.book(member, "20101", 11, monday.plusDays(i), 1);
        }
        HotelService.Order prepaid = backend.hotel.book(member, "20104", 12, monday, 2);
        HotelOrderCenterActivity list = hotelOrders();
        // The first page shows 10 of the 11 orders.
        waitUntil(() -> orders(list).size() == 10);
        // The order booked last comes first; 369 × 2 nights gives its 738, and 取消订单 shows while it
        // is pending.
        assertEquals("全季酒店(上海静安寺店)|入住时间 " + monday + "|离店时间 " + monday.plusDays(2) + "|738|大床房|待处理|取消订单", orders(list).get(0));
        tap(list, R.id.tv_xlistview_footer_hint);
        waitUntil(() -> orders(list).size() == 11);
        // The second page holds the one order left, the first booked, so the list runs from the
        // latest booking back.
        assertTrue(orders(list).get(10).startsWith("如家酒店(上海人民广场店)|入住时间 " + monday + "|"));

        tapRow(list.findViewById(R.id.xlv_hotel_order_list), "全季酒店(上海静安寺店)");
        HotelOrderDetailActivity detail = open(list, HotelOrderDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_hotel_order_detail_hotel_name).isEmpty());
        // The book time is today, the date the order was made in setup.
        assertEquals("全季酒店(上海静安寺店)|" + LocalDate.now() + "|静安区华山路200号|021-62514000|预付|大床房|入住时间 " + monday + " 至 "
                + monday.plusDays(2) + "|￥738|待处理|张三|无需发票", text(detail, R.id.tv_hotel_order_detail_hotel_name) + "|"
                + text(detail, R.id.tv_hotel_order_book_time) + "|" + text(detail, R.id.tv_hotel_order_center_hotel_address) + "|"
                + text(detail, R.id.tv_hotel_order_detail_hotel_phone) + "|" + text(detail, R.id.tv_hotel_order_detail_payment) + "|"
                + text(detail, R.id.tv_hotel_order_detail_room_name) + "|" + text(detail, R.id.tv_hotel_order_detail_date) + "|"
                + text(detail, R.id.tv_hotel_order_detail_pay_amount) + "|" + text(detail, R.id.tv_hotel_order_detail_status) + "|"
                + text(detail, R.id.tv_hotel_order_detail_client) + "|" + text(detail, R.id.tv_hotel_order_invoice));
        // Paying from the detail opens the payment screen with the prepaid order's own paySign.
        tap(detail, R.id.tv_pay_btn);
        PaymentActivity payment = open(detail, PaymentActivity.class);
        assertEquals(prepaid.paySign, payment.getIntent().getStringExtra(ArgKeys.PAY_SIGN));
        assertEquals(Constants.Pay_Url + prepaid.paySign, shadowOf((WebView) payment.findViewById(R.id.wv_payment)).getLastLoadedUrl());
    }

    @Test
    public void anOrderIsCancelledWithAReasonFromTheListOrFromItsDetail() {
        Store.Member member = logIn("13900003333", "secret3");
        LocalDate monday = next(DayOfWeek.MONDAY);
        HotelService.Order first = backend.hotel.book(member, "20101", 11, monday, 1);
        HotelService.Order second = backend.hotel.book(member, "20102", 11, monday, 1);
        HotelOrderCenterActivity list = hotelOrders();
        ListView rows = list.findViewById(R.id.xlv_hotel_order_list);
        waitUntil(() -> orders(list).size() == 2);
        // Headers count first and scrolled-off rows are skipped, so this child is the first data
        // row on screen, which is the order booked last.
        View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        tap(row.findViewById(R.id.tv_hotel_order_center_cancel));
        cancel("rb_repeat", "");
        waitUntil(() -> text(row, R.id.tv_hotel_order_status).equals("已经取消"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_hotel_order_center_cancel).getVisibility());
        // Status 11 marks the cancelled order; the empty words leave two spaces before the
        // operator, who is the member's phone.
        assertEquals("11 重单  13900003333", second.orderStatus + " " + second.cancelReason + " " + second.cancelOperator);

        // The 如家 row is the first order, which is still open.
        tapRow(rows, "如家酒店(上海人民广场店)");
        HotelOrderDetailActivity detail = open(list, HotelOrderDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_hotel_order_detail_hotel_name).isEmpty());
        tap(detail, R.id.tv_cancel_btn);
        cancel("rb_change_trip", "计划有变");
        waitUntil(() -> text(detail, R.id.tv_hotel_order_detail_status).equals("已经取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_btn).getVisibility());
        // The typed words are kept as the cancel reason next to the picked reason.
        assertEquals("11 行程变更 计划有变", first.orderStatus + " " + first.cancelReason);
    }

    /** User centre, "我的订单", "酒店订单". */
    private HotelOrderCenterActivity hotelOrders() {
        // A fresh home screen; its 我的 tab is found by text.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        tap(find(home.getWindow().getDecorView(), "我的"));
        // Runs the main looper's pending work so the user-centre page is ready before its order
        // entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.tv_user_center_order);
        OrderCenterActivity orders = open(home, OrderCenterActivity.class);
        tap(find(orders.getWindow().getDecorView(), "酒店订单"));
        return open(orders, HotelOrderCenterActivity.class);
    }

    /** Each order row as "hotel|arrive|depart|amount|room|status|cancel". */
    private static List<String> orders(Activity list) {
        // Builds each row again from the adapter, skipping header and footer rows, so it reads the
        // adapter's data and not only the rows on screen.
        ListView rows = list.findViewById(R.id.xlv_hotel_order_list);
        List<String> texts = new ArrayList<String>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            View cancel = row.findViewById(R.id.tv_hotel_order_center_cancel);
            // The cancel text is appended only while that button is visible, so a cancelled row
            // has six fields.
            texts.add(text(row, R.id.tv_hotel_order_center_hotel_name) + "|" + text(row, R.id.tv_hotel_order_center_arrive_time) + "|"
                    + text(row, R.id.tv_hotel_order_center_depart_time) + "|" + text(row, R.id.tv_hotel_order_center_payAmount) + "|"
                    + text(row, R.id.tv_hotel_order_center_room_name) + "|" + text(row, R.id.tv_hotel_order_status)
                    + (cancel.getVisibility() == View.VISIBLE ? "|" + ((TextView) cancel).getText() : ""));
        }
        return texts;
    }

    /** Picks the reason in the cancel dialog, types the words and confirms. */
    private void cancel(String reason, String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reason is given as the resource name of its radio button and resolved at runtime
        // with getIdentifier.
        tap(dialog.findViewById(app.getResources().getIdentifier(reason, "id", app.getPackageName())));
        ((EditText) dialog.findViewById(R.id.hotel_et_cancel_order_reason)).setText(words);
        tap(dialog.findViewById(R.id.tv_cancel_order));
    }

    /** Fills the contact and picks the latest arrival option. */
    private static void contact(HotelWriteOrderActivity order, String phone, int arrival) {
        // The contact name is always 王小明; only the phone and the arrival option vary.
        type(order, R.id.et_hotel_order_contract, "王小明");
        type(order, R.id.et_hotel_order_phone, phone);
        tap(order, R.id.tv_hotel_order_arrive_time);
        // arrival is the view id of an option in the arrival dialog that the previous tap opened.
        tap(ShadowDialog.getLatestDialog().findViewById(arrival));
    }

    private static void invoice(HotelWriteOrderActivity order, String title) {
        type(order, R.id.et_hotel_invoice_title, title);
        tap(order, R.id.tv_hotel_recipient_type);
        Dialog types = ShadowDialog.getLatestDialog();
        // Picking a recipient type closes its dialog, which the next line checks.
        tap(types.findViewById(R.id.rb_16));
        assertTrue(!types.isShowing());
        type(order, R.id.et_hotel_invoice_contract, "王小明");
        type(order, R.id.et_hotel_invoice_phone, "13912345678");
        type(order, R.id.et_hotel_order_invoice_province, "上海");
        type(order, R.id.et_hotel_order_invoice_city, "上海");
        type(order, R.id.et_hotel_order_invoice_region, "静安区");
        type(order, R.id.et_hotel_invoice_street, "华山路200号");
    }

    /**
     * Waits because the submit reply arrives asynchronously before the payment screen is started.
     */
    private PaymentActivity paymentOpenedFrom(Activity order) {
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        return open(order, PaymentActivity.class);
    }
}
