package com.branozo.online.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.Flight.FlightCategoryActivity;
import com.branozo.online.ui.Flight.FlightDetailActivity;
import com.branozo.online.ui.Flight.FlightWriteOrderActivity;
import com.branozo.online.ui.Flight.FlyListActivity;
import com.branozo.online.ui.Flight.FlyMainActivity;
import com.branozo.online.ui.MainHomeActivity;

import org.robolectric.Robolectric;

/** The user's way through the flight screens, shared by the flight tests. */
public abstract class FlightTestBase extends AppTestBase {

    /** From the home tile "机票" to the domestic search form; the first start fills the airport table. */
    protected FlyMainActivity openSearch() {
        // The flight tile is tapped only after the InsertAirported flag is set, because the first
        // start of the home screen fills the airport table that the search form uses.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        waitUntil(() -> app.userInfos.getGlobalBoolean(UserInfos.InsertAirported));
        home.findViewById(R.id.iv_flight).performClick();
        FlightCategoryActivity category = next(FlightCategoryActivity.class);
        // The category screen is searched by its visible label, so changing the label text breaks
        // this step.
        find(category.getWindow().getDecorView(), "国内机票").performClick();
        return next(FlyMainActivity.class);
    }

    /** The search button, then the list once the stand-in has answered. */
    protected FlyListActivity search(FlyMainActivity main) {
        main.findViewById(R.id.tv_fly_search_btn).performClick();
        return loaded(next(FlyListActivity.class));
    }

    protected FlyListActivity loaded(FlyListActivity list) {
        // The list counts as loaded either when the flight list is visible and has an adapter, or
        // when the no-flights text shows. That way an empty result returns instead of waiting
        // forever. && binds tighter than ||.
        waitUntil(() -> list.findViewById(R.id.xlv_flies).getVisibility() == View.VISIBLE && ((ListView) list.findViewById(R.id.xlv_flies)).getAdapter() != null
                || list.findViewById(R.id.tv_no_flights).getVisibility() == View.VISIBLE);
        return list;
    }

    protected FlightDetailActivity openFlight(FlyListActivity list, int index) {
        ListView lv = list.findViewById(R.id.xlv_flies);
        // index counts data rows only, but ListView positions include header views. With one
        // header, index 0 is clicked as position 1.
        lv.performItemClick(row(lv, index), index + lv.getHeaderViewsCount(), 0);
        return next(FlightDetailActivity.class);
    }

    /** Books the price row of the detail (prebook, then the write-order screen for the last leg). */
    protected void book(FlightDetailActivity detail, int index) {
        row(detail.findViewById(R.id.xlv_flight_detail), index).findViewById(R.id.ll_flight_detail_price).performClick();
    }

    protected FlightWriteOrderActivity bookOneWay(String flightNo, int priceIndex) {
        FlyListActivity list = search(openSearch());
        book(openFlight(list, indexOf(list, flightNo)), priceIndex);
        FlightWriteOrderActivity order = next(FlightWriteOrderActivity.class);
        // The method returns only once the insurance container has at least one child, so callers
        // see the screen with its insurance options filled in.
        waitUntil(() -> ((ViewGroup) order.findViewById(R.id.ll_insurance_container)).getChildCount() > 0);
        return order;
    }

    protected static int indexOf(FlyListActivity list, String flightNo) {
        ListView lv = list.findViewById(R.id.xlv_flies);
        // The bound is the adapter count minus headers and footers, which is the number of
        // flights. row() adds the headers back.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            if (text(row(lv, i), R.id.tv_fly_fn).equals(flightNo)) {
                return i;
            }
        }
        // A flight number that is not in the list fails the test and names the missing number.
        throw new AssertionError(flightNo + " not listed");
    }

    /** The row the list shows for its adapter item, as the list's adapter draws it. */
    protected static View row(ListView lv, int index) {
        // Passing null as the recycled view makes the adapter build a new row, so items that are
        // off screen work too. The returned row is not attached to the list.
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    /** The next activity started of that class (waiting for a reply that starts it). */
    protected Intent nextIntent(Class<? extends Activity> cls) {
        // The array is only a holder, because the lambda may not assign to a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // This drains the queue of started activities. Intents for other classes are taken off
            // and dropped, so a later call will not find them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected <T extends Activity> T next(Class<T> cls) {
        // The activity is built from the captured intent and run through create, start and resume.
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    /** Hands a picker's result back to the screen that asked for it. */
    protected static void receive(Activity caller, Intent request, Activity picker) {
        // Asserting first makes a picker that set no result fail with "picker answered" instead of
        // handing on a null intent.
        assertNotNull("picker answered", shadowOf(picker).getResultIntent());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
