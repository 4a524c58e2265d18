/*
 * Tests the route screen's home and office addresses. Tapping an unset address only shows a toast.
 * An edit icon opens the address screen for a result, and the chosen value comes back as a name
 * and a point joined by a dash. Setting that value lets a tap on the address start navigation to
 * the point. The helpers all use the shared route field, so the test assigns it before calling any
 * of them. Three ways of choosing are covered: an input tip, the device location fix and a row of
 * earlier picks.
 */
package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.branozo.online.R;
import com.branozo.online.ui.navigation.NavigationDetailActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.navigation.NavigationRouteActivity;
import com.branozo.online.ui.navigation.RouteAddressActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home and office addresses: picked by tip, earlier pick or the location fix, then navigated to. */
@RunWith(RobolectricTestRunner.class)
public class RouteAddressTest extends NavigationTestBase {

    /**
     * The route screen under test. Every helper reads it, so it must be set before edit, chosen or
     * navigateTo runs.
     */
    private NavigationRouteActivity route;

    /** Taps an edit icon; the address screen it opens answers the route screen when it finishes. */
    private RouteAddressActivity edit(int icon, int requestCode) {
        route.findViewById(icon).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(RouteAddressActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(requestCode, opened.requestCode);
        return start(RouteAddressActivity.class, opened.intent);
    }

    /**
     * Waits for the address screen to finish and checks the saved value in its result intent. It
     * then passes that result to the route screen with receiveResult, without which the route
     * screen would never see it. The address screen's own starting intent is passed so the request
     * code can be matched to it.
     */
    private void chosen(RouteAddressActivity address, String saved) {
        waitUntil(address::isFinishing);
        assertEquals(saved, shadowOf(address).getResultIntent().getStringExtra(ArgKeys.NAVIGATION_DESTINATION_ADDRESS));
        shadowOf(route).receiveResult(address.getIntent(), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /**
     * A set address starts navigation at once, from the current position to the stored point, with
     * the address name as the destination label.
     */
    private void navigateTo(int addressView, String end, String name) {
        route.findViewById(addressView).performClick();
        android.content.Intent intent = shadowOf(route).getNextStartedActivity();
        assertEquals(NavigationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HERE, intent.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals(end, intent.getStringExtra(ArgKeys.NAVIGATION_AMAP_END_POINT));
        assertEquals(name, intent.getStringExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS));
    }

    @Test
    public void homeAndOfficeChosenThenNavigated() {
        NavigationMainActivity main = openMain(true);
        route = start(NavigationRouteActivity.class, tap(main, main.findViewById(R.id.tv_navigation_destination), NavigationRouteActivity.class));
        route.findViewById(R.id.tv_navigation_home_address).performClick();
        assertEquals("还没有设置家庭地址哦", ShadowToast.getTextOfLatestToast());
        route.findViewById(R.id.tv_navigation_office_address).performClick();
        assertEquals("还没有设置工作地点哦", ShadowToast.getTextOfLatestToast());
        // Neither unset address may start a screen; getNextStartedActivity returns null only when
        // nothing was started.
        assertNull(shadowOf(route).getNextStartedActivity());

        // home by input tip; a line's tip has no point and chooses nothing
        RouteAddressActivity address = edit(R.id.tv_navigation_home_edit, ArgKeys.NAVIGATION_HOME_EDIT);
        pickTip((AutoCompleteTextView) address.findViewById(R.id.et_myLocation), "2号线", "地铁2号线");
        assertFalse(address.isFinishing());
        pickTip((AutoCompleteTextView) address.findViewById(R.id.et_myLocation), "豫", "豫园");
        // The saved value is the name, a dash, then the point, as in 豫园-31.2272-121.4921. The
        // route screen shows only 豫园, and navigation gets 31.2272-121.4921 as its end point.
        chosen(address, "豫园-31.2272-121.4921");
        assertEquals("豫园", text(route, R.id.tv_navigation_home_address));
        navigateTo(R.id.tv_navigation_home_address, "31.2272-121.4921", "豫园");

        // office at the location fix, once the device has one
        address = edit(R.id.tv_navigation_office_edit, ArgKeys.NAVIGATION_OFFICE_EDIT);
        // With no device location, tapping the location entry must leave the screen open. Idling
        // the main looper first lets any pending callback run, so the check is not made too early.
        AMapLocationClient.setDeviceLocation(null);
        address.findViewById(R.id.tv_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(address.isFinishing());
        // Once a fix exists, the same tap saves the fix's street line as the name, and its point
        // is expected to equal HERE.
        AMapLocationClient.setDeviceLocation(new AMapLocation("上海市", "人民大道200号", 31.2304, 121.4737));
        address.findViewById(R.id.tv_mylocation).performClick();
        chosen(address, "人民大道200号-" + HERE);
        assertEquals("人民大道200号", text(route, R.id.tv_navigation_office_address));
        navigateTo(R.id.tv_navigation_office_address, HERE, "人民大道200号");

        // home again, from the earlier picks (the list's first row is its header)
        address = edit(R.id.tv_navigation_home_edit, ArgKeys.NAVIGATION_HOME_EDIT);
        ListView picks = (ListView) address.findViewById(R.id.xlv_route_search_address);
        // The adapter's first entry is its header, and position 2 is counted from it. The result
        // checked next shows that this row is the earlier office pick.
        assertEquals(4, picks.getAdapter().getCount());
        picks.performItemClick(null, 2, 2);
        chosen(address, "人民大道200号-" + HERE);
        assertEquals("人民大道200号", text(route, R.id.tv_navigation_home_address));
    }
}
