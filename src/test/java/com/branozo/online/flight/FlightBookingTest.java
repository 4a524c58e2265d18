/*
 * Walks flight bookings from the search or list screens to FlightWriteOrderActivity and on to
 * PaymentActivity. It uses helpers inherited from FlightTestBase (bookOneWay, openSearch, search,
 * next, nextIntent, logIn and others) together with local helpers that fill views by id. After
 * each submit, the test checks the PaymentActivity intent and also the newest order in the
 * backend's FlightService: its pay sign, member id, passengers' JSON, held legs and recorded
 * payment amount. Totals are read from the submit bar, so each price assertion shows what the user
 * would see.
 */
package com.branozo.online.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.backend.FlightService;
import com.branozo.backend.Store;
import com.branozo.online.R;
import com.branozo.online.ui.Flight.FlightWriteOrderActivity;
import com.branozo.online.ui.Flight.FlyListActivity;
import com.branozo.online.ui.Flight.FlyMainActivity;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.ui.common.InsuranceActivity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** From a flight's price to the order in the stand-in and the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingTest extends FlightTestBase {
    /**
     * Gives "110101198806150117"; the check character is traced at idNo.
     */
    static final String ADULT = idNo("19880615", 11);
    /**
     * The birthday is five years before the day the test runs, so the number always belongs to a
     * child.
     */
    static final String CHILD = idNo(LocalDate.now().minusYears(5).format(DateTimeFormatter.BASIC_ISO_DATE), 21);

    @Test
    public void aGuestBooksOneWayAndPaymentOpensWithTheOrdersSign() {
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        // A guest starts with one empty passenger row.
        assertEquals(1, rows(order).getChildCount());
        passenger(order, 0, "张三", ADULT);
        contact(order, "李四", "13800138000");
        assertEquals("成人1人", text(order, R.id.tv_audit_number));
        // 1220 is 1170 of fare plus 30 and 20 for the two insurances that start switched on.
        // Turning the delay cover off gives 1200, and adding an itinerary gives 1240.
        assertEquals("1220", total(order));
        submit(order);
        Intent pay = nextIntent(PaymentActivity.class);
        FlightService.Order o = lastOrder();
        assertEquals(o.paySign, pay.getStringExtra(ArgKeys.PAY_SIGN));
        // The amount recorded for the pay sign must equal the total shown before submit.
        assertEquals(1220, backend.store.payments.get(o.paySign).amount, 0);
        assertEquals(0, o.memberId);
        assertEquals("MU2151", o.legs.get(0).held.flight.get("fn").getAsString());
        // This compares the JSON text, so key order matters as well as values. The birthday is
        // taken from the ID, and both insurance ids are present because both switches are on.
        assertEquals("{\"name\":\"张三\",\"birthday\":\"1988-06-15\",\"CertNo\":\"" + ADULT + "\",\"certType\":\"idcard\",\"ptc\":\"ADT\",\"insurance\":[11,12]}",
                o.passengers.get(0).toString());
        Robolectric.buildActivity(PaymentActivity.class, pay).setup();
    }

    /** A round trip holds both legs; a child pays the child fare on each, within the limits per adult. */
    @Test
    public void aRoundTripWithChildrenHoldsBothLegsAtTheChildFareOnEach() {
        FlightWriteOrderActivity order = bookRoundTrip();
        passenger(order, 0, "张小宝", CHILD);
        // At first the only passenger is a child.
        View first = rows(order).getChildAt(0);
        // each leg's child fare comes by its own request, in either order
        waitUntil(() -> text(first, R.id.tv_flight_child_price_back).equals("(返程)￥560")
                && text(first, R.id.tv_flight_child_price_go).equals("(去程)￥560"));
        // This child costs 560 on each leg (550 fare plus 10 tax). 2 × 560 plus 50 of insurance on
        // each leg gives the 1220 total.
        assertEquals("成人0人", text(order, R.id.tv_audit_number));
        assertEquals("儿童1人", text(order, R.id.tv_chd_number));
        assertEquals("1220", total(order));
        View fees = feeDetail(order);
        // The adult fee rows stay hidden while there is no adult.
        assertEquals(View.GONE, fees.findViewById(R.id.ll_audit_fee_detail_go).getVisibility());
        assertEquals("￥550", text(fees, R.id.tv_flight_detail_air_chd_fee_go));
        assertEquals("￥10", text(fees, R.id.tv_flight_detail_air_chd_tax_fee_back));
        // feeDetail asserts the panel is visible right after a single tap, so the panel is tapped
        // here before feeDetail is used again.
        order.findViewById(R.id.ll_fee_detail).performClick();
        contact(order, "李四", "13800138000");
        submit(order);
        // An order with only a child and no adult is refused.
        assertEquals("还没有乘机人", ShadowToast.getTextOfLatestToast());

        addRow(order, "张三", ADULT);
        // The adult adds 2440, which is 2 × (1170 + 50), on top of the child's 1220.
        assertEquals("3660", total(order));
        assertEquals(View.VISIBLE, feeDetail(order).findViewById(R.id.ll_audit_fee_detail_go).getVisibility());
        order.findViewById(R.id.ll_fee_detail).performClick();
        // Children aged 3 and 11 both count as children, so three children travel with one adult.
        addRow(order, "张小贝", idNo(LocalDate.now().minusYears(3).format(DateTimeFormatter.BASIC_ISO_DATE), 31));
        addRow(order, "张小宁", idNo(LocalDate.now().minusYears(11).format(DateTimeFormatter.BASIC_ISO_DATE), 41));
        assertEquals("儿童3人", text(order, R.id.tv_chd_number));
        submit(order);
        assertEquals("1位成人最多携带2位儿童乘机", ShadowToast.getTextOfLatestToast());
        // Row 3 is the 11-year-old. Removing that row brings the count down to the limit of two
        // children per adult.
        rows(order).getChildAt(3).findViewById(R.id.iv_flight_customer_delete_btn).performClick();
        assertEquals("儿童2人", text(order, R.id.tv_chd_number));
        // 1220 for each of the two children plus 2440 for the adult gives 4880.
        assertEquals("4880", total(order));
        submit(order);
        FlightService.Order o = lastOrder();
        assertEquals(o.paySign, nextIntent(PaymentActivity.class).getStringExtra(ArgKeys.PAY_SIGN));
        // Passenger codes follow row order after the deletion: child, adult, child.
        assertEquals("CHD ADT CHD", ptc(o, 0) + " " + ptc(o, 1) + " " + ptc(o, 2));
        assertEquals(4880, backend.store.payments.get(o.paySign).amount, 0);
        // The outbound leg is held for today and the return leg for three days later, using the
        // dates the inherited search picks.
        assertEquals("MU2151 " + LocalDate.now(), o.legs.get(0).held.flight.get("fn").getAsString() + " " + o.legs.get(0).held.date);
        assertEquals("MU2152 " + LocalDate.now().plusDays(3), o.legs.get(1).held.flight.get("fn").getAsString() + " " + o.legs.get(1).held.date);
    }

    @Test
    public void insuranceIsOnByDefaultAndWhatIsSwitchedOffLeavesTheTotalAndTheOrder() {
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        ViewGroup insurance = order.findViewById(R.id.ll_insurance_container);
        // Both insurance rows start switched on, as delay.isChecked shows for the second row.
        assertEquals(2, insurance.getChildCount());
        assertEquals("航空意外险    保费 ￥30/人", text(insurance.getChildAt(0), R.id.tv_insurance_desc));
        assertEquals("航班延误险    保费 ￥20/人", text(insurance.getChildAt(1), R.id.tv_insurance_desc));
        CompoundButton delay = insurance.getChildAt(1).findViewById(R.id.st_flight_insurance);
        assertTrue(delay.isChecked());
        passenger(order, 0, "张三", ADULT);
        contact(order, "李四", "13800138000");
        assertEquals("1220", total(order));
        assertEquals("点击下一步表示已阅读并同意航空意外险条款,航班延误险条款", text(order, R.id.tv_flight_order_notice_next_step));
        // Switching off the delay cover removes its 20 from the total and its clause from the
        // notice.
        delay.performClick();
        assertEquals("1200", total(order));
        assertEquals("点击下一步表示已阅读并同意航空意外险条款", text(order, R.id.tv_flight_order_notice_next_step));

        // Tapping the first insurance's description opens its terms with id 11. The terms page
        // arrives through loadData after setup, hence the wait.
        insurance.getChildAt(0).findViewById(R.id.tv_insurance_desc).performClick();
        Intent terms = nextIntent(InsuranceActivity.class);
        assertEquals(11, terms.getIntExtra(ArgKeys.INSURANCE_ID, 0));
        WebView page = Robolectric.buildActivity(InsuranceActivity.class, terms).setup().get().findViewById(R.id.wv_insurance);
        waitUntil(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("意外身故、残疾给付200万元"));

        submit(order);
        nextIntent(PaymentActivity.class);
        // Only the insurance still switched on is sent for the passenger.
        assertEquals("[11]", lastOrder().passengers.get(0).getAsJsonObject().get("insurance").toString());
        assertEquals(1200, backend.store.payments.get(lastOrder().paySign).amount, 0);
    }

    @Test
    public void anItineraryAsksItsFieldsAndRegionAndAddsTheDelivery() {
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        passenger(order, 0, "张三", ADULT);
        contact(order, "李四", "13800138000");
        // Asking for an itinerary opens its form and adds 20 to the total (1220 → 1240).
        order.findViewById(R.id.csb_need_invoice).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_invoice_detail).getVisibility());
        assertEquals("1240", total(order));
        submit(order);
        // A submit with an empty form stops at the title error first. The region error only
        // appears once the four text fields are filled.
        assertEquals("发票抬头不能为空", ((EditText) order.findViewById(R.id.et_flight_invoice_title)).getError().toString());
        type(order, R.id.et_flight_invoice_title, "上海云帆科技有限公司");
        type(order, R.id.et_flight_invoice_address, "虹桥路100号");
        type(order, R.id.et_flight_invoice_receiver, "王五");
        type(order, R.id.et_flight_invoice_phone, "13900000000");
        submit(order);
        assertEquals("请选择区域", ((TextView) order.findViewById(R.id.tv_flight_invoice_region)).getError().toString());
        order.findViewById(R.id.tv_flight_invoice_region).performClick();
        // Province, city and district are chosen in three lists that open in that order. The
        // indices 1, 0 and 2 select the region the next line expects.
        pick(order, R.id.lv_province, 1);
        pick(order, R.id.lv_city, 0);
        pick(order, R.id.lv_district, 2);
        assertEquals("上海市 上海市 长宁区", text(order, R.id.tv_flight_invoice_region));
        submit(order);
        nextIntent(PaymentActivity.class);
        JsonObject invoice = lastOrder().invoice;
        assertEquals("上海云帆科技有限公司", invoice.get("title").getAsString());
        // The address typed in the form becomes "street" next to the picked region, and the order
        // is compared as JSON text.
        assertEquals("{\"phone\":\"13900000000\",\"name\":\"王五\",\"province\":\"上海市\",\"city\":\"上海市\",\"district\":\"长宁区\",\"street\":\"虹桥路100号\"}",
                invoice.get("recipient").toString());
        assertEquals(1240, backend.store.payments.get(lastOrder().paySign).amount, 0);
    }

    @Test
    public void aMemberPicksFrequentTravellers() {
        Store.Member member = logIn("13900000001", "secret1");
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        // A logged-in member starts with no passenger rows, unlike a guest.
        assertEquals(0, rows(order).getChildCount());
        // Travellers are stored with surname and given name apart and a birthday in epoch seconds.
        // They are picked below by the joined full name.
        addTraveller(backend, "王", "五", ADULT, epochSeconds(LocalDate.of(1988, 6, 15)));
        addTraveller(backend, "王", "小六", CHILD, epochSeconds(LocalDate.now().minusYears(5)));
        order.findViewById(R.id.tv_flight_write_order_add_customer).performClick();
        pickTravellers(order, "王五", "王小六");
        assertEquals("王五", text(rows(order).getChildAt(0), R.id.tv_customer_name));
        assertEquals("成人1人", text(order, R.id.tv_audit_number));
        assertEquals("儿童1人", text(order, R.id.tv_chd_number));
        // The child's fare arrives by its own request, so the total is awaited. 1830 is the
        // adult's 1220 plus the child's 560 + 50.
        waitUntil(() -> total(order).equals("1830"));
        contact(order, "王五", "13900000001");
        submit(order);
        nextIntent(PaymentActivity.class);
        FlightService.Order o = lastOrder();
        // The order carries the logged-in member's id, where a guest order carries 0.
        assertEquals(member.memberId, o.memberId);
        assertEquals("王小六", o.passengers.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("ADT CHD", ptc(o, 0) + " " + ptc(o, 1));
    }

    @Test
    public void passengerAndContactRulesRefuseWithTheirMessages() {
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        // The rules are tried in this order: contact name, phone format (a 10-digit number fails),
        // passenger name, then ID check digit. Each submit reports only the first broken rule.
        submit(order);
        assertEquals("联系人不能为空", error(order, R.id.et_flight_contact_name));
        contact(order, "李四", "1380013800");
        submit(order);
        assertEquals("手机号码格式错误", error(order, R.id.et_flight_contact_phone));
        contact(order, "李四", "13800138000");
        submit(order);
        assertEquals("乘机人姓名不能为空", error(order, R.id.et_flight_customer_name));
        // Changing only the last character to one it is not ("1", or "2" if it was "1") gives a
        // number whose check digit is always wrong.
        passenger(order, 0, "张三", ADULT.substring(0, 17) + (ADULT.endsWith("1") ? "2" : "1"));
        submit(order);
        assertEquals("身份证号码无效", error(order, R.id.et_flight_card_code));

        passport(order, 0, "张三", "E12345678", 1990, 1, 1);
        order.findViewById(R.id.tv_flight_write_order_add_customer).performClick();
        // A year of 0 skips the date picker, so row 1 has no birthday.
        passport(order, 1, "王五", "E87654321", 0, 0, 0);
        submit(order);
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        // name and number are null, so only the birthday is picked. DatePicker months start at 0,
        // so month 5 is stored as June ("1985-06-20").
        passport(order, 1, null, null, 1985, 5, 20);
        passenger(order, 1, "王五", "E12345678");
        // Resetting makes sure the toast read next comes from this submit and not from the
        // birthday warning.
        ShadowToast.reset();
        submit(order);
        assertEquals("不同添加相同证件的乘机人", ShadowToast.getTextOfLatestToast());
        passenger(order, 1, "王五", "E87654321");
        submit(order);
        nextIntent(PaymentActivity.class);
        FlightService.Order o = lastOrder();
        // Month 1 in the picker gives "1990-02-01". The ID type chosen on the type screen is sent
        // as "pass".
        assertEquals("pass 1990-02-01", o.passengers.get(0).getAsJsonObject().get("certType").getAsString() + " " + o.passengers.get(0).getAsJsonObject().get("birthday").getAsString());
        assertEquals("1985-06-20", o.passengers.get(1).getAsJsonObject().get("birthday").getAsString());
    }

    /** A submit that cannot reach the server tells the user so. */
    @Test
    public void aSubmitThatCannotReachTheServerSaysSo() {
        FlightWriteOrderActivity order = bookOneWay("MU2151", 0);
        passenger(order, 0, "张三", ADULT);
        contact(order, "李四", "13800138000");
        // The backend is stopped after the form is filled, so only the submit request fails to
        // reach it.
        backend.stop();
        submit(order);
        waitUntil(() -> Constants.Server_Error_Message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("loading closed", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Sets a passenger row to a passport (when a number is given) and picks its birthday (when a year is given). */
    private void passport(FlightWriteOrderActivity order, int row, String name, String number, int year, int month0, int day) {
        // The row is looked up before the type screen returns, because the same row view is filled
        // afterwards.
        View r = rows(order).getChildAt(row);
        if (number != null) {
            r.findViewById(R.id.tv_flight_customer_id_type_select_btn).performClick();
            // The type screen is started for a result. receive delivers the chosen type back to
            // the order screen, and a visible birthday field confirms the switch to passport.
            Intent request = nextIntent(IdentityTypeActivity.class);
            IdentityTypeActivity types = Robolectric.buildActivity(IdentityTypeActivity.class, request).setup().get();
            types.findViewById(R.id.tv_cert_type_passport).performClick();
            receive(order, request, types);
            assertEquals(View.VISIBLE, r.findViewById(R.id.ll_passenger_birthday).getVisibility());
            passenger(order, row, name, number);
        }
        if (year > 0) {
            r.findViewById(R.id.tv_passenger_birthday_value).performClick();
            ((DatePicker) order.findViewById(R.id.dp_birthday)).updateDate(year, month0, day);
            find(order.findViewById(R.id.ll_birthday), "确定").performClick();
        }
    }

    private FlightWriteOrderActivity bookRoundTrip() {
        // The round-trip tab must be chosen before searching. After the first flight is booked,
        // the return list opens and its first flight is booked too.
        FlyMainActivity main = openSearch();
        main.findViewById(R.id.tv_fly_tab_round_way).performClick();
        book(openFlight(search(main), 0), 0);
        book(openFlight(loaded(next(FlyListActivity.class)), 0), 0);
        FlightWriteOrderActivity order = next(FlightWriteOrderActivity.class);
        // The insurance rows arrive after the screen opens. Waiting for them keeps the totals read
        // by callers stable.
        waitUntil(() -> ((ViewGroup) order.findViewById(R.id.ll_insurance_container)).getChildCount() > 0);
        return order;
    }

    /**
     * The caller must make sure the panel is closed, because one tap on the discount message is
     * asserted to open it.
     */
    private View feeDetail(FlightWriteOrderActivity order) {
        order.findViewById(R.id.tv_common_discount_msg).performClick();
        assertEquals("opens on the first tap", View.VISIBLE, order.findViewById(R.id.ll_fee_detail).getVisibility());
        return order.findViewById(R.id.ll_fee_detail);
    }

    private void addRow(FlightWriteOrderActivity order, String name, String id) {
        order.findViewById(R.id.tv_flight_write_order_add_customer).performClick();
        // The new row is always the last one, so its index is the child count minus one after the
        // click.
        passenger(order, rows(order).getChildCount() - 1, name, id);
    }

    private static ViewGroup rows(FlightWriteOrderActivity order) {
        return order.findViewById(R.id.ll_flight_write_order_passanger);
    }

    private static void passenger(FlightWriteOrderActivity order, int row, String name, String id) {
        View r = rows(order).getChildAt(row);
        ((EditText) r.findViewById(R.id.et_flight_customer_name)).setText(name);
        ((EditText) r.findViewById(R.id.et_flight_card_code)).setText(id);
    }

    private static void contact(FlightWriteOrderActivity order, String name, String phone) {
        type(order, R.id.et_flight_contact_name, name);
        type(order, R.id.et_flight_contact_phone, phone);
    }

    private static String error(FlightWriteOrderActivity order, int id) {
        return ((EditText) order.findViewById(id)).getError().toString();
    }

    private static void pick(FlightWriteOrderActivity order, int list, int index) {
        ListView lv = order.findViewById(list);
        // The row view is made fresh by the adapter, and the index is used as both position and
        // id.
        lv.performItemClick(lv.getAdapter().getView(index, null, lv), index, index);
    }

    private static String total(FlightWriteOrderActivity order) {
        return text(order.findViewById(R.id.ic_flight_submit_order), R.id.tv_common_price);
    }

    private static void submit(FlightWriteOrderActivity order) {
        order.findViewById(R.id.ic_flight_submit_order).findViewById(R.id.tv_common_submit_btn).performClick();
    }

    private FlightService.Order lastOrder() {
        // Waits only while no order exists and then returns the newest one already recorded. The
        // tests call this after one successful submit.
        waitUntil(() -> !backend.flight.orders.isEmpty());
        return backend.flight.orders.get(backend.flight.orders.size() - 1);
    }

    private static String ptc(FlightService.Order o, int i) {
        return o.passengers.get(i).getAsJsonObject().get("ptc").getAsString();
    }

    private static long epochSeconds(LocalDate day) {
        // Local midnight of that day in the JVM's default zone.
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A valid 18-digit ID number of that birthday (yyyyMMdd). */
    static String idNo(String birthday, int seq) {
        // The 17 leading digits are a fixed six-digit prefix, the birthday and a three-digit
        // sequence. Each digit is multiplied by its weight and the remainder of the sum by 11
        // picks the last character. For "19880615" and 11 the sum is 203, and 203 % 11 = 5 picks
        // '7'.
        String s = "110101" + birthday + String.format("%03d", seq);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }
}
