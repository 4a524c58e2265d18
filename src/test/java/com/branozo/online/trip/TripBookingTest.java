/*
 * Tests booking a tour product, first as a guest and then as a logged-in member. Shared static
 * helpers let the orders tests book the same way. They fill the contact, drive the submit button
 * through to the payment screen, and find the new order in the backend by the pay sign that screen
 * received. The guest test steps through each validation message and adds and removes traveller
 * rows. It checks the price per group and then the stored order. The member test checks that
 * picked frequent travellers fill the rows and that the order carries the member id.
 */
package com.branozo.online.trip;

import static com.branozo.online.trip.TripDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.branozo.backend.BackendServer;
import com.branozo.backend.Store;
import com.branozo.backend.TripService;
import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.trip.TripDetailActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Booking a tour: travellers, contact, the total by groups, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
public class TripBookingTest extends AppTestBase {

    /** Fills the contact, submits and returns the payment screen opened for the new order. */
    static Intent submit(TripDetailActivity detail) {
        type(detail.getWindow().getDecorView(), R.id.et_contact_name, "王五");
        type(detail.getWindow().getDecorView(), R.id.et_contact_phone, "13800138000");
        // Drains intents that earlier taps left in the queue, such as picker screens. The first
        // intent read after submitting is then the payment screen's.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the pickers opened before
        }
        detail.findViewById(R.id.tv_common_submit_btn).performClick();
        Intent[] pay = new Intent[1];
        // The order request is asynchronous. A one-element array holds the polled intent because a
        // lambda may only capture effectively final locals.
        waitUntil(() -> (pay[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(PaymentActivity.class.getName(), pay[0].getComponent().getClassName());
        // setup runs the payment screen's full create-to-resume lifecycle on the real intent, so a
        // failure on its extras fails the test here.
        Robolectric.buildActivity(PaymentActivity.class, pay[0]).setup();
        return pay[0];
    }

    /** The logged-in member's frequent travellers, kept by the stand-in. */
    static void addTravellers(BackendServer backend, String... names) {
        for (int i = 0; i < names.length; i++) {
            // The first character becomes the family name and the rest the given name. The
            // identity number is the fixed prefix plus the index, so the second name gets
            // 310101198001010011.
            addTraveller(backend, names[i].substring(0, 1), names[i].substring(1), "31010119800101001" + i, 315504000);
        }
    }

    /** Picks travellers logged in: "添加游客" opens FrequentCustomerActivity, which hands them back. */
    static void pickFrequent(TripDetailActivity detail, String... names) {
        tapText(detail.getWindow().getDecorView(), "添加游客");
        pickTravellers(detail, names);
    }

    /** The order in the stand-in whose pay sign the payment screen got. */
    static TripService.Order orderPaidBy(BackendServer backend, Intent pay) {
        // Orders are matched on the PAY_SIGN extra. When none matches, null is returned and the
        // caller's first field access fails.
        for (TripService.Order order : backend.trip.orders.values()) {
            if (order.paySign.equals(pay.getStringExtra(ArgKeys.PAY_SIGN))) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void guestBooksWithTravellerRows() {
        TripDetailActivity detail = open(2);
        View screen = detail.getWindow().getDecorView();
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.ll_trip_order_customer);

        // Validation goes field by field. An empty contact name is checked first, then the phone
        // format, where ten digits fail. Last comes the need for at least one traveller, which is
        // reported only by a toast.
        detail.findViewById(R.id.tv_common_submit_btn).performClick();
        assertEquals("联系人不能为空", ((EditText) detail.findViewById(R.id.et_contact_name)).getError().toString());
        type(screen, R.id.et_contact_name, "王五");
        type(screen, R.id.et_contact_phone, "1380013800");
        detail.findViewById(R.id.tv_common_submit_btn).performClick();
        assertEquals("手机号码格式错误", ((EditText) detail.findViewById(R.id.et_contact_phone)).getError().toString());
        type(screen, R.id.et_contact_phone, "13800138000");
        detail.findViewById(R.id.tv_common_submit_btn).performClick();
        assertEquals("添加游客，我们一起去吧", ShadowToast.getTextOfLatestToast());

        // Product 2 costs 7600 for two people, so three travellers need two groups and the price
        // shows 15200.
        for (int i = 0; i < 3; i++) {
            tapText(screen, "添加游客");
        }
        assertEquals(3, rows.getChildCount());
        assertEquals("15200", text(screen, R.id.tv_price));
        type(rows.getChildAt(0), R.id.et_customer_name, "张三");
        type(rows.getChildAt(0), R.id.et_travel_card_code, "310101198001010011");
        type(rows.getChildAt(1), R.id.et_customer_name, "李四");
        rows.getChildAt(1).findViewById(R.id.tv_customer_id_type_select_btn).performClick();
        // The identity-type picker is opened for a result. Its result is handed back with
        // receiveResult so the second row shows 护照.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(IdentityTypeActivity.class.getName(), picker.intent.getComponent().getClassName());
        Activity identity = Robolectric.buildActivity(IdentityTypeActivity.class, picker.intent).setup().get();
        identity.findViewById(R.id.tv_cert_type_passport).performClick();
        shadowOf(detail).receiveResult(picker.intent, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        assertEquals("护照", text(rows.getChildAt(1), R.id.tv_customer_id_type_select_btn));
        type(rows.getChildAt(1), R.id.et_travel_card_code, "E12345678");

        detail.findViewById(R.id.tv_common_submit_btn).performClick();
        // The empty third row blocks submission with an error on its name field. Removing it
        // leaves two travellers in one group, so the price drops to 7600.
        assertEquals("游客姓名不能为空", ((EditText) rows.getChildAt(2).findViewById(R.id.et_customer_name)).getError().toString());
        rows.getChildAt(2).findViewById(R.id.iv_reduice).performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals("7600", text(screen, R.id.tv_price));
        // Adding a third traveller again brings the order back to two groups.
        tapText(screen, "添加游客");
        type(rows.getChildAt(2), R.id.et_customer_name, "王小五");
        type(rows.getChildAt(2), R.id.et_travel_card_code, "310101201001010022");

        Intent pay = submit(detail);
        TripService.Order order = orderPaidBy(backend, pay);
        // A guest order has member id 0. Its quantity counts groups, so three travellers make 2.
        // The same 15200 is stored as both the order amount and the payment amount.
        assertEquals(0, order.memberId);
        assertEquals(2, order.quantity);
        assertEquals(15200, order.amount);
        assertEquals(3, order.customers.size());
        // The passport chosen in the picker is stored on the second traveller as certType pass.
        assertEquals("pass", order.customers.get(1).getAsJsonObject().get("certType").getAsString());
        assertEquals("王五", order.contact.get("name").getAsString());
        assertEquals(15200, backend.store.payments.get(order.paySign).amount, 0);
    }

    @Test
    public void memberBooksWithFrequentTravellers() {
        Store.Member member = logIn("13900000001", "abc123");
        TripDetailActivity detail = open(1);
        addTravellers(backend, "赵六", "钱七");
        pickFrequent(detail, "赵六", "钱七");
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.ll_trip_order_customer);
        assertEquals(2, rows.getChildCount());
        assertEquals("赵六", text(rows.getChildAt(0), R.id.tv_customer_name));
        assertEquals("身份证 310101198001010011", text(rows.getChildAt(1), R.id.tv_customer_id_info));
        // 7998 is twice 3999, the amount that a single-traveller order for product 1 shows in the
        // orders tests.
        assertEquals("7998", text(detail.getWindow().getDecorView(), R.id.tv_price));

        TripService.Order order = orderPaidBy(backend, submit(detail));
        assertEquals(member.memberId, order.memberId);
        assertEquals("钱七", order.customers.get(1).getAsJsonObject().get("familyname").getAsString());
    }
}
