/*
 * Collects hotel search criteria (city, arrival and departure dates, price band and a keyword or
 * location) and packs them into a request body that opens the hotel list screen. onCreate binds
 * the views, wires one shared click listener and fills defaults in that order, because the later
 * steps use the fields bound first. Each picker (city, calendar, price, location) is opened with
 * startActivityForResult, and onActivityResult writes the returned choice into shared fields:
 * cityCode, minPrice, maxPrice, priceType and the two DateEntity objects. The search button reads
 * those fields when it builds the request, so the request reflects whichever picks came back last.
 */
package com.branozo.online.ui.hotel;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.entity.City;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.gpslocation.BaiduLocation;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.common.DateController;
import com.branozo.online.ui.common.DateFilterController;
import com.branozo.online.utility.AppJsonFileReader;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.clendar.NewClendarActivity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchHotelActivity extends BranozoBaseActivity {

    private TextView tv_search_hotel_city;
    private TextView tv_search_hotel_arriveDate;
    private TextView tv_search_hotel_leaveDate;
    private TextView tv_search_hotel_price;
    private Button btn_search_hotel;
    private TextView tv_search_hotel_location;
    private LinearLayout search_hotel_date_ll;
    private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    private UserInfos userInfos;
    private View quick_call_view;
    private TextView tv_search_hotel_mylocation;
    private ImageView iv_hotel_location_reset;
    /**
     * Index of the chosen price band, 0 to 4. It is passed to the price list screen and replaced
     * by the band that screen returns, and priceFilter maps it to minPrice and maxPrice.
     */
    private int priceType = 0;
    /**
     * DateController fills these with today and tomorrow in setDefaultValue, and
     * DateFilterController later refills them. Their year, month and date parts feed both the
     * calendar filter and the request dates.
     */
    private DateEntity arriveDateEntity;
    private DateEntity leaveDateEntity;
    /**
     * Price bounds kept as strings. An empty string means no limit, which the search turns into 1
     * and 9999.
     */
    private String minPrice;
    private String maxPrice;
    /**
     * Stays empty until the city picker returns a code or setDefaultCity matches the stored
     * location name. It is sent unchanged both in the request and to the location screen.
     */
    private String cityCode = "";
    private String locationName = "酒店名,地址等";
    /**
     * Loaded once in setDefaultValue and handed to the city picker each time it opens.
     */
    private Citys citys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialController must run first, because initialEvent and setDefaultValue dereference
        // the views and date entities it assigns, and setQuickCall receives the view it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hotel);
        setActionBarTitle("酒店搜索");
        initialController();
        initialEvent();
        setDefaultValue();
        setQuickCall(quick_call_view);
    }

    /**
     * Resolves cityCode by comparing the stored user location with each cityName in
     * hotelcityjs.json, after removing the 市 suffix; for example 北京市 is looked up as 北京. The first
     * exact match wins and the file is read and parsed on every call. When nothing matches,
     * cityCode keeps its previous value. The city picker stores its chosen name under
     * UserLocation, so this normally resolves to that city.
     */
    private void setDefaultCity() {
        String cityName = mApplicationBranozoOnline.userInfos.getGlobalString(UserInfos.UserLocation).replace("市", "");
        if (TextUtils.isEmpty(cityName)) {
        }
        Gson gson = new Gson();
        String json = AppJsonFileReader.getJson(getBaseContext(), "hotelcityjs.json");
        Citys hotelCityInfos = gson.fromJson(json, Citys.class);
        for (City city : hotelCityInfos.cityInfo) {
            if (city.cityName.equals(cityName)) {
                cityCode = city.cityCode;
                break;
            }
        }
    }

    /**
     * Every control shares myClickListener, which dispatches on the view id.
     */
    private void initialEvent() {
        tv_search_hotel_city.setOnClickListener(myClickListener);
        search_hotel_date_ll.setOnClickListener(myClickListener);
        tv_search_hotel_price.setOnClickListener(myClickListener);
        btn_search_hotel.setOnClickListener(myClickListener);
        tv_search_hotel_location.setOnClickListener(myClickListener);
        iv_hotel_location_reset.setOnClickListener(myClickListener);
        tv_search_hotel_mylocation.setOnClickListener(myClickListener);
    }

    private void initialController() {
        tv_search_hotel_city = (TextView) findViewById(R.id.tv_search_hotel_city);
        tv_search_hotel_arriveDate = (TextView) findViewById(R.id.tv_search_hotel_arriveDate);
        tv_search_hotel_leaveDate = (TextView) findViewById(R.id.tv_search_hotel_leaveDate);
        // The price view is found by tv_seacr_hotel_price, the same id the click switch tests, so
        // the two must change together.
        tv_search_hotel_price = (TextView) findViewById(R.id.tv_seacr_hotel_price);
        search_hotel_date_ll = (LinearLayout) findViewById(R.id.search_hotel_date_ll);
        btn_search_hotel = (Button) findViewById(R.id.btn_search_hotel);
        tv_search_hotel_location = (TextView) findViewById(R.id.tv_search_hotel_location);
        tv_search_hotel_mylocation = (TextView) findViewById(R.id.tv_search_hotel_mylocation);
        iv_hotel_location_reset = (ImageView) findViewById(R.id.iv_hotel_location_reset);
        userInfos = UserInfos.getPrefs(this);
        quick_call_view = findViewById(R.id.hotel_quick_call_view);
        arriveDateEntity = new DateEntity();
        leaveDateEntity = new DateEntity();
    }

    /**
     * Shows the stored current city and sets arrival to today and departure to one day later, so
     * the default stay is one night. It also gives the city TextView to the application object as
     * locationCity. When the city view is missing, only a toast appears and none of these defaults
     * are set.
     */
    private void setDefaultValue() {
        String cityName = userInfos.getGlobalString(UserInfos.CurrentCity);
        if (tv_search_hotel_city == null) {
            ToastUtil.show("null", Toast.LENGTH_LONG);
        } else {
            tv_search_hotel_city.setText(cityName);
            Calendar today = Calendar.getInstance();
            new DateController(tv_search_hotel_arriveDate, today, arriveDateEntity);
            Calendar leaveTime = Utility.addDate(today, 1);
            new DateController(tv_search_hotel_leaveDate, leaveTime, leaveDateEntity);
            mApplicationBranozoOnline.locationCity = tv_search_hotel_city;
            citys = CommonBC.getCityFromJson("hotelcityjs.json",mContext, Constants.City_Hotel);
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search_hotel_city:
                    // The result comes back under ACTIVITY_RETURN_HOTEL_CITY_CODE_RESULT with both
                    // a city name and a city code.
                    Intent hotelCityIntent = new Intent(mContext, CityViewActivity.class);
                    hotelCityIntent.putExtra(ArgKeys.CITY_INFOS, citys);
                    hotelCityIntent.putExtra(ArgKeys.HOT_CITY_FILE, "hotcity.json");
                    startActivityForResult(hotelCityIntent, ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE_RESULT);
                    break;
                //日历选择跳转
                case R.id.search_hotel_date_ll:
                    // The calendar receives the current arrival and departure as two
                    // FilterDateEntity items, and its selection is applied in changeDate.
                    Intent leaveIntent = new Intent(mContext, NewClendarActivity.class);
                    List<FilterDateEntity> listDates = getFilterDateEntities();
                    leaveIntent.putExtra(ArgKeys.HOTEL_DATE_FILTER, (Serializable) listDates);
                    startActivityForResult(leaveIntent, ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT);
                    break;
                case R.id.tv_seacr_hotel_price:
                    // The chosen band returns under ACTIVITY_RETURN_RESULT and is applied in
                    // priceFilter.
                    Intent priceFilterIntent = new Intent(mContext, HotelPriceListActivity.class);
                    priceFilterIntent.putExtra(ArgKeys.HOTEL_PRICE_TYPE, priceType);
                    startActivityForResult(priceFilterIntent, ArgKeys.ACTIVITY_RETURN_RESULT);
                    break;
                case R.id.btn_search_hotel:
                    // An empty city stops the search with a toast before the network is even
                    // checked.
                    if (TextUtils.isEmpty(tv_search_hotel_city.getText().toString())) {
                        ToastUtil.show("入住城市还没有哦");
                        break;
                    }
                    if (checkNetConnection()) {
                        // Refreshes cityCode from the stored location before it is copied into the
                        // request.
                        setDefaultCity();
                        Intent hotelListIntent = new Intent(mContext, HotelListViewActivity.class);
                        HotelSearchResultEntity.HotelSearchResultRequestBody requestBody = new HotelSearchResultEntity.HotelSearchResultRequestBody();
                        String keyword = tv_search_hotel_location.getText().toString();

                        // Empty bounds become a range of 1 to 9999. For example, band 2 gives
                        // lowPrice 200 and highPrice 300. A non-empty value must parse as an
                        // integer.
                        requestBody.highPrice = TextUtils.isEmpty(maxPrice) ? 9999 : Integer.parseInt(maxPrice);
                        requestBody.lowPrice = TextUtils.isEmpty(minPrice) ? 1 : Integer.parseInt(minPrice);
                        // Both dates are sent as midnight with a +08:00 offset in ISO 8601 form,
                        // built from the DateEntity parts.
                        requestBody.arrivalDate = arriveDateEntity.year + "-" + Utility.changeDateFormat(arriveDateEntity.month) + "-"
                                + Utility.changeDateFormat(arriveDateEntity.date) + "T00:00:00+08:00";
                        requestBody.departureDate = leaveDateEntity.year + "-" + Utility.changeDateFormat(leaveDateEntity.month)
                                + "-" + Utility.changeDateFormat(leaveDateEntity.date) + "T00:00:00+08:00";
                        requestBody.cityCode = cityCode;
                        // The placeholder written by the reset icon and after a city change
                        // contains 酒店名称, so it goes out as an empty keyword. A location name
                        // chosen on the location screen is sent as shown.
                        requestBody.keyWord = keyword.contains("酒店名称") ? "" : keyword;
                        String homeCity = userInfos.getGlobalString(UserInfos.CurrentCity);
                        String selectedCity = tv_search_hotel_city.getText().toString();
                        // A position is attached only when the selected city text occurs inside
                        // the stored current city. For example, a selection of 北京 matches 北京市. An
                        // empty selection never reaches this point because it was rejected above.
                        if (homeCity.contains(selectedCity)) {
                            // The stored coordinates and radius are parsed only when the position
                            // is sent; a fix writes them together with the current city.
                            BigDecimal longitude = new BigDecimal(userInfos.getGlobalString(UserInfos.UserLongitude));
                            BigDecimal latitude = new BigDecimal(userInfos.getGlobalString(UserInfos.UserLatitude));
                            float radius = Float.parseFloat(userInfos.getGlobalString(UserInfos.UserRadius));
                            HotelSearchResultEntity.Position position = new HotelSearchResultEntity.Position();
                            position.longitude = longitude;
                            position.radius = 99999;
                            position.latitude = latitude;
                            requestBody.position = position;
                        }
                        hotelListIntent.putExtra(ArgKeys.HOTEL_SEARCH_RESULT_REQUEST_BODY, requestBody);
                        // The list screen is started without a result, so this screen keeps its
                        // criteria for another search.
                        startActivity(hotelListIntent);
                    }
                    break;
                case R.id.tv_search_hotel_location:
                    // The location screen receives locationName and the freshly resolved cityCode.
                    // Its pick returns under ACTIVITY_RETURN_HOTEL_LOCATION_RESULT and becomes the
                    // keyword text.
                    if (checkNetConnection()) {
                        setDefaultCity();
                        Intent hotelLocationIntent = new Intent(mContext, HotelLocationActivity.class);
                        hotelLocationIntent.putExtra(ArgKeys.HOTEL_LOCATION_CITY_NAME, locationName);
                        hotelLocationIntent.putExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE, cityCode);
                        startActivityForResult(hotelLocationIntent, ArgKeys.ACTIVITY_RETURN_HOTEL_LOCATION_RESULT);
                    }
                    break;
                case R.id.iv_hotel_location_reset:
                    // Restores the placeholder, which the search sends as no keyword.
                    tv_search_hotel_location.setText("酒店名称，地址等");
                    break;
                case R.id.tv_search_hotel_mylocation:
                    // Hands the base activity's location listener, client, vibrator and
                    // application object to BaiduLocation. onStop later stops mLocationClient.
                    new BaiduLocation(mMyLocationListener, mLocationClient, mVibrator, mContext, mApplicationBranozoOnline,
                            2);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Tries the connection check with Wi-Fi first and falls back to mobile; a toast is shown only
     * when both report no connection.
     */
    private boolean checkNetConnection() {
        boolean net = Utility.isNetConnected(mContext, ConnectivityManager.TYPE_WIFI);
        if (!net) {
            net = Utility.isNetConnected(mContext, ConnectivityManager.TYPE_MOBILE);
        }
        if (!net) {
            ToastUtil.show("网络有问题哦，请检查网络设置吧");
            return false;
        }
        return true;
    }

    /**
     * Builds the calendar input as exactly two entries, arrival first and departure second, both
     * visible and tagged as hotel dates. Each date is formatted as year-month-date with no time
     * part, unlike the request dates.
     */
    private List<FilterDateEntity> getFilterDateEntities() {
        FilterDateEntity filterArrive = new FilterDateEntity();
        filterArrive.date = arriveDateEntity.year + "-" + Utility.changeDateFormat(arriveDateEntity.month) + "-"
                + Utility.changeDateFormat(arriveDateEntity.date);
        filterArrive.type = Constants.Hotel_arrive;
        filterArrive.needShow = true;
        filterArrive.productType = Constants.Hotel;
        FilterDateEntity leaveDateFilter = new FilterDateEntity();
        leaveDateFilter.date = leaveDateEntity.year + "-" + Utility.changeDateFormat(leaveDateEntity.month) + "-"
                + Utility.changeDateFormat(leaveDateEntity.date);
        leaveDateFilter.type = Constants.Hotel_Depart;
        leaveDateFilter.needShow = true;
        leaveDateFilter.productType = Constants.Hotel;
        List<FilterDateEntity> list = new ArrayList<FilterDateEntity>();
        list.add(filterArrive);
        list.add(leaveDateFilter);
        return list;
    }

    @Override
    protected void onStop() {
        // mLocationClient can be null here, so it is checked before stop is called.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is acted on only with ACTIVITY_RETURN_OK_RESULT. Any other result code
        // leaves the current criteria unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ArgKeys.ACTIVITY_RETURN_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            priceFilter(data);
        }
        if (requestCode == ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            changeDate(data);
        }
        if (requestCode == ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            // A new city replaces both the name and the code and resets the keyword to the
            // placeholder, so a location chosen for the previous city is not sent. The name is
            // also stored as UserLocation, which setDefaultCity reads before the next search.
            tv_search_hotel_city.setText(data.getStringExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME));
            cityCode = data.getStringExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE);
            Log.e("cityCode", cityCode);
            tv_search_hotel_location.setText("酒店名称，地址等");
            mApplicationBranozoOnline.userInfos.putString(UserInfos.UserLocation, data.getStringExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME));
        }
        if (requestCode == ArgKeys.ACTIVITY_RETURN_HOTEL_LOCATION_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            // The chosen location name becomes the keyword that the search button sends.
            String name = data.getStringExtra(ArgKeys.HOTEL_LOCATION_SELECTED);
            tv_search_hotel_location.setText(name);
        }
    }

    @SuppressWarnings("unchecked")
    private void changeDate(Intent data) {
        // The calendar returns its picks as a serialized list, and DateFilterController updates
        // both date views and the two DateEntity objects from it.
        List<FilterDateEntity> selectedDates = (List<FilterDateEntity>) data.getSerializableExtra(ArgKeys.FILTER_SELECTED_DATE);
        new DateFilterController(tv_search_hotel_arriveDate, tv_search_hotel_leaveDate, selectedDates, arriveDateEntity,
                leaveDateEntity);
    }

    private void priceFilter(Intent data) {
        // Maps bands 1 to 4 to fixed ranges; for example, band 3 gives minPrice 300 and maxPrice
        // 500. Band 0 clears both bounds and shows 不限. Any other value still updates priceType but
        // leaves the bounds and the label unchanged.
        int filterType = data.getIntExtra(ArgKeys.HOTEL_PRICE_FILTER, 0);
        priceType = filterType;
        if (filterType == 0) {
            maxPrice = "";
            minPrice = "";
            tv_search_hotel_price.setText("不限");
        }
        if (filterType == 1) {
            maxPrice = "200";
            minPrice = "100";
            tv_search_hotel_price.setText("100~200");
        }
        if (filterType == 2) {
            maxPrice = "300";
            minPrice = "200";
            tv_search_hotel_price.setText("200~300");
        }
        if (filterType == 3) {
            maxPrice = "500";
            minPrice = "300";
            tv_search_hotel_price.setText("300~500");
        }
        if (filterType == 4) {
            maxPrice = "9999";
            minPrice = "500";
            tv_search_hotel_price.setText("500~9999");
        }
    }

}
