/*
 * Exercises MainHomeActivity and the screens it leads to against the inherited backend. Several
 * tests first use startHome, which waits for the trip rows, and then inspect views, dialogs,
 * toasts and started intents through Robolectric shadows. Other tests replace a backend handler,
 * cut the shadowed network, feed a geolocation prompt to the web page's WebChromeClient, or send a
 * push broadcast and follow the notification it posts back into the home activity.
 */
package com.branozo.online.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.database.DXDBHelper;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.Flight.FlightCategoryActivity;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.common.CommonWebViewActivity;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.usercenter.MoreActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.viewflow.ViewFlow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the home tiles, the call service, leaving, the update notice, web pages and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * setup() returns before the backend reply is applied. Waiting for the first row means callers
     * can read the list and click its rows right away.
     */
    private MainHomeActivity startHome() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        LinearLayout items = home.findViewById(R.id.trip_info_item_partial_view);
        waitUntil(() -> items.getChildCount() > 0);
        return home;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst needs no check. The cursor is closed
     * through DXDBHelper.doClose.
     */
    private int airportRows() {
        Cursor cursor = DXDBHelper.doSelect("select count(*) from air_port", app);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        DXDBHelper.doClose(cursor);
        return count;
    }

    @Test
    public void startShowsTheTripInfoOfTheBackendAndImportsTheAirports() {
        MainHomeActivity home = startHome();
        LinearLayout items = home.findViewById(R.id.trip_info_item_partial_view);
        // With the default reply, the first entry's title appears in tv_large_title and three rows
        // sit in the list, which matches the four entries ClientEngineTest counts.
        assertEquals(3, items.getChildCount());
        assertEquals("普吉岛海岛5日游", ((TextView) items.getChildAt(0).findViewById(R.id.text_view__title)).getText().toString());
        assertEquals("泰国曼谷芭提雅6日游", ((TextView) home.findViewById(R.id.tv_large_title)).getText().toString());
        // The airport import finishes after the screen is shown, so the test waits for its
        // UserInfos flag before counting rows.
        waitUntil(() -> app.userInfos.getGlobalBoolean(UserInfos.InsertAirported));
        assertEquals(20, airportRows());
    }

    @Test
    public void aHomeWithoutBannersStillStarts() {
        // Both arrays are empty, so the screen must cope with an empty list and zero banners.
        backend.on("TripInfo/GetTripInfoList", request -> {
            JsonObject body = new JsonObject();
            body.add("list", new JsonArray());
            body.add("homeImages", new JsonArray());
            return body;
        });
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        ViewFlow banner = home.findViewById(R.id.viewflow_home);
        // A non-null adapter is taken as the sign that the reply was applied; only then is the
        // child count of 0 meaningful.
        waitUntil(() -> banner.getAdapter() != null);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aTabletWithWifiOffIsToldTheNetworkIsDown() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is null and Wi-Fi is DISCONNECTED, so no connection is reported. The home
        // toast, the Settings intent and MoreActivity's different toast text all follow from this.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        assertEquals("网络已经断开,请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        Robolectric.buildActivity(MoreActivity.class).setup();
        assertEquals("网络有问题哦，请检查网络设置吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        Intent open = new Intent(app, CommonWebViewActivity.class).putExtra(ArgKeys.HOME_PAGE_URL, "http://m.dianping.com/");
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.wv_common)).getWebChromeClient();
        List<String> answers = new ArrayList<String>();
        // Records each answer as "<allow> <retain>".
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow + " " + retain);
        chrome.onGeolocationPermissionsShowPrompt("http://m.dianping.com", callback);
        // The prompt only opens a dialog; the callback is invoked when a button is pressed.
        assertTrue("nothing before the user answers", answers.isEmpty());
        // The right button is pressed first and the left button second. The expected list
        // therefore says the right button refuses, the left button allows, and neither asks to
        // retain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        chrome.onGeolocationPermissionsShowPrompt("http://m.dianping.com", callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(Arrays.asList("false false", "true false"), answers);
    }

    @Test
    public void aTapOnTheCityPickersHeaderPicksNothing() {
        Intent open = new Intent(app, CityViewActivity.class)
                .putExtra(ArgKeys.CITY_INFOS, CommonBC.getCityFromJson("airport_city.json", app, Constants.City_Flight))
                .putExtra(ArgKeys.HOT_CITY_FILE, "flight_hot_city.json");
        CityViewActivity picker = Robolectric.buildActivity(CityViewActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.xListView);
        // Position 1 and id 1 are clicked with a freshly made row view. The picker must stay open
        // afterwards.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreenWithItsPage() {
        MainHomeActivity home = startHome();
        // Each entry holds the tile id, the screen it must open, and the HOME_PAGE_URL extra it
        // must carry, or null where no extra is set.
        Object[][] tiles = {
                {R.id.iv_flight, FlightCategoryActivity.class, null},
                {R.id.iv_hotel, SearchHotelActivity.class, null},
                {R.id.iv_navigation, NavigationMainActivity.class, null},
                {R.id.iv_travel, TravelActivity.class, "http://www.travel-site.example:802/trip/list.html"},
                {R.id.iv_trip_info, TravelActivity.class, "http://www.travel-site.example:802/tripInfor/tripInforList.html"},
                {R.id.iv_train, CommonWebViewActivity.class, "http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=partner_source"},
                {R.id.iv_rent_car, CommonWebViewActivity.class, "http://www.travel-site.example:802/rentcar.html"},
                {R.id.iv_happy_things, CommonWebViewActivity.class, "http://m.dianping.com/"},
        };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns. Each loop pass therefore sees
            // only the intent its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals(tile[2], next.getStringExtra(ArgKeys.HOME_PAGE_URL));
        }

        ((LinearLayout) home.findViewById(R.id.trip_info_item_partial_view)).getChildAt(0).performClick();
        Intent item = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://www.travel-site.example:802/tripInfor/tripInfo.html?id=8&title=%E6%99%AE%E5%90%89%E5%B2%9B%E6%B5%B7%E5%B2%9B5%E6%97%A5%E6%B8%B8",
                item.getStringExtra(ArgKeys.HOME_PAGE_URL));
    }

    @Test
    public void callServiceDialsAndBackTwiceLeaves() {
        MainHomeActivity home = startHome();
        home.findViewById(R.id.tv_tab_call_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString().contains("4000000000"));
        // The left button of the call dialog starts ACTION_VIEW on a tel: URI with the number
        // shown in the dialog.
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());

        // The first back press only shows the toast and keeps the screen. The second press
        // finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The broadcast is limited to the app's package, and its content is {"update":"<update>"}.
     * After the always-true waitUntil, the newest notification is taken, and the intent saved in
     * its PendingIntent is returned. This throws if no notification was ever posted.
     */
    private Intent pushUpdate(String update) {
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
        push.putExtra("content", "{\"update\":\"" + update + "\"}");
        app.sendBroadcast(push);
        waitUntil(() -> true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void anUpdatePushOffersANewerVersionOnly() {
        // The controller is kept so a notification's intent can be delivered with pause, newIntent
        // and resume, as a tap on the notification would.
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        Dialog before = ShadowDialog.getLatestDialog();

        Intent older = pushUpdate("1.0@旧版本");
        controller.pause().newIntent(older).resume();
        // Comparing the latest dialog with the one saved before the push shows that no new dialog
        // was created.
        assertEquals("nothing offered for the same version", before, ShadowDialog.getLatestDialog());

        Intent opened = pushUpdate("9.9@说明");
        // The part before "@" becomes newVersion, and the part after it is shown under "发现新版本
        // V9.9" in the dialog.
        assertEquals("9.9", opened.getStringExtra("newVersion"));
        controller.pause().newIntent(opened).resume();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本 V9.9\n说明", ((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString());
        // After the right button is pressed, a further pause and resume must not show the offer
        // again.
        offer.findViewById(R.id.btn_dialog_right).performClick();
        controller.pause().resume();
        assertFalse("offered once", ShadowDialog.getLatestDialog().isShowing());

        Intent bare = pushUpdate("9.9.1");
        assertEquals("9.9.1", bare.getStringExtra("newVersion"));
        // With no "@" in the content, the description extra is an empty string rather than
        // missing.
        assertEquals("", bare.getStringExtra("newVersionDesc"));
    }
}
