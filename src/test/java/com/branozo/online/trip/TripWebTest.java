/*
 * Checks under Robolectric that each home tile starts the right web screen with the right page URL
 * and title. It also checks that the travel screen's web client turns trip-detail and order links
 * into native screens and lets other links load in place. Each screen is built from the very
 * intent the previous screen started, so extras are read as on a device. The last test runs the
 * home screen against the test backend twice: once with the answer held back until the screen is
 * destroyed, and once with the backend stopped.
 */
package com.branozo.online.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.CommonWebViewActivity;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.ui.trip.TripDetailActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The web pages of the home tiles, and the links TravelActivity hands to native screens. */
@RunWith(RobolectricTestRunner.class)
public class TripWebTest extends AppTestBase {

    /**
     * Base of every in-app page URL the tests expect. The assertions compare whole strings, so
     * scheme, host, port and trailing slash must match the app's configuration exactly.
     */
    private static final String SITE = "http://www.travel-site.example:802/";

    /** Taps a home tile; the page opens in the given screen, which loads its URL. */
    private Activity tapTile(MainHomeActivity home, int tile, Class<?> screen, String url) {
        // Each tap leaves one started intent on the home's shadow. getNextStartedActivity consumes
        // it, so the next tap's check sees only its own intent.
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(ArgKeys.HOME_PAGE_URL));
        // Builds the target screen from the captured intent so it reads HOME_PAGE_URL as on a
        // device. asSubclass lets the Class<?> parameter reach buildActivity, and the page is
        // returned so callers can check its title.
        Activity page = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_common)).getLastLoadedUrl());
        return page;
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.txt_action_bar_title)).getText().toString();
    }

    @Test
    public void homeTilesOpenTheirPages() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The travel and trip-info tiles share TravelActivity and differ only in the page URL;
        // their titles are not checked.
        tapTile(home, R.id.iv_travel, TravelActivity.class, SITE + "trip/list.html");
        tapTile(home, R.id.iv_trip_info, TravelActivity.class, SITE + "tripInfor/tripInforList.html");
        assertEquals("租车", title(tapTile(home, R.id.iv_rent_car, CommonWebViewActivity.class, SITE + "rentcar.html")));
        assertEquals("吃喝玩乐", title(tapTile(home, R.id.iv_happy_things, CommonWebViewActivity.class, "http://m.dianping.com/")));
        assertEquals("火车票", title(tapTile(home, R.id.iv_train, CommonWebViewActivity.class,
                "http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=partner_source")));
    }

    @Test
    public void travelPageHandsTripAndOrderLinksToScreens() {
        Intent start = new Intent(app, TravelActivity.class).putExtra(ArgKeys.HOME_PAGE_URL, SITE + "trip/list.html");
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class, start).setup().get();
        WebView web = (WebView) travel.findViewById(R.id.wv_common);
        // This is the client the activity installed, and calling shouldOverrideUrlLoading on it
        // directly acts as a tap on a link inside the page.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // True means the app took the link itself, and the query value id=2 becomes the int
        // TRIP_ID extra of the detail screen.
        assertTrue(client.shouldOverrideUrlLoading(web, SITE + "trip/detail.html?id=2"));
        Intent detail = shadowOf(travel).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(ArgKeys.TRIP_ID, 0));
        // the id among other parameters; a link without one opens the product screen with none
        client.shouldOverrideUrlLoading(web, SITE + "trip/detail.html?id=3&from=list");
        assertEquals(3, shadowOf(travel).getNextStartedActivity().getIntExtra(ArgKeys.TRIP_ID, 0));
        client.shouldOverrideUrlLoading(web, SITE + "trip/detail.html");
        // Read with -1 as the default, so a result of 0 proves the extra was put with 0 rather
        // than left out.
        assertEquals(0, shadowOf(travel).getNextStartedActivity().getIntExtra(ArgKeys.TRIP_ID, -1));

        String tieyou = "http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx";
        // Both links share the same base and differ only after the '#', and both open the order
        // centre.
        for (String link : new String[]{tieyou + "#User/orderCenter", tieyou + "#index"}) {
            client.shouldOverrideUrlLoading(web, link);
            assertEquals(OrderCenterActivity.class.getName(),
                    shadowOf(travel).getNextStartedActivity().getComponent().getClassName());
        }

        // any other link stays in the page
        client.shouldOverrideUrlLoading(web, SITE + "trip/list.html?page=2");
        assertNull(shadowOf(travel).getNextStartedActivity());
        assertEquals(SITE + "trip/list.html?page=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homeTripInfoAfterLeavingOrWithoutNetwork() {
        // the home is left before the trip info arrives (the stand-in answers once the lock is free)
        synchronized (backend.store) {
            ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
            home.get().finish();
            home.pause().stop().destroy();
        }
        // A log line under this tag that mentions homeImages shows that the late answer came back
        // and was logged after the screen was destroyed.
        waitUntil(() -> ShadowLog.getLogsForTag("请求返回:").stream().anyMatch(log -> log.msg.contains("homeImages")));

        // With the backend stopped, a fresh home cannot reach it, and the busy toast is what the
        // screen shows.
        backend.stop();
        Robolectric.buildActivity(MainHomeActivity.class).setup();
        waitUntil(() -> "服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
