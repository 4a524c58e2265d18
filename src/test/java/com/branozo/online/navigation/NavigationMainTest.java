/*
 * Tests locating on the navigation home and what it hands on. The first test opens the screen with
 * no AMap fix, checks the failure label and that the destination tap only shows a toast, then sets
 * a fix, relocates and checks the start point, address and city extras sent to the route and
 * nearby screens. The second goes through the hotel search screen's Baidu locate, taking a good
 * fix and then a failed one, and checks that the stored latitude, longitude and city still hold
 * the first.
 */
package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.branozo.online.R;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.navigation.NavigationRouteActivity;
import com.branozo.online.ui.navigation.NearByActivity;
import com.branozo.online.ui.navigation.RouteLineActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Navigation home: locating, and the three screens it opens with the position they read. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMainTest extends NavigationTestBase {

    @Test
    public void locatesThenOpensDestinationNearbyAndRoutePlanning() {
        // openMain(false) leaves the AMap fix empty, so the first locate fails.
        NavigationMainActivity main = openMain(false);
        assertEquals("定位失败，点击重新定位", text(main, R.id.tv_navigation_my_location));
        main.findViewById(R.id.tv_navigation_destination).performClick();
        assertEquals("还没有定位到当前位置哦", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the tap was refused.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The new fix is only read on the next locate, which the tap below asks for.
        AMapLocationClient.setDeviceLocation(new AMapLocation("上海市", "人民广场", 31.2304, 121.4737));
        main.findViewById(R.id.tv_navigation_my_location).performClick();
        // The locate answers asynchronously, so the test waits for the label to change.
        waitUntil(() -> text(main, R.id.tv_navigation_my_location).equals("人民广场"));

        // HERE is the fix's latitude and longitude joined by a dash.
        Intent route = tap(main, main.findViewById(R.id.tv_navigation_destination), NavigationRouteActivity.class);
        assertEquals(HERE, route.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals("人民广场", route.getStringExtra(ArgKeys.NAVIGATION_ROUTE_START_ADDRESS));
        Intent nearBy = tap(main, main.findViewById(R.id.tv_navigation_near_by), NearByActivity.class);
        assertEquals(HERE, nearBy.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals("上海市", nearBy.getStringExtra(ArgKeys.NAVIGATION_LOCATION_CURRENT_CITY));
        // Only the opened class is checked for the route line screen.
        tap(main, main.findViewById(R.id.tv_navigation_route_line), RouteLineActivity.class);
    }

    /** The hotel search's "我的位置" locates through Baidu; a failed fix must not replace the last one. */
    @Test
    public void baiduFailureKeepsTheLastPosition() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        SearchHotelActivity search = start(SearchHotelActivity.class, tap(home, home.findViewById(R.id.iv_hotel), SearchHotelActivity.class));
        LocationClient.setDeviceLocation(new BDLocation(BDLocation.TypeGpsLocation, "上海市", "人民大道200号", 31.2304, 121.4737));
        search.findViewById(R.id.tv_search_hotel_mylocation).performClick();
        // Idling the main looper runs the queued location callback before the next fix is set.
        shadowOf(Looper.getMainLooper()).idle();
        // a server error (167) carries the SDK's placeholder point and no city
        LocationClient.setDeviceLocation(new BDLocation(167, null, null, 4.9E-324, 4.9E-324));
        search.findViewById(R.id.tv_search_hotel_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfos prefs = UserInfos.getPrefs(app);
        // The three preferences are joined with spaces; a stored failed fix would show other
        // values here.
        assertEquals("31.2304 121.4737 上海市", prefs.getGlobalString(UserInfos.UserLatitude) + " "
                + prefs.getGlobalString(UserInfos.UserLongitude) + " " + prefs.getGlobalString(UserInfos.CurrentCity));
    }
}
