/*
 * Drives the hotel booking screens under Robolectric, from the home tile through search, list,
 * detail and order form. Each step taps a view, then open() takes the intent the current screen
 * started, checks its target class and builds that screen, keeping the intent so back() can hand
 * the closed screen's result to its opener. searchScreen, pickCity, pickDates, search, detail and
 * book chain these steps, and rows, footer and tapRow read the hotel list through its adapter,
 * skipping header and footer views. The Baidu fix is set before each test and cleared after, and
 * back() works only on a screen that open() built in the same test.
 */
package com.branozo.online.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.branozo.online.AppTestBase;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.hotel.HotelDetailActivity;
import com.branozo.online.ui.hotel.HotelListViewActivity;
import com.branozo.online.ui.hotel.HotelWriteOrderActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.widget.clendar.DateWidgetDayCell;
import com.branozo.online.widget.clendar.NewClendarActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps a user takes through the hotel screens, from the home tile "酒店". */
public abstract class HotelTestBase extends AppTestBase {
    /** The device stands in People's Square, Shanghai. */
    protected static final BDLocation IN_SHANGHAI = new BDLocation(BDLocation.TypeGpsLocation, "上海市", "上海市黄浦区人民大道200号", 31.2304, 121.4737);

    /**
     * Keyed by each screen instance that open() built, holding the intent that started it; back()
     * needs that intent to deliver the result, and entries stay until the test instance is
     * dropped.
     */
    private final Map<Activity, Intent> openedWith = new HashMap<Activity, Intent>();

    @Before
    public void standInShanghai() {
        // Runs before each test, so every screen built afterwards reads this fix from
        // LocationClient.
        LocationClient.setDeviceLocation(IN_SHANGHAI);
    }

    @After
    public void leaveNoFix() {
        // Cleared after each test so the next test does not inherit a fix.
        LocationClient.setDeviceLocation(null);
    }

    protected SearchHotelActivity searchScreen() {
        // setup() takes the home screen through its lifecycle to resumed, so its views exist
        // before the tap.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        tap(home, R.id.iv_hotel);
        // Fails if the tile started another screen or none.
        return open(home, SearchHotelActivity.class);
    }

    /** Picks a city on the search form, as a hot city of the city picker. */
    protected void pickCity(SearchHotelActivity search, String city) {
        tap(search, R.id.tv_search_hotel_city);
        CityViewActivity cities = open(search, CityViewActivity.class);
        // If no hot-city cell shows this text, tap fails on its assertNotNull.
        tap(find(cities.findViewById(R.id.xgvc_hot_city_grid), city));
        // The picker must have finished itself after the tap; its result then reaches the search
        // form.
        back(search, cities);
    }

    /** Picks the stay in the calendar that this screen opens from its date view. */
    protected void pickDates(Activity from, int dateView, LocalDate arrive, LocalDate depart) {
        tap(from, dateView);
        NewClendarActivity calendar = open(from, NewClendarActivity.class);
        // Arrival is touched first, then departure.
        touchDay(calendar, arrive);
        touchDay(calendar, depart);
        back(from, calendar);
    }

    protected HotelListViewActivity search(SearchHotelActivity search) {
        tap(search, R.id.btn_search_hotel);
        HotelListViewActivity list = open(search, HotelListViewActivity.class);
        // A data row or a visible footer message both end the wait, so an empty result or an error
        // hint returns too.
        waitUntil(() -> rows(list).size() > 0 || !footer(list).isEmpty());
        return list;
    }

