package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.baidu.location.LocationClient;
import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;

/** The way into the navigation screens from the home tile, with the device at 人民大道200号 (no place name). */
public abstract class NavigationTestBase extends AppTestBase {

    /**
     * The fix's latitude and longitude joined by '-', as the screens pass a point.
     */
    static final String HERE = "31.2304-121.4737";

    /**
     * Both SDKs' fixes are cleared so no later test starts with this one's position.
     */
    @After
    public void noFix() {
        AMapLocationClient.setDeviceLocation(null);
        LocationClient.setDeviceLocation(null);
    }

    /** The home tile "导航", with the device's location fix. */
    NavigationMainActivity openMain(boolean located) {
        // null leaves the device with no fix, so locating fails.
        AMapLocationClient.setDeviceLocation(located ? new AMapLocation("上海市", "人民大道200号", 31.2304, 121.4737) : null);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_navigation).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), intent.getComponent().getClassName());
        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
        // Ends once locating has finished either way, found or failed.
        waitUntil(() -> !text(main, R.id.tv_navigation_my_location).equals("正在定位…"));
        return main;
    }

    /** Taps a view and returns the screen it opened, checked by class. */
    static Intent tap(Activity from, View view, Class<?> opened) {
        view.performClick();
        // A view that starts nothing gives null here, and getComponent() then throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types into an input-tip field and picks the tip with this name from its dropdown. */
    static void pickTip(AutoCompleteTextView field, String typed, String name) {
        // The field takes focus as a user's would before typing.
        field.requestFocus();
        field.setText(typed);
        // The tips come in after typing, so the wait lasts until this name is among them.
        waitUntil(() -> field.getAdapter() != null && indexOf(field.getAdapter(), name) >= 0);
        // what a tap on the dropdown row does: its text goes into the field, then the item click
        int row = indexOf(field.getAdapter(), name);
        field.setText(field.getAdapter().getItem(row).toString());
        // Parent and view are passed as null and the id equals the position.
        field.getOnItemClickListener().onItemClick(null, null, row, row);
    }

    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared to the name with equals, so only a String of that exact text
            // matches.
            if (name.equals(adapter.getItem(i))) {
                return i;
            }
        }
        // -1 keeps the caller's wait going until the tip turns up.
        return -1;
    }
}
