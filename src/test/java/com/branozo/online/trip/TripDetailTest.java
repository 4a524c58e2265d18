/*
 * Tests a tour product's page. open loads a product by id and returns once its name is filled.
 * shownTab finds the visible child of the content frame and waits until its rows arrive or its
 * blank notice shows. The main test checks the header, price, picture and all four tabs. It then
 * edits the backend catalogue to prove that a revisited tab is not loaded again. The other tests
 * cover an empty notice tab, an unknown product id and a response arriving after the screen is
 * destroyed.
 */
package com.branozo.online.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.trip.TripDetailActivity;
import com.branozo.online.utility.ArgKeys;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A tour product's page: header, price per group, picture and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailTest extends AppTestBase {

    /**
     * Shared with the booking and orders tests. Callers may rely on the product having loaded,
     * because the method waits for the name.
     */
    static TripDetailActivity open(int tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class).putExtra(ArgKeys.TRIP_ID, tripId);
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_trip_product_name);
        waitUntil(() -> name.length() > 0);
        return detail;
    }

    /** The tab shown in the content frame, once its rows have arrived. */
    private static ViewGroup shownTab(TripDetailActivity detail, int rowsId) {
        // The tabs are children of one frame, and the check finds whichever is visible. The frame
        // is scanned on every poll because a tab tap changes which child is shown.
        ViewGroup frame = (ViewGroup) detail.findViewById(R.id.ff_trip_detail_content);
        ViewGroup[] shown = new ViewGroup[1];
        // A one-element array carries the rows out of the lambda. A tab counts as ready when its
        // rows container has children or its blank description is visible, which is how an empty
        // tab shows.
        waitUntil(() -> {
            for (int i = 0; i < frame.getChildCount(); i++) {
                View tab = frame.getChildAt(i);
                if (tab.getVisibility() == View.VISIBLE) {
                    shown[0] = (ViewGroup) tab.findViewById(rowsId);
                    // && binds tighter than ||, so the null check and the visibility check form
                    // one alternative.
                    return shown[0].getChildCount() > 0 || tab.findViewById(R.id.tv_blank_desc) != null
                            && tab.findViewById(R.id.tv_blank_desc).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
        return shown[0];
    }

    private static String titleOf(ViewGroup rows, int row) {
        return text(rows.getChildAt(row), R.id.tv_trip_detail_travel_title);
    }

    @Test
    public void productShowsHeaderAndTabsEachLoadedOnce() {
        TripDetailActivity detail = open(2);
        assertEquals("普吉岛双人海岛5日游", text(detail.getWindow().getDecorView(), R.id.tv_trip_product_name));
        assertEquals("￥7600/2人", text(detail.getWindow().getDecorView(), R.id.tv_trip_detail_price));
        assertEquals("两人同行一价全包，含皮皮岛一日游", text(detail.getWindow().getDecorView(), R.id.tv_trip_special_gift));
        ImageView picture = (ImageView) detail.findViewById(R.id.iv_trip_detail);
        // Requires a bitmap exactly 120 pixels wide, so a drawable of any other kind or size does
        // not end the wait.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

        ViewGroup travel = shownTab(detail, R.id.ll_trip_travel_container);
        assertEquals(2, travel.getChildCount());
        assertEquals("第2天 皮皮岛", titleOf(travel, 1));
        assertEquals("快艇出海，浮潜和午餐。", text(travel.getChildAt(1), R.id.tv_trip_detail_travel_content).trim());
        assertEquals(1, ((LinearLayout) travel.getChildAt(1).findViewById(R.id.ll_trip_travel_detail_images)).getChildCount());

        detail.findViewById(R.id.tv_trip_fee_desc).performClick();
        ViewGroup fee = shownTab(detail, R.id.ll_trip_fee_desc);
        assertEquals("费用包含", titleOf(fee, 0));
        detail.findViewById(R.id.tv_trip_order_desc).performClick();
        // The notice and visa tabs are looked up by the same rows id as the fee tab.
        ViewGroup notice = shownTab(detail, R.id.ll_trip_fee_desc);
        assertEquals(2, notice.getChildCount());
        assertEquals("儿童", titleOf(notice, 1));
        detail.findViewById(R.id.tv_trip_visa_desc).performClick();
        assertEquals("落地签", titleOf(shownTab(detail, R.id.ll_trip_fee_desc), 0));

        // the fee tab again: shown as loaded, not asked for again
        JsonObject feeRow = backend.trip.catalogue.getAsJsonArray("products").get(1).getAsJsonObject()
                .getAsJsonArray("fee").get(0).getAsJsonObject();
        // The first fee title is changed in the backend after the tab has loaded. A second request
        // for the tab would show the new title.
        feeRow.addProperty("title", "费用已改");
        detail.findViewById(R.id.tv_trip_fee_desc).performClick();
        // Waits a fixed half second so any new request has time to answer. Then the test checks
        // that the same view group is shown with the old title.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(shownTab(detail, R.id.ll_trip_fee_desc) == fee);
        assertEquals("费用包含", titleOf(fee, 0));
    }

    @Test
    public void emptyNoticeAndUnknownProduct() {
        TripDetailActivity detail = open(3);
        detail.findViewById(R.id.tv_trip_order_desc).performClick();
        ViewGroup notice = shownTab(detail, R.id.ll_trip_fee_desc);
        // Product 3 has no notice rows. shownTab returns once the blank description is visible,
        // with zero children.
        assertEquals(0, notice.getChildCount());

        Intent intent = new Intent(app, TripDetailActivity.class).putExtra(ArgKeys.TRIP_ID, 99);
        TripDetailActivity unknown = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        // Id 99 yields only a toast, and the product name stays empty.
        waitUntil(() -> "没有找到该旅游产品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.tv_trip_product_name));
        // with no product there are no travellers per group to count by, so none is added
        tapText(unknown.getWindow().getDecorView(), "添加游客");
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.ll_trip_order_customer)).getChildCount());
    }

    @Test
    public void productArrivingAfterTheScreenClosed() {
        Intent intent = new Intent(app, TripDetailActivity.class).putExtra(ArgKeys.TRIP_ID, 2);
        // Code synchronized on the same store cannot run until the screen has been finished and
        // destroyed, so any answer from it comes later.
        synchronized (backend.store) {
            ActivityController<TripDetailActivity> detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup();
            detail.get().finish();
            detail.pause().stop().destroy();
        }
        // Passes once the logged response containing the product name appears, which shows the
        // late answer was still received without failing the run.
        waitUntil(() -> ShadowLog.getLogsForTag("请求返回:").stream().anyMatch(log -> log.msg.contains("普吉岛")));
    }
}