    /** The detail of a hotel, reached through the search form and the list. */
    protected HotelDetailActivity detail(String city, String hotel, LocalDate arrive, LocalDate depart) {
        SearchHotelActivity search = searchScreen();
        pickCity(search, city);
        pickDates(search, R.id.search_hotel_date_ll, arrive, depart);
        HotelListViewActivity list = search(search);
        // A row matches if any view in it shows the hotel name.
        tapRow(list.findViewById(R.id.xlv_hotel_list), hotel);
        HotelDetailActivity detail = open(list, HotelDetailActivity.class);
        // Waits for the rooms to be filled in, since book() reads the children of this container.
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.ll_hotel_detail_item)).getChildCount() > 0);
        return detail;
    }

    /** Opens the room of the detail and taps "预订" on its rate plan of this name. */
    protected HotelWriteOrderActivity book(HotelDetailActivity detail, int room, String plan) {
        // room is a 0-based child index; past the end getChildAt gives null and tap fails on it.
        View row = ((ViewGroup) detail.findViewById(R.id.ll_hotel_detail_item)).getChildAt(room);
        tap(row);
        ViewGroup plans = row.findViewById(R.id.ll_hotel_room_detail);
        for (int i = 0; i < plans.getChildCount(); i++) {
            // The first plan whose breakfast label text equals plan is booked.
            if (text(plans.getChildAt(i), R.id.tv_contain_breakfast).equals(plan)) {
                tap(plans.getChildAt(i).findViewById(R.id.tv_room_order));
                return open(detail, HotelWriteOrderActivity.class);
            }
        }
        // Reached only when no plan of the expanded room has that label.
        throw new AssertionError("no rate plan " + plan);
    }

    /** Each row of the list as "name|address|price|reviews". */
    protected static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.xlv_hotel_list);
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The adapter count includes header and footer views; with 1 header, 10 hotels and 1
        // footer the count is 12 and i runs from 1 to 10.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows scrolled out of view
            // are read as well.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.tv_hotel_name_list_item) + "|" + text(row, R.id.tv_hotel_address_list_item) + "|"
                    + text(row, R.id.tv_hotel_price_list_item) + "|" + text(row, R.id.tv_hotel_review_list_item));
        }
        return rows;
    }

    protected static String footer(Activity activity) {
        TextView hint = activity.findViewById(R.id.tv_xlistview_footer_hint);
        // A hidden footer gives "", which search() takes as no message yet.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    /** Taps the row of the list whose row view shows this text. */
    protected static void tapRow(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                // Position i counts headers, matching the position an item click listener
                // receives.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static void touchDay(NewClendarActivity calendar, LocalDate day) {
        // Searches the whole window tree because the cells sit in nested layouts; the first cell
        // with the date wins.
        for (DateWidgetDayCell cell : cells(calendar.getWindow().getDecorView(), new ArrayList<DateWidgetDayCell>())) {
            Calendar date = cell.getDate();
            // Calendar.MONTH counts from 0, so January comes back as 0 and becomes month 1.
            if (LocalDate.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)).equals(day)) {
                // A down then an up event at the same point, as a finger tap.
                cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                return;
            }
        }
        throw new AssertionError("the calendar has no " + day);
    }

    private static List<DateWidgetDayCell> cells(View view, List<DateWidgetDayCell> found) {
        if (view instanceof DateWidgetDayCell) {
            found.add((DateWidgetDayCell) view);
        } else if (view instanceof ViewGroup) {
            // Depth first, so cells are added in view tree order to the one shared list.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The next day of this kind at least a week ahead, so the calendar offers it with the day after. */
    protected static LocalDate next(java.time.DayOfWeek day) {
        // Starts 7 days out and then moves at most 6 days on; if today+7 is a Wednesday and Friday
        // is asked, the result is today+9.
        LocalDate date = LocalDate.now().plusDays(7);
        while (date.getDayOfWeek() != day) {
            date = date.plusDays(1);
        }
        return date;
    }

    /** An address where no server answers, as when the network fails before a reply. */
    protected static String noServer() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed on return, so nothing in
        // the test listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View view) {
        assertNotNull(view);
        // A hidden view fails here rather than being clicked.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    /** Opens the screen that this one started last, as the system would. */
    protected <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        openedWith.put(activity, intent);
        return activity;
    }

    /** The screen opened from this one has closed: its result goes back. */
    protected void back(Activity from, Activity closed) {
        assertTrue(closed.getClass().getSimpleName() + " is still open", closed.isFinishing());
        // Delivers the closed screen's result code and data to the opener's onActivityResult,
        // using the intent that started it to find the request.
        shadowOf(from).receiveResult(openedWith.get(closed), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }
}
