package com.branozo.online.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import com.branozo.online.R;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.hotel.HotelListViewActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest extends HotelTestBase {

    @Test
    public void aCityAndStayListTheCityHotelsTenAPage() {
        SearchHotelActivity search = searchScreen();
        pickCity(search, "上海");
        LocalDate monday = next(DayOfWeek.MONDAY);
        pickDates(search, R.id.search_hotel_date_ll, monday, monday.plusDays(2));
        assertEquals(String.format("%02d月%02d日", monday.getMonthValue(), monday.getDayOfMonth()), text(search, R.id.tv_search_hotel_arriveDate));

        HotelListViewActivity list = search(search);
        HotelSearchResultEntity.HotelSearchResultRequestBody sent = (HotelSearchResultEntity.HotelSearchResultRequestBody) list.getIntent()
                .getSerializableExtra(ArgKeys.HOTEL_SEARCH_RESULT_REQUEST_BODY);
        assertEquals("0201 " + monday + "T00:00:00+08:00 " + monday.plusDays(2) + "T00:00:00+08:00",
                sent.cityCode + " " + sent.arrivalDate + " " + sent.departureDate);
        List<String> rows = rows(list);
        assertEquals(10, rows.size());
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("如家酒店(上海人民广场店)|黄浦区西藏中路268号|199|点评数 1286 好评率 95%")));
        assertEquals("查看更多", footer(list));

        tap(list, R.id.tv_xlistview_footer_hint);
        waitUntil(() -> rows(list).size() == 12);
        assertEquals(12, rows(list).stream().distinct().count());
        assertEquals("", footer(list));
    }

    @Test
    public void aCityFromTheListOrTheSearchBoxAndACityWithoutHotels() {
        SearchHotelActivity search = searchScreen();
        tap(search, R.id.tv_search_hotel_city);
        CityViewActivity cities = open(search, CityViewActivity.class);
        tapRow(cities.findViewById(R.id.xListView), "北京");
        back(search, cities);
        HotelListViewActivity list = search(search);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("如家酒店(北京王府井店)|东城区王府井大街88号|"));
        assertTrue(rows.get(1).startsWith("全季酒店(北京国贸店)|朝阳区建国路66号|"));

        tap(search, R.id.tv_search_hotel_city);
        cities = open(search, CityViewActivity.class);
        AutoCompleteTextView box = cities.findViewById(R.id.actv_search_hotel_city);
        box.setText("xia");
        waitUntil(() -> box.getAdapter().getCount() == 2);
        assertEquals("厦门", box.getAdapter().getItem(0));
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        back(search, cities);
        assertEquals("厦门", text(search, R.id.tv_search_hotel_city));
        list = search(search);
        assertEquals(0, rows(list).size());
        assertEquals("没有查询到相关酒店", footer(list));
    }
}
