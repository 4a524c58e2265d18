/*
 * Tests the member's trip-order list and order detail. Each test logs in and adds frequent
 * travellers before booking through the shared booking helpers. It then opens the list from the
 * order centre. The list test books a second order, changes the first order's status in the
 * backend, and reloads with a pull-down gesture. The detail test checks the fields, the payment
 * intent and cancelling. The last test makes the detail request throw and expects a busy-server
 * toast.
 */
package com.branozo.online.trip;

import static com.branozo.online.trip.TripBookingTest.orderPaidBy;
import static com.branozo.online.trip.TripBookingTest.addTravellers;
import static com.branozo.online.trip.TripBookingTest.pickFrequent;
import static com.branozo.online.trip.TripBookingTest.submit;
import static com.branozo.online.trip.TripDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branozo.backend.TripService;
import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.trip.TripDetailActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.ui.usercenter.order.trip.TripOrderDetailActivity;
import com.branozo.online.ui.usercenter.order.trip.TripOrderListActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My trip orders: the list and its refresh, the detail, paying and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TripOrdersTest extends AppTestBase {

    /**
     * Travellers must already be added for the logged-in member. The returned order is the
     * backend's, found by the pay sign the payment screen received.
     */
    private TripService.Order book(int tripId, String... travellers) {
        TripDetailActivity detail = open(tripId);
        pickFrequent(detail, travellers);
        return orderPaidBy(backend, submit(detail));
    }

    /** User centre → orders → travel. */
    private TripOrderListActivity openList() {
        // The order centre is built without an intent. The intent its travel entry starts is then
        // used to build the list screen.
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        tapText(center.getWindow().getDecorView(), "旅游订单");
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(TripOrderListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TripOrderListActivity.class, intent).setup().get();
    }

    /**
     * Rows are read from the wrapped adapter so header and footer views are not counted.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Sends one gesture sharing a single down time. It presses at y 20, moves to y 400 after 50 ms
     * and lifts after 100 ms, a 380-pixel drag downward.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void listShowsOrdersAndPullReloads() {
        logIn("13900000002", "abc123");
        addTravellers(backend, "赵六", "钱七", "孙八");
        // One traveller on product 1 costs 3999, which the row below shows.
        TripService.Order first = book(1, "赵六");
        TripOrderListActivity screen = openList();
        ListView list = (ListView) screen.findViewById(R.id.xlv_trip_order);
        waitUntil(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("泰国曼谷芭提雅6日游", text(row, R.id.tv_trip_order_product_name));
        assertEquals("订单号 " + first.orderSeriaNo, text(row, R.id.tv_trip_order_list_orderNo));
        assertEquals("下单时间 " + first.orderTime, text(row, R.id.tv_trip_order_time));
        assertEquals("3999", text(row, R.id.tv_amount));
        assertEquals("未付款", text(row, R.id.tv_trip_order_status));

        // Three travellers on product 2 make two groups at 7600, so the amount is 15200. The newer
        // order is expected at the top.
        TripService.Order second = book(2, "赵六", "钱七", "孙八");
        pullDown(list);
        waitUntil(() -> rows(list).getCount() == 2);
        View top = rows(list).getView(0, null, list);
        assertEquals("订单号 " + second.orderSeriaNo, text(top, R.id.tv_trip_order_list_orderNo));
        assertEquals("15200", text(top, R.id.tv_amount));
        // pulled again, the list shows the order as it now stands
        first.status = 5;
        pullDown(list);
        // Both conditions are needed because the count is already 2 before this reload.
        waitUntil(() -> rows(list).getCount() == 2 && "已取消".equals(text(rows(list).getView(1, null, list), R.id.tv_trip_order_status)));
    }

    @Test
    public void detailShowsTravellersPaysAndCancels() {
        logIn("13900000003", "abc123");
        addTravellers(backend, "赵六", "钱七");
        TripService.Order order = book(2, "赵六", "钱七");
        TripOrderListActivity screen = openList();
        ListView list = (ListView) screen.findViewById(R.id.xlv_trip_order);
        waitUntil(() -> rows(list).getCount() == 1);
        // The click uses list position 1 while the row view comes from wrapped index 0. The order
        // number checked next confirms it reached the booked order.
        list.performItemClick(rows(list).getView(0, null, list), 1, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(order.orderSeriaNo, intent.getStringExtra(ArgKeys.TRIP_ORDER_NO));

        TripOrderDetailActivity detail = Robolectric.buildActivity(TripOrderDetailActivity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        // The detail loads asynchronously, and the order number being filled marks it done.
        waitUntil(() -> text(page, R.id.tv_trip_order_detail_no).length() > 0);
        assertEquals("普吉岛双人海岛5日游", text(page, R.id.tv_trip_line_name));
        assertEquals("未付款", text(page, R.id.tv_trip_order_detail_status));
        assertEquals("7600", text(page, R.id.tv_order_amount));
        assertEquals("联系人 王五", text(page, R.id.tv_trip_order_contact));
        assertEquals("联系电话 13800138000", text(page, R.id.tv_trip_order_contact_phone));
        // Child 1 is the second traveller booked, 钱七.
        View traveller = ((ViewGroup) detail.findViewById(R.id.ll_trip_order_detail_customer)).getChildAt(1);
        assertEquals("钱七", text(traveller, R.id.tv_trip_order_customer_name));
        assertEquals("身份证", text(traveller, R.id.tv_trip_cert_type));

        detail.findViewById(R.id.tv_trip_order_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.paySign, pay.getStringExtra(ArgKeys.PAY_SIGN));
        // The payment URL is Constants.Pay_Url with the pay sign appended.
        assertEquals(Constants.Pay_Url + order.paySign, pay.getStringExtra(ArgKeys.PAYMENT_URL));

        // After the toast, the screen shows the status as cancelled and hides the pay button. The
        // backend order holds status 5.
        detail.findViewById(R.id.tv_trip_order_cancel).performClick();
        waitUntil(() -> "订单已经取消了，好可惜".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(page, R.id.tv_trip_order_detail_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_trip_order_pay).getVisibility());
        assertEquals(5, order.status);
    }

    @Test
    public void detailTheServerCannotGiveIsReported() {
        // Every GetTripOrderDetail request now throws in the backend, so the screen gets a failure
        // for order T1.
        backend.on("Trip/GetTripOrderDetail", request -> {
            throw new IllegalStateException("订单库不可用");
        });
        Intent intent = new Intent(app, TripOrderDetailActivity.class).putExtra(ArgKeys.TRIP_ORDER_NO, "T1");
        Robolectric.buildActivity(TripOrderDetailActivity.class, intent).setup();
        // The failure reaches the user only as this busy-server toast.
        waitUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
