/*
 * Walks through the domestic flight search under Robolectric: from the home screen's flight tile
 * into the search form, through the city picker and calendar screens, to the result list and a
 * flight's price classes and rules. Starting an activity here only records an intent, so pickCity
 * and the calendar steps capture that intent and build the picker or calendar from it. After
 * acting on that screen, they hand its result back to the form with receive. tapCity and tapDay
 * find the wanted item in the built screen and deliver the click or touch it listens to. reload
 * waits for a new adapter as the sign that a day's list has loaded.
 */
package com.branozo.online.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.City;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.ui.Flight.FlightCategoryActivity;
import com.branozo.online.ui.Flight.FlightDetailActivity;
import com.branozo.online.ui.Flight.FlyListActivity;
import com.branozo.online.ui.Flight.FlyMainActivity;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.widget.MyLetterListView;
import com.branozo.online.widget.clendar.DateWidgetDayCell;
import com.branozo.online.widget.clendar.NewClendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.Consumer;

/** From the home tile to the flight list and a flight's prices and rules. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest extends FlightTestBase {

    /**
     * International tickets are not searched in the app: their entry opens a dialog showing a
     * phone number, while the domestic path opens the search form with Shanghai as the departure
     * city.
     */
    @Test
    public void theTileOffersAPhoneForInternationalAndSearchForDomestic() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_flight).performClick();
        FlightCategoryActivity category = next(FlightCategoryActivity.class);
        find(category.getWindow().getDecorView(), "国际机票").performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing());
        assertEquals("4000000000", text(phone.findViewById(R.id.tv_dialog), R.id.tv_dialog));
        assertEquals("上海", text(openSearch(), R.id.tv_fly_depart_city));
    }

    /**
     * Each way of choosing a city ends with a search, and the first flight number in the results
     * confirms the route that was sent.
     */
    @Test
    public void citiesComeFromTheListHotCitiesSearchBoxAndIndexAndSwap() {
        FlyMainActivity main = openSearch();
        pickCity(main, R.id.tv_fly_depart_city, p -> tapCity(p, "北京"));
        pickCity(main, R.id.tv_fly_destination_city, p -> {
            GridView hot = p.findViewById(R.id.xgvc_hot_city_grid);
            // Builds cells from the grid's adapter one position at a time and clicks only the cell
            // whose text is 广州.
            for (int i = 0; i < hot.getCount(); i++) {
                TextView cell = hot.getAdapter().getView(i, null, hot).findViewById(R.id.tv_gridview_item);
                if (cell.getText().toString().equals("广州")) {
                    cell.performClick();
                }
            }
        });
        assertEquals("北京", text(main, R.id.tv_fly_depart_city));
        assertEquals("广州", text(main, R.id.tv_fly_destination_city));
        assertEquals("CZ3100", text(row(search(main).findViewById(R.id.xlv_flies), 0), R.id.tv_fly_fn));

        pickCity(main, R.id.tv_fly_depart_city, p -> {
            AutoCompleteTextView box = p.findViewById(R.id.actv_search_hotel_city);
            // Typing cheng narrows the suggestions to exactly one, which is then chosen through
            // the item click listener at position 0, with no parent or view.
            box.setText("cheng");
            waitUntil(() -> box.getAdapter().getCount() == 1);
            box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        });
        pickCity(main, R.id.tv_fly_destination_city, p -> {
            MyLetterListView letters = p.findViewById(R.id.mlodcl_letterListView);
            // y is the middle of the twelfth of 26 equal bands down the letter strip: height *
            // 11.5 / 26, so a 260-pixel strip gives 115.
            float y = letters.getHeight() * 11.5f / 26;
            // A down and an up at that height select the letter. 100 ms of looper time lets the
            // city list move, and then the first visible city is tapped.
            letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
            letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView lv = p.findViewById(R.id.xListView);
            City top = (City) lv.getItemAtPosition(lv.getFirstVisiblePosition());
            tapCity(p, top.cityName);
        });
        assertEquals("成都", text(main, R.id.tv_fly_depart_city));
        assertEquals("拉萨", text(main, R.id.tv_fly_destination_city));
        assertEquals("3U8633", text(row(search(main).findViewById(R.id.xlv_flies), 0), R.id.tv_fly_fn));

        main.findViewById(R.id.iv_fly_change_city).performClick();
        // The swap needs 1500 ms of main-looper time before both fields read reversed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("拉萨", text(main, R.id.tv_fly_depart_city));
        assertEquals("成都", text(main, R.id.tv_fly_destination_city));
        // The reversed route returns no flights, so the list hides its ListView and shows the
        // empty message instead.
        FlyListActivity none = search(main);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_flights).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.xlv_flies).getVisibility());
    }

    /**
     * A one-way trip takes a single tap. On a round trip, the calendar takes the departure first
     * and the return second, and refuses a return earlier than the departure.
     */
    @Test
    public void datesArePickedOneOneWayAndTwoNotBackwardsOnARoundTrip() {
        FlyMainActivity main = openSearch();
        LocalDate today = LocalDate.now();
        main.findViewById(R.id.tv_fly_start_date).performClick();
        // The click only records the started intent. The calendar is built from that intent so it
        // gets the same extras, and receive returns its result to the form.
        Intent request = nextIntent(NewClendarActivity.class);
        NewClendarActivity calendar = Robolectric.buildActivity(NewClendarActivity.class, request).setup().get();
        tapDay(calendar, today.plusDays(5));
        receive(main, request, calendar);
        assertEquals(md(today.plusDays(5)), text(main, R.id.tv_fly_start_date));

        // Switching to round trip sets the return three days after the departure: 5 + 3 = 8 days
        // from today.
        main.findViewById(R.id.tv_fly_tab_round_way).performClick();
        assertEquals(md(today.plusDays(8)), text(main, R.id.tv_fly_return_date));
        main.findViewById(R.id.tv_fly_return_date).performClick();
        request = nextIntent(NewClendarActivity.class);
        calendar = Robolectric.buildActivity(NewClendarActivity.class, request).setup().get();
        tapDay(calendar, today.plusDays(10));
        // A return on day 9 after a departure on day 10 is rejected with a toast, and the calendar
        // stays open for another tap.
        tapDay(calendar, today.plusDays(9));
        assertEquals("返程日期必须晚于出发日期", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());
        tapDay(calendar, today.plusDays(12));
        receive(main, request, calendar);
        assertEquals(md(today.plusDays(10)), text(main, R.id.tv_fly_start_date));
        assertEquals(md(today.plusDays(12)), text(main, R.id.tv_fly_return_date));
        // The trip length is the gap between the two picked dates: 12 - 10 = 2.
        assertEquals("2天", text(main, R.id.tv_fly_days));
        FlyListActivity list = search(main);
        assertEquals(today.plusDays(10).toString(), text(list, R.id.tv_go_flight_date));
        assertEquals(today.plusDays(12).toString(), text(list, R.id.tv_back_flight_date));
    }

    /**
     * A search with the form's defaults lists today's route. The previous-day button is disabled
     * on today and is disabled again when the list steps back to today.
     */
    @Test
    public void oneWayListShowsTheRouteOfTheDayAndMovesByDay() {
        FlyListActivity list = search(openSearch());
        ListView lv = list.findViewById(R.id.xlv_flies);
        // The adapter count includes one header and one footer, hence the minus 2 to get three
        // flights.
        assertEquals(3, lv.getAdapter().getCount() - 2);
        View first = row(lv, 0);
        String[] shown = {"08:00", "10:35", "虹桥国际机场 T2", "咸阳国际机场 T3", "MU2151", "空客A320", "1100"};
        int[] ids = {R.id.tv_fly_air_depart_time, R.id.tv_fly_air_arrive_time, R.id.tv_fly_air_depart_airport,
                R.id.tv_fly_air_arrive_airport, R.id.tv_fly_fn, R.id.tv_fly_type, R.id.tv_fly_ticket_price};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(first, ids[i]));
        }
        assertEquals("HU7216 860", text(row(lv, 1), R.id.tv_fly_fn) + " " + text(row(lv, 1), R.id.tv_fly_ticket_price));
        // Row 1 is backed by the adapter item at position 2, one past its index because of the
        // header.
        assertEquals("the list's item of a row", "HU7216", ((FlySearchEntity.Product) lv.getItemAtPosition(2)).flights.get(0).fn);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_fly_ticket_food).getVisibility());
        // A flight without a meal keeps its meal marker INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.tv_fly_ticket_food).getVisibility());
        assertFalse("no day before today", list.findViewById(R.id.tv_flight_front_date).isEnabled());

        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Stepping a day forward reloads the list for tomorrow and enables the previous-day
        // button, and a flight opened from that list carries tomorrow's date into its detail.
        reload(list, R.id.tv_flight_next_date);
        assertEquals(tomorrow, text(list, R.id.tv_go_flight_date));
        assertTrue(list.findViewById(R.id.tv_flight_front_date).isEnabled());
        assertEquals(tomorrow, text(openFlight(list, 0), R.id.tv_flight_detail_start_date));
        reload(list, R.id.tv_flight_front_date);
        assertEquals(LocalDate.now().toString(), text(list, R.id.tv_go_flight_date));
        assertFalse(list.findViewById(R.id.tv_flight_front_date).isEnabled());
    }

    /**
     * The round-trip search first lists the outbound for today, with the return date three days
     * on. Booking a class on the outbound starts a second list for the reverse route on the return
     * date.
     */
    @Test
    public void aRoundTripListsTheReturnForTheReturnDateAfterTheOutboundIsBooked() {
        FlyMainActivity main = openSearch();
        main.findViewById(R.id.tv_fly_tab_round_way).performClick();
        FlyListActivity go = search(main);
        String back = LocalDate.now().plusDays(3).toString();
        assertEquals(back, text(go, R.id.tv_back_flight_date));
        assertEquals(View.VISIBLE, go.findViewById(R.id.tv_back_flight_date).getVisibility());
        FlightDetailActivity outbound = openFlight(go, 0);
        book(outbound, 0);
        FlyListActivity ret = loaded(next(FlyListActivity.class));
        ListView lv = ret.findViewById(R.id.xlv_flies);
        assertEquals("MU2152", text(row(lv, 0), R.id.tv_fly_fn));
        assertEquals("HU7215", text(row(lv, 1), R.id.tv_fly_fn));
        // The return list starts from the outbound's arrival airport.
        assertEquals("咸阳国际机场 T3", text(row(lv, 0), R.id.tv_fly_air_depart_airport));
        assertEquals(back, text(openFlight(ret, 0), R.id.tv_flight_detail_start_date));
        // Booking a second class from the same outbound detail starts another return list, led by
        // the same flight.
        book(outbound, 1);
        assertEquals("back on the outbound, another class leads to the return list again", "MU2152",
                text(row(loaded(next(FlyListActivity.class)).findViewById(R.id.xlv_flies), 0), R.id.tv_fly_fn));
    }

    @Test
    public void aConnectingFlightLeavesFromItsFirstFlightAndArrivesWithItsLast() {
        FlyMainActivity main = openSearch();
        pickCity(main, R.id.tv_fly_destination_city, p -> tapCity(p, "乌鲁木齐"));
        // The first result to Urumqi is a connection; its row takes the departure fields from the
        // first flight and the arrival fields from the last.
        View row = row(search(main).findViewById(R.id.xlv_flies), 0);
        assertEquals("08:00 虹桥国际机场 T2", text(row, R.id.tv_fly_air_depart_time) + " " + text(row, R.id.tv_fly_air_depart_airport));
        assertEquals("15:10 地窝堡国际机场 T3", text(row, R.id.tv_fly_air_arrive_time) + " " + text(row, R.id.tv_fly_air_arrive_airport));
    }

    /**
     * The detail has one price row per cabin class, and the leftover-ticket count shows on only
     * some rows. Tapping a row's policy area fills the shared policy panel with that price's
     * rules.
     */
    @Test
    public void theDetailListsEachClassAndShowsTheRulesOfThePriceTapped() {
        FlightDetailActivity detail = openFlight(search(openSearch()), 0);
        assertEquals("东方航空 MU2151", text(detail, R.id.tv_flight_detail_air_info));
        assertEquals(LocalDate.now().toString(), text(detail, R.id.tv_flight_detail_start_date));
        assertEquals("咸阳国际机场 T3", text(detail, R.id.tv_flight_detail_arrive_airport));
        ListView prices = detail.findViewById(R.id.xlv_flight_detail);
        String[][] rows = {{"经济舱", "1100"}, {"公务舱", "2860"}, {"头等舱", "4180"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(row(prices, i), R.id.tv_flight_detail_service_class));
            assertEquals(rows[i][1], text(row(prices, i), R.id.tv_flight_detail_price));
        }
        // Position 2 holds the second row's price, again offset by the header, and its first price
        // item sells at 2860.
        assertEquals("the list's item of a row", 2860, ((FlySearchEntity.Price) prices.getItemAtPosition(2)).pIs.get(0).salePrice);
        assertEquals(View.GONE, row(prices, 0).findViewById(R.id.tv_flight_detail_rest_ticket).getVisibility());
        assertEquals("4张", text(row(prices, 2), R.id.tv_flight_detail_rest_ticket));
        assertEquals(View.VISIBLE, row(prices, 2).findViewById(R.id.tv_flight_detail_rest_ticket).getVisibility());

        row(prices, 2).findViewById(R.id.ll_flight_detail_police).performClick();
        // The rules fill in after the tap, so the test waits for the refund text before checking
        // the rest of the panel.
        waitUntil(() -> text(detail, R.id.tv_flight_police_return).equals("免费退票"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_flight_detail_police).getVisibility());
        assertEquals("可签转至其他航空公司", text(detail, R.id.tv_flight_police_modify));
        assertEquals("￥4180", text(detail, R.id.tv_flight_police_detail_price));
        // Tapping economy replaces the panel's rules with that class's change and endorsement
        // terms.
        row(prices, 0).findViewById(R.id.ll_flight_detail_police).performClick();
        waitUntil(() -> text(detail, R.id.tv_flight_police_change).equals("航班起飞前可免费更改一次，再次更改收取票面价10%的更改费"));
        assertEquals("不得签转", text(detail, R.id.tv_flight_police_modify));
    }

    /**
     * Taps the city field and builds the picker from the intent it started. pick then chooses a
     * city, and the picker's result is delivered back to the form.
     */
    private void pickCity(FlyMainActivity main, int field, Consumer<CityViewActivity> pick) {
        main.findViewById(field).performClick();
        Intent request = nextIntent(CityViewActivity.class);
        CityViewActivity picker = Robolectric.buildActivity(CityViewActivity.class, request).setup().get();
        pick.accept(picker);
        receive(main, request, picker);
    }

    /**
     * Scans only the data positions between header and footer views and clicks the first city with
     * the given name, passing a freshly built row view. If no city matches, nothing is clicked.
     */
    private static void tapCity(CityViewActivity picker, String name) {
        ListView lv = picker.findViewById(R.id.xListView);
        for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
            if (((City) lv.getItemAtPosition(p)).cityName.equals(name)) {
                lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
                return;
            }
        }
    }

    /**
     * Each day change is expected to install a new adapter, so the reload counts as done once the
     * adapter object differs.
     */
    private void reload(FlyListActivity list, int button) {
        ListView lv = list.findViewById(R.id.xlv_flies);
        Object before = lv.getAdapter();
        list.findViewById(button).performClick();
        waitUntil(() -> lv.getAdapter() != before);
    }

    /**
     * Fails the test if no day cell for the date is found in the calendar's view tree.
     */
    private static void tapDay(NewClendarActivity calendar, LocalDate day) {
        assertTrue(tapDay(calendar.getWindow().getDecorView(), day));
    }

    /**
     * Searches the view tree depth-first for the DateWidgetDayCell holding day; Calendar months
     * count from 0, hence the + 1. Only an ACTION_UP is dispatched to the cell, and returning true
     * stops the search at the first match.
     */
    private static boolean tapDay(View v, LocalDate day) {
        if (v instanceof DateWidgetDayCell) {
            Calendar c = ((DateWidgetDayCell) v).getDate();
            if (LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).equals(day)) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                return true;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapDay(((ViewGroup) v).getChildAt(i), day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a date as the form shows it, with month and day each zero-padded to two digits
     * before 月 and 日.
     */
    private static String md(LocalDate d) {
        return String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth());
    }
}
