/*
 * Tests the destination screen: input tips typed into the start field, the route history kept
 * after a pick and its clearing. A tip with no point opens nothing, while a tip with a point opens
 * the detail screen, which checkDetail checks along with its start and end extras. After pause and
 * resume the history shows the route as one entry, tapping it opens the same detail, and clearing
 * through the confirm dialog empties both the list and the stored preference.
 */
package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.branozo.online.R;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.navigation.NavigationDetailActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.navigation.NavigationRouteActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Setting a destination: input tips, the route history and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRouteTest extends NavigationTestBase {

    /**
     * Checks the start and end points the intent carries, then builds the detail screen and checks
     * the end name and distance it shows.
     */
    private static void checkDetail(Intent intent, String end, String name) {
        assertEquals(HERE, intent.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals(end, intent.getStringExtra(ArgKeys.NAVIGATION_AMAP_END_POINT));
        NavigationDetailActivity detail = start(NavigationDetailActivity.class, intent);
        assertEquals(name, text(detail, R.id.tv_navigation_detail_end_address));
        // Needs exactly two digits after "1.8", so "1.823千米" passes and "1.8千米" fails.
        assertTrue(text(detail, R.id.tv_navigation_detail_distance).matches("1\\.8\\d\\d千米"));
    }

    @Test
    public void tipOpensNavigationAndHistoryUntilCleared() {
        NavigationMainActivity main = openMain(true);
        Intent intent = tap(main, main.findViewById(R.id.tv_navigation_destination), NavigationRouteActivity.class);
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<NavigationRouteActivity> controller = Robolectric.buildActivity(NavigationRouteActivity.class, intent).setup();
        NavigationRouteActivity route = controller.get();
        ViewGroup history = (ViewGroup) route.findViewById(R.id.ll_navigation_history);
        // The history starts empty before any pick.
        assertEquals(0, history.getChildCount());

        // a line's tip has no point: nothing opens and no footprint is kept
        pickTip((AutoCompleteTextView) route.findViewById(R.id.ac_et_navigation_start_address), "2号线", "地铁2号线");
        assertNull(shadowOf(route).getNextStartedActivity());
        pickTip((AutoCompleteTextView) route.findViewById(R.id.ac_et_navigation_start_address), "外", "外滩");
        checkDetail(shadowOf(route).getNextStartedActivity(), "31.24-121.49", "外滩");

        // The history is only checked after a pause and resume of the screen.
        controller.pause().resume();
        assertEquals(1, history.getChildCount());
        assertEquals("人民大道200号 至 外滩", text(history.getChildAt(0), R.id.tv_route_history_item));
        // Tapping the history entry must open the same route as the tip did.
        history.getChildAt(0).findViewById(R.id.tv_route_history_item).performClick();
        checkDetail(shadowOf(route).getNextStartedActivity(), "31.24-121.49", "外滩");

        route.findViewById(R.id.tv_clear_route_history).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list may empty after the click returns, so the test waits for it.
        waitUntil(() -> history.getChildCount() == 0);
        // Resuming again shows the list stays empty, and the stored history is an empty string.
        controller.pause().resume();
        assertEquals(0, history.getChildCount());
        assertEquals("", UserInfos.getPrefs(app).getGlobalString(UserInfos.UserNavigationRouteHistory));
    }
}
