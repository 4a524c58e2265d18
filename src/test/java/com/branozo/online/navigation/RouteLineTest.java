/*
 * Plans a route on the route-line screen. The start field fills from the location fix and the end
 * comes from an input tip. After walking is chosen and the two ends are swapped, the search button
 * hands the mode and city to the detail screen. That screen shows the swapped ends and fills in
 * the distance later.
 */
package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.branozo.online.R;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.navigation.RouteLineActivity;
import com.branozo.online.ui.navigation.RouteLineDetailActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route planning: start at the location fix, end by tip, mode and swap, then the route. */
@RunWith(RobolectricTestRunner.class)
public class RouteLineTest extends NavigationTestBase {

    @Test
    public void plansRouteByModeAfterSwap() {
        NavigationMainActivity main = openMain(true);
        RouteLineActivity plan = start(RouteLineActivity.class, tap(main, main.findViewById(R.id.tv_navigation_route_line), RouteLineActivity.class));
        AutoCompleteTextView from = (AutoCompleteTextView) plan.findViewById(R.id.et_myLocation);
        // The start field is filled only after the location fix arrives, so the test waits for it
        // before picking an end or swapping.
        waitUntil(() -> "人民大道200号".equals(from.getText().toString()));

        pickTip((AutoCompleteTextView) plan.findViewById(R.id.et_end_address), "外", "外滩");
        plan.findViewById(R.id.iv_route_walk).performClick();
        // The swap comes after the mode is chosen; the extra checked below shows the walk mode
        // survives it.
        plan.findViewById(R.id.iv_route_start_end_change).performClick();
        assertEquals("外滩", from.getText().toString());
        assertEquals("人民大道200号", text(plan, R.id.et_end_address));

        Intent intent = tap(plan, plan.findViewById(R.id.tv_navigation_route_search), RouteLineDetailActivity.class);
        // Walking is sent as type 3. The default of 0 would mean the extra was missing.
        assertEquals(3, intent.getIntExtra(ArgKeys.NAVIGATION_TRANS_TYPE, 0));
        assertEquals("上海市", intent.getStringExtra(ArgKeys.NAVIGATION_AMAP_CURRENT_CITY));
        RouteLineDetailActivity route = start(RouteLineDetailActivity.class, intent);
        assertEquals("步行", text(route, R.id.tv_route_line_detail_type));
        assertEquals("外滩", text(route, R.id.tv_route_line_detail_start));
        assertEquals("人民大道200号", text(route, R.id.tv_route_line_detail_end));
        // The distance arrives asynchronously. The pattern accepts anything from 1.800 to 1.899
        // 千米, so the exact route figure is not fixed.
        waitUntil(() -> text(route, R.id.tv_route_line_detail_distance).endsWith("千米"));
        assertTrue(text(route, R.id.tv_route_line_detail_distance).matches("1\\.8\\d\\d千米"));
    }
}
