/*
 * Drives nearby search under Robolectric, starting from the navigation main screen. Tapping a
 * category starts the result screen, whose intent extras carry the keyword, type and city. The
 * test waits for the list to fill, then checks the order and content of its rows. It follows each
 * of a row's two actions to the intent it starts. Last, it searches again from the second nearby
 * screen for a category that yields nothing, which is reported only by a toast.
 */
package com.branozo.online.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branozo.online.R;
import com.branozo.online.ui.navigation.NavigationDetailActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.ui.navigation.NearByActivity;
import com.branozo.online.ui.navigation.NearBySearchResultActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby discovery: a category's places within 2 km, nearest first, and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class NearByTest extends NavigationTestBase {

    /**
     * Taps the category label and takes the intent the nearby screen started from Robolectric's
     * queue. After checking its target, it starts the result screen with that same intent so the
     * extras reach it.
     */
    private NearBySearchResultActivity search(NearByActivity nearBy, String category) {
        tapText(nearBy.getWindow().getDecorView(), category);
        Intent intent = shadowOf(nearBy).getNextStartedActivity();
        assertEquals(NearBySearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return start(NearBySearchResultActivity.class, intent);
    }

    @Test
    public void categoryListsNearestPlacesAndRowsOpenOn() {
        NavigationMainActivity main = openMain(true);
        NearByActivity nearBy = start(NearByActivity.class, tap(main, main.findViewById(R.id.tv_navigation_near_by), NearByActivity.class));
        NearBySearchResultActivity result = search(nearBy, "医院");
        Intent asked = result.getIntent();
        assertEquals("医院", asked.getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_KEYWORD));
        assertEquals("医疗保健服务", asked.getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_TYPE));
        assertEquals("上海市", asked.getStringExtra(ArgKeys.NAVIGATION_POI_SEARCH_CITY));

        ListView list = (ListView) result.findViewById(R.id.xlv_navigation_nearby);
        // The list wraps its adapter in a HeaderViewListAdapter, so rows are counted on the
        // wrapped adapter. The outer one would also count header and footer views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Results arrive asynchronously, so the test waits for the first row before asserting on
        // the count.
        waitUntil(() -> rows.getCount() > 0);
        assertEquals(2, rows.getCount()); // 瑞金医院 lies beyond 2 km
        // Passing a null convertView makes the adapter build a fresh row for position 0, so its
        // fields can be read without the list laying it out.
        View nearest = rows.getView(0, null, list);
        assertEquals("上海长征医院", text(nearest, R.id.tv_near_by_item_title));
        assertEquals("黄浦区", text(nearest, R.id.tv_near_by_item_address));
        assertEquals("0.802千米", text(nearest, R.id.tv_near_by_item_distance));
        assertEquals("仁济医院", text(rows.getView(1, null, list), R.id.tv_near_by_item_title));

        nearest.findViewById(R.id.tv_near_by_go).performClick();
        // getNextStartedActivity removes the intent from the queue, so each click's intent must be
        // read right after that click.
        Intent go = shadowOf(result).getNextStartedActivity();
        assertEquals(NavigationDetailActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(HERE, go.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals("31.2364-121.469", go.getStringExtra(ArgKeys.NAVIGATION_AMAP_END_POINT));
        assertEquals("上海长征医院", go.getStringExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS));

        // The row's second action starts another nearby screen around this place. The place's
        // point becomes its start point and the city goes with it.
        nearest.findViewById(R.id.tv_near_by_search).performClick();
        Intent around = shadowOf(result).getNextStartedActivity();
        assertEquals(NearByActivity.class.getName(), around.getComponent().getClassName());
        assertEquals("31.2364-121.469", around.getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT));
        assertEquals("上海市", around.getStringExtra(ArgKeys.NAVIGATION_LOCATION_CURRENT_CITY));

        // no 夜总会 nearby
        search(start(NearByActivity.class, around), "夜总会");
        // An empty result adds no rows, so the only sign of it is the toast, and the test waits on
        // that text.
        waitUntil(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
