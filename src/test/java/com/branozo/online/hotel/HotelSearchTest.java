/*
 * Robolectric tests of hotel search, from the search screen's city, dates, place, price and
 * own-position choices to the result list, with its paging, failed pages, empty result and header
 * keyword. They also cover the hotel detail with its rooms, rate plans, photo tabs and more-info
 * page, and the re-pricing and the year carried to the booking when dates change. Pickers open as
 * separate activities, and their choice returns to the caller through back(...). Grid pickers are
 * read through cells(...) and tapped through tapCell(...), which both build cells from the grid's
 * adapter.
 */
package com.branozo.online.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.R;
import com.branozo.online.entity.hotelbean.HotelAddOrderEntity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.hotel.HotelDetailActivity;
import com.branozo.online.ui.hotel.HotelListViewActivity;
import com.branozo.online.ui.hotel.HotelMoreInfoActivity;
import com.branozo.online.ui.hotel.HotelWriteOrderActivity;
import com.branozo.online.ui.hotel.ImageShowActivity;
import com.branozo.online.ui.hotel.HotelLocationActivity;
import com.branozo.online.ui.hotel.HotelPriceListActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the screens on the JVM, and its shadows give the toasts, dialogs and started
 * activities checked below.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest extends HotelTestBase {

    @Test
    public void aCityAndStayListTheCityHotelsTenAPage() throws Exception {
        SearchHotelActivity search = searchScreen();
        pickCity(search, "上海");
        LocalDate monday = next(DayOfWeek.MONDAY);
        pickDates(search, R.id.search_hotel_date_ll, monday, monday.plusDays(2));
        // The arrival date is shown with two-digit month and day, as in 03月09日.
        assertEquals(String.format("%02d月%02d日", monday.getMonthValue(), monday.getDayOfMonth()), text(search, R.id.tv_search_hotel_arriveDate));

        HotelListViewActivity list = search(search);
        // The request body the list was started with, read back from its intent.
        HotelSearchResultEntity.HotelSearchResultRequestBody sent = (HotelSearchResultEntity.HotelSearchResultRequestBody) list.getIntent()
                .getSerializableExtra(ArgKeys.HOTEL_SEARCH_RESULT_REQUEST_BODY);
        // 上海 is sent as city code 0201, with both dates at midnight in +08:00.
        assertEquals("0201 " + monday + "T00:00:00+08:00 " + monday.plusDays(2) + "T00:00:00+08:00",
                sent.cityCode + " " + sent.arrivalDate + " " + sent.departureDate);
        List<String> rows = rows(list);
        assertEquals(10, rows.size());
        // A row reads name|address|price|reviews; the whole list is the failure message, so a miss
        // shows every row.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("如家酒店(上海人民广场店)|黄浦区西藏中路268号|199|点评数 1286 好评率 95%")));
        assertEquals("查看更多", footer(list));

        // the next page fails on the network: the user is told, and the same page comes next time
        String server = AppServerConfig.BRANOZO_BASE_URL;
        // With the base URL pointed at noServer(), the footer keeps offering the next page after
        // the failure.
        AppServerConfig.BRANOZO_BASE_URL = noServer();
        tap(list, R.id.tv_xlistview_footer_hint);
        waitUntil(() -> "网络失败请求失败，稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查看更多", footer(list));
        AppServerConfig.BRANOZO_BASE_URL = server;
        tap(list, R.id.tv_xlistview_footer_hint);
        waitUntil(() -> rows(list).size() == 12);
        // The retry brings rows 11 and 12, and all 12 rows are distinct, so the failed page was
        // neither skipped nor doubled.
        assertEquals(12, rows(list).stream().distinct().count());
        // An empty footer means there are no more pages.
        assertEquals("", footer(list));
    }

    @Test
    public void aCityFromTheListOrTheSearchBoxAndACityWithoutHotels() {
        // a device that never had a location fix
        LocationClient.setDeviceLocation(null);
        SearchHotelActivity search = searchScreen();
        tap(search, R.id.tv_search_hotel_city);
        CityViewActivity cities = open(search, CityViewActivity.class);
        // Picks 北京 from the city list; back(...) hands the pick to the search screen.
        tapRow(cities.findViewById(R.id.xListView), "北京");
        back(search, cities);
        HotelListViewActivity beijing = search(search);
        List<String> rows = rows(beijing);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("如家酒店(北京王府井店)|东城区王府井大街88号|"));
        assertTrue(rows.get(1).startsWith("全季酒店(北京国贸店)|朝阳区建国路66号|"));

        // a keyword from the list's header that finds one hotel, then one that finds none
        pickLandmark(beijing, "王府井");
        waitUntil(() -> rows(beijing).size() == 1);
        pickLandmark(beijing, "天安门");
        // The list reloads asynchronously; a footer message marks the end of the empty search.
        waitUntil(() -> !footer(beijing).isEmpty());
        assertEquals(0, rows(beijing).size());
        assertEquals("没有查询到相关酒店", footer(beijing));

        tap(search, R.id.tv_search_hotel_city);
        cities = open(search, CityViewActivity.class);
        AutoCompleteTextView box = cities.findViewById(R.id.actv_search_hotel_city);
        // Typing pinyin gives two suggestions, with 厦门 first.
        box.setText("xia");
        waitUntil(() -> box.getAdapter().getCount() == 2);
        assertEquals("厦门", box.getAdapter().getItem(0));
        // Calls the suggestion listener directly with position 0 and null views, in place of
        // tapping the first suggestion.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        back(search, cities);
        assertEquals("厦门", text(search, R.id.tv_search_hotel_city));
        HotelListViewActivity list = search(search);
        // A city with no hotels gives an empty list and the no-hotels message.
        assertEquals(0, rows(list).size());
        assertEquals("没有查询到相关酒店", footer(list));
    }

    @Test
    public void aPlaceOrNameFromThePickerNarrowsTheListAlsoFromItsHeader() {
        SearchHotelActivity search = searchScreen();
        pickCity(search, "上海");
        tap(search, R.id.tv_search_hotel_location);
        HotelLocationActivity places = open(search, HotelLocationActivity.class);
        GridView landmarks = places.findViewById(R.id.gv_hotel_location_landmark);
        waitUntil(() -> landmarks.getAdapter() != null && cells(landmarks).size() > 0);
        // Seven landmarks and then a cell tagged moreLoad, which cells(...) reads from the tag.
        assertEquals("[人民广场, 外滩, 东方明珠, 徐家汇, 静安寺, 新天地, 中山公园, moreLoad]", cells(landmarks).toString());
        // Tapping the moreLoad cell at index 7 adds four landmarks in front of it.
        tapCell(landmarks, 7);
        assertEquals("[人民广场, 外滩, 东方明珠, 徐家汇, 静安寺, 新天地, 中山公园, 五角场, 虹桥火车站, 浦东机场, 上海火车站, moreLoad]",
                cells(landmarks).toString());
        assertEquals(8, cells(places.findViewById(R.id.gv_hotel_location_commerical)).size());
        // Before any search the history grid is empty.
        assertEquals(0, cells(places.findViewById(R.id.gv_hotel_location_history)).size());

        // Typing part of a name shows a list of matches, two for 陆家.
        type(places, R.id.et_hotel_location_name, "陆家");
        ListView names = places.findViewById(R.id.lv_hotel_location_names);
        waitUntil(() -> names.getAdapter() != null);
        assertEquals(View.VISIBLE, names.getVisibility());
        assertEquals(2, names.getAdapter().getCount());
        tapRow(names, "陆家嘴");
        back(search, places);
        assertEquals("陆家嘴", text(search, R.id.tv_search_hotel_location));
        HotelListViewActivity list = search(search);
        // The place narrows 上海 to one hotel.
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("万丽酒店(上海陆家嘴店)|"));

        tap(list, R.id.tv_hotel_list_search);
        places = open(list, HotelLocationActivity.class);
        // The header opens the picker again, now with 陆家嘴 in the history.
        assertEquals("[陆家嘴]", cells(places.findViewById(R.id.gv_hotel_location_history)).toString());
        // The first brand cell, 如家, replaces the place, the list reloads, and its header shows the
        // brand.
        tapCell(places.findViewById(R.id.gv_hotel_location_brand), 0);
        back(list, places);
        waitUntil(() -> rows(list).get(0).startsWith("如家"));
        assertEquals(1, rows(list).size());
        assertEquals("如家", text(list, R.id.tv_hotel_list_search));
        tap(list, R.id.tv_hotel_list_search);
        // The history keeps both picks, oldest first.
        assertEquals("[陆家嘴, 如家]", cells(open(list, HotelLocationActivity.class).findViewById(R.id.gv_hotel_location_history)).toString());
    }

    @Test
    public void aPriceRangeNarrowsTheList() {
        SearchHotelActivity search = searchScreen();
        pickCity(search, "上海");
        LocalDate monday = next(DayOfWeek.MONDAY);
        pickDates(search, R.id.search_hotel_date_ll, monday, monday.plusDays(1));
        tap(search, R.id.tv_seacr_hotel_price);
        HotelPriceListActivity prices = open(search, HotelPriceListActivity.class);
        // The third price filter is the 300~500 range.
        tap(prices, R.id.ll_filter_3);
        back(search, prices);
        assertEquals("300~500", text(search, R.id.tv_seacr_hotel_price));
        HotelListViewActivity list = search(search);
        assertEquals(1, rows(list).size());
        // Only 全季 falls in the range, at 309.
        assertTrue(rows(list).get(0).startsWith("全季酒店(上海静安寺店)|静安区华山路200号|309|"));
    }

    @Test
    public void myPositionIsSentAndDistancesShow() {
        SearchHotelActivity search = searchScreen();
        pickCity(search, "上海");
        // Sets the position the device reports, in 长宁区.
        LocationClient.setDeviceLocation(new BDLocation(BDLocation.TypeNetWorkLocation, "上海市", "上海市长宁区长宁路1500号", 31.2203, 121.4068));
        tap(search, R.id.tv_search_hotel_mylocation);
        // Lets the location result reach the search screen before searching.
        shadowOf(Looper.getMainLooper()).idle();
        HotelListViewActivity list = search(search);
        HotelSearchResultEntity.Position sent = ((HotelSearchResultEntity.HotelSearchResultRequestBody) list.getIntent()
                .getSerializableExtra(ArgKeys.HOTEL_SEARCH_RESULT_REQUEST_BODY)).position;
        // The position is sent with the search request.
        assertEquals("31.2203 121.4068", sent.latitude + " " + sent.longitude);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("速8酒店(上海中山公园店)|"));
        // Distances are shown in kilometres with three decimals; the nearest hotel comes first.
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith(" 距离 1.046千米"));
        assertTrue(rows(list).get(1), rows(list).get(1).endsWith(" 距离 3.710千米"));
    }

    @Test
    public void theDetailShowsRoomsPlansPhotosAndMoreAndOtherDatesRepriceIt() {
        LocalDate monday = next(DayOfWeek.MONDAY);
        HotelDetailActivity detail = detail("上海", "全季酒店(上海静安寺店)", monday, monday.plusDays(1));
        assertEquals("静安区华山路200号 免费Wifi ,免费停车场 ,酒店餐厅",
                text(detail, R.id.tv_hotel_detail_address) + " " + text(detail, R.id.tv_hotel_detail_feather));
        ViewGroup rooms = detail.findViewById(R.id.ll_hotel_detail_item);
        // A room row's price is its cheapest plan: of 339, 369 and 309 the lowest is 309.
        assertEquals("大床房|楼层 5-12 大床1.8米|28平米，不可加床，有窗|309", room(rooms.getChildAt(0)));
        assertEquals("豪华双床房|楼层 8-16 双床1.35米|35平米，可加床，城景|329", room(rooms.getChildAt(1)));
        // Tapping a room row opens its rate plans inside the row.
        tap(rooms.getChildAt(0));
        assertEquals("[不含早|前台现付|339|剩余房间数 8|, 含双早|预付|369|剩余房间数 8|特别赠送 欢迎水果, 多间预订|前台现付|309|剩余房间数 8|]",
                plans(rooms.getChildAt(0)).toString());

        tap(detail, R.id.iv_common_imageview);
        ImageShowActivity photos = open(detail, ImageShowActivity.class);
        ViewFlow flow = photos.findViewById(R.id.vf_images);
        assertEquals(2, flow.getAdapter().getCount());
        // The room tab holds the same two images as the opening view.
        tap(photos, R.id.tab_bottom_room);
        assertEquals(2, flow.getAdapter().getCount());
        tap(photos, R.id.tab_bottom_eat);
        assertEquals(1, flow.getAdapter().getCount());
        assertTrue(((HotelDetailResponseEntity.HotelImage) flow.getAdapter().getItem(0)).locations.get(0).url.endsWith("hotel20104_1_1.png"));
        // images of a type without a tab of its own, and none under the "other" type
        tap(photos, R.id.tab_bottom_other);
        assertEquals(2, flow.getAdapter().getCount());

        tap(detail, R.id.tv_more_info);
        HotelMoreInfoActivity more = open(detail, HotelMoreInfoActivity.class);
        assertEquals(" 3星|酒店电话  021-62514000|静安寺旁的安静之所|位于静安寺商圈，临近静安寺", text(more, R.id.tv_hotel_start_rate) + "|"
                + text(more, R.id.tv_hotel_phone) + "|" + text(more, R.id.tv_hotel_introduce) + "|" + text(more, R.id.tv_hotel_traffic));

        // The Friday of the same week; its night costs more.
        LocalDate friday = monday.plusDays(4);
        pickDates(detail, R.id.ll_hotel_detail_filter_date, friday, friday.plusDays(1));
        // The repriced rooms load asynchronously; 371 is the new lowest price of the first room.
        waitUntil(() -> room(rooms.getChildAt(0)).endsWith("|371"));
        assertEquals(String.format("%02d月%02d日", friday.getMonthValue(), friday.getDayOfMonth()), text(detail, R.id.tv_hotel_detail_arrive_date));
        tap(rooms.getChildAt(0));
        // 不含早 goes from 339 to 407 for the Friday night.
        assertEquals("不含早|前台现付|407|剩余房间数 8|", plans(rooms.getChildAt(0)).get(0));
    }

    @Test
    public void datesChangedAcrossNewYearGoToTheBookingWithTheirYear() {
        // the list was opened for a stay at the end of last year
        int lastYear = LocalDate.now().getYear() - 1;
        // Starts the detail with the same extras the list passes, for 30 to 31 December of last
        // year.
        HotelDetailResponseEntity.HotelDetailRequestBody body = new HotelDetailResponseEntity.HotelDetailRequestBody();
        body.hotelId = "20101";
        body.arrdate = lastYear + "-12-30T00:00:00+08:00";
        body.depdate = lastYear + "-12-31T00:00:00+08:00";
        Intent intent = new Intent(app, HotelDetailActivity.class)
                .putExtra(ArgKeys.HOTEL_DETAIL_REQUEST_BODY, body)
                .putExtra(ArgKeys.HOTEL_HOTEL_REVIEW, "点评数 1286 好评率 95%")
                .putExtra(ArgKeys.HOTEL_DETAIL_NAME, "如家酒店(上海人民广场店)")
                .putExtra(ArgKeys.HOTEL_DETAIL_ADDRESS, "黄浦区西藏中路268号")
                .putExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE, "0201")
                .putExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE, body.arrdate)
                .putExtra(ArgKeys.HOTEL_SELECTED_DEPART_DATE, body.depdate);
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, intent).setup().get();
        // Waits until the loading dialog of the first detail request has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        LocalDate monday = next(DayOfWeek.MONDAY);
        pickDates(detail, R.id.ll_hotel_detail_filter_date, monday, monday.plusDays(2));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        HotelWriteOrderActivity order = book(detail, 0, "不含早");
        // The arrival date handed to the order carries the picked date's own year, as yyyy年MM月dd日,
        // not the year of the dates the detail was opened with.
        assertEquals(monday.getYear() + String.format("年%02d月%02d日", monday.getMonthValue(), monday.getDayOfMonth()),
                order.getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE));
        assertTrue(text(order, R.id.tv_hotel_order_info), text(order, R.id.tv_hotel_order_info).endsWith(" 2晚"));
        // The order request's arrival is the picked Monday at midnight in +08:00.
        assertEquals(monday + "T00:00:00+08:00", ((HotelAddOrderEntity.HotelAddOrderRequestBody) order.getIntent()
                .getSerializableExtra(ArgKeys.HOTEL_ORDER_HOTEL_DETAIL)).arrivalDate);
    }

    /** Picks a landmark in the place picker that the list's header opens. */
    private void pickLandmark(HotelListViewActivity list, String landmark) {
        tap(list, R.id.tv_hotel_list_search);
        HotelLocationActivity places = open(list, HotelLocationActivity.class);
        GridView landmarks = places.findViewById(R.id.gv_hotel_location_landmark);
        // Landmarks load asynchronously, so this waits until the wanted one is in the grid before
        // taking its index.
        waitUntil(() -> landmarks.getAdapter() != null && cells(landmarks).contains(landmark));
        tapCell(landmarks, cells(landmarks).indexOf(landmark));
        back(list, places);
    }

    /** A room row of the detail as "name|floor and bed|description|lowest price". */
    private static String room(View row) {
        // The fields of a room row, joined with bars.
        return text(row, R.id.tv_common_name_list_item) + "|" + text(row, R.id.tv_common_review_list_item) + "|"
                + text(row, R.id.tv_common_address_list_item) + "|" + text(row, R.id.tv_hotel_price_list_item);
    }

    /** The rate plans of an opened room row as "name|payment|price|rooms left|gifts". */
    private static List<String> plans(View row) {
        // The plan views added inside the opened room row, in their order.
        ViewGroup plans = row.findViewById(R.id.ll_hotel_room_detail);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            View plan = plans.getChildAt(i);
            texts.add(text(plan, R.id.tv_contain_breakfast) + "|" + text(plan, R.id.tv_payment_type) + "|" + text(plan, R.id.tv_room_price)
                    + "|" + text(plan, R.id.tv_room_number) + "|" + text(plan, R.id.tv_contain_gifts));
        }
        return texts;
    }

    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // A cell with a tag is read by its tag, as for moreLoad; any other cell must be a
            // TextView.
            cells.add(cell.getTag() != null ? cell.getTag().toString() : ((TextView) cell).getText().toString());
        }
        return cells;
    }

    private static void tapCell(GridView grid, int position) {
        // Builds the cell from the adapter and passes the position as both the position and the id
        // of the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
