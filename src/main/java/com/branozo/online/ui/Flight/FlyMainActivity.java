/*
 * Drives a domestic flight search form: the user picks departure and destination cities through
 * CityViewActivity, picks dates through NewClendarActivity, and toggles between one-way and
 * round-trip tabs. The search button then packs the cities and dates into a FlySearchRequestBody
 * and opens FlyListActivity. Picker results come back through onActivityResult, which updates the
 * labels and the paired city codes or date entities. The application-wide flight_type is set in
 * onCreate and by the tab clicks, and the search reads it to decide whether a return date is sent.
 * needRound is kept in step with it and drives the visibility of the return fields.
 */
package com.branozo.online.ui.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.ui.common.CityViewActivity;
import com.branozo.online.ui.common.DateController;
import com.branozo.online.ui.common.DateFilterController;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.clendar.NewClendarActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener; every view wired in initialEvent is dispatched by id in onClick.
 */
public class FlyMainActivity extends BranozoBaseActivity implements OnClickListener {

    private TextView tv_fly_depart_city;
    private TextView tv_fly_destination_city;
    private TextView tv_fly_start_date;
    private TextView tv_fly_return_date;
    private TextView tv_fly_days;
    private TextView tv_fly_search_btn;

    private TextView tv_fly_tab_one_way;
    private TextView tv_fly_tab_round_way;

    private LinearLayout ll_fly_date_filter;
    private ImageView iv_fly_change_city;

    /**
     * Holds the latest destination-side animation built by changeCity; the city swap runs in its
     * end listener.
     */
    private TranslateAnimation translateAnimationToDepart;


    private DateEntity departDateEntity;
    private DateEntity roundDateEntity;

    /**
     * Asset file read by CommonBC.getCityFromJson to build the city list that is handed to the
     * city picker.
     */
    private String fileName = "airport_city.json";


    /**
     * Each default code pairs with the default name below; onActivityResult and the swap listener
     * always change a code together with its label, and the codes are what the search request
     * sends.
     */
    private String departCityCode = "SHA";
    private String destinationCityCode = "XIY";

    private String departCity = "上海";
    private String destinationCity = "西安";

    private Citys citys;

    /**
     * Starts false, so the first setRoundTrip call hides the return fields; only the two tab
     * clicks change it.
     */
    private boolean needRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_main);

        setActionBarTitle("国内机票");
        initialController();
        initialEvent();
        setDefaultValue();
        // Resets the app-wide trip type to one-way to match needRound's initial false; the search
        // button checks this value, not needRound.
        ApplicationBranozoOnline.getInstance().flight_type = Constants.TripType_OW;

    }

    private void setDefaultValue() {

        departDateEntity = new DateEntity();
        roundDateEntity = new DateEntity();

        Calendar c = Calendar.getInstance();
        //出发时间设置默认为今天，返回时间为三天后
        new DateController(tv_fly_start_date, c, departDateEntity);
        // The return entity is seeded three days after departure, which matches the "3天" label set
        // next.
        Calendar leaveTime = Utility.addDate(c, 3);
        new DateController(tv_fly_return_date, leaveTime, roundDateEntity);

        tv_fly_days.setText("3天");
        // With needRound still false this takes the hide branch, collapsing the return date and
        // day-count views.
        setRoundTrip();
        // Loads the flight city list and airport names from asset JSON files before any picker can
        // be opened.
        citys = CommonBC.getCityFromJson(fileName, mContext, Constants.City_Flight);
        String airportFile = "airport_name.json";
        CommonBC.getAirportName(airportFile, mContext);

    }

    private void initialEvent() {
        tv_fly_depart_city.setOnClickListener(this);
        tv_fly_destination_city.setOnClickListener(this);
        tv_fly_start_date.setOnClickListener(this);
        tv_fly_days.setOnClickListener(this);
        tv_fly_return_date.setOnClickListener(this);
        tv_fly_tab_one_way.setOnClickListener(this);
        tv_fly_tab_round_way.setOnClickListener(this);
        iv_fly_change_city.setOnClickListener(this);
        ll_fly_date_filter.setOnClickListener(this);
        tv_fly_search_btn.setOnClickListener(this);
    }

    private void initialController() {
        tv_fly_depart_city = (TextView) findViewById(R.id.tv_fly_depart_city);
        tv_fly_destination_city = (TextView) findViewById(R.id.tv_fly_destination_city);
        tv_fly_start_date = (TextView) findViewById(R.id.tv_fly_start_date);
        tv_fly_days = (TextView) findViewById(R.id.tv_fly_days);
        tv_fly_return_date = (TextView) findViewById(R.id.tv_fly_return_date);
        tv_fly_tab_one_way = (TextView) findViewById(R.id.tv_fly_tab_one_way);
        tv_fly_tab_round_way = (TextView) findViewById(R.id.tv_fly_tab_round_way);
        iv_fly_change_city = (ImageView) findViewById(R.id.iv_fly_change_city);
        ll_fly_date_filter = (LinearLayout) findViewById(R.id.ll_fly_date_filter);
        tv_fly_search_btn = (TextView) findViewById(R.id.tv_fly_search_btn);

    }

    @Override
    public void onClick(View v) {
        // Each branch tests a different view id, so one click runs only the branch for the view
        // that was tapped.
        if (v.getId() == R.id.tv_fly_depart_city) {
            Intent i = new Intent(mContext, CityViewActivity.class);
            i.putExtra(ArgKeys.CITY_INFOS, citys);
            i.putExtra(ArgKeys.HOT_CITY_FILE, "flight_hot_city.json");
            i.putExtra(ArgKeys.PRODUCT_TYPE, Constants.City_Flight);
            // The chosen city comes back in onActivityResult under FLY_DEPAERT_CITY_RETURN.
            startActivityForResult(i, ArgKeys.FLY_DEPAERT_CITY_RETURN);
        }
        if (v.getId() == R.id.tv_fly_destination_city) {
            Intent i = new Intent(mContext, CityViewActivity.class);
            i.putExtra(ArgKeys.CITY_INFOS, citys);
            i.putExtra(ArgKeys.HOT_CITY_FILE, "flight_hot_city.json");
            // The chosen city comes back under FLY_DESTINATION_CITY_RETURN.
            startActivityForResult(i, ArgKeys.FLY_DESTINATION_CITY_RETURN);
            StatService.onEvent(mContext, "fly_destination_city", "到港城市", 1);
        }

        if (v.getId() == R.id.iv_fly_change_city) {
            changeCity();
        }

        // Both date fields open the same calendar, which receives the current dates and needRound
        // as a filter list; changeDate handles the result.
        if (v.getId() == R.id.tv_fly_start_date || v.getId() == R.id.tv_fly_return_date) {
            Intent i = new Intent(mContext, NewClendarActivity.class);
            List<FilterDateEntity> listDates = getFilterDateEntities();
            // The cast is needed because putExtra takes a Serializable, and the List interface
            // does not extend it.
            i.putExtra(ArgKeys.FILTER_FLY_DATE, (Serializable) listDates);
            startActivityForResult(i, ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT);
        }

        if (v.getId() == R.id.tv_fly_tab_one_way) {
            // needRound is cleared before setRoundTrip so that it takes the hide branch; the
            // colour swap highlights the selected tab.
            needRound = false;
            setRoundTrip();
            tv_fly_tab_round_way.setTextColor(getResources().getColor(R.color.text_black));
            tv_fly_tab_one_way.setTextColor(getResources().getColor(R.color.main_color));
            ApplicationBranozoOnline.getInstance().flight_type = Constants.TripType_OW;
            StatService.onEvent(mContext, "inside_one_way", "国内机票单程", 1);
        }
        if (v.getId() == R.id.tv_fly_tab_round_way) {
            // setRoundTrip recomputes the return date as departure plus three days, overwriting
            // any return date picked earlier.
            needRound = true;
            setRoundTrip();
            ApplicationBranozoOnline.getInstance().flight_type = Constants.TripType_RT;
            tv_fly_tab_round_way.setTextColor(getResources().getColor(R.color.main_color));
            tv_fly_tab_one_way.setTextColor(getResources().getColor(R.color.text_black));
            StatService.onEvent(mContext, "inside_round_way", "国内机票往返程", 1);
        }
        if (v.getId() == R.id.tv_fly_search_btn) {
            StatService.onEvent(mContext, "inside_flight_search", "机票查询", 1);
            ApplicationBranozoOnline.getInstance().flight_page_title = "";
            FlySearchEntity.FlySearchRequestBody flySearchRequestBody = new FlySearchEntity.FlySearchRequestBody();
            // The date is assembled as year-month-day with dashes, and the month and day pass
            // through Utility.changeDateFormat.
            flySearchRequestBody.depDate = departDateEntity.year + "-" + Utility.changeDateFormat(departDateEntity.month) + "-" + Utility.changeDateFormat(departDateEntity.date);
            // One-way searches send an empty return date; the choice follows the app-wide
            // flight_type.
            if (ApplicationBranozoOnline.getInstance().flight_type.equals(Constants.TripType_OW)) {
                flySearchRequestBody.retDate = "";
            } else {
                flySearchRequestBody.retDate = roundDateEntity.year + "-" + Utility.changeDateFormat(roundDateEntity.month) + "-" + Utility.changeDateFormat(roundDateEntity.date);
            }
            flySearchRequestBody.dstCity = destinationCityCode;
            flySearchRequestBody.engine = Constants.Fly_Search_Engine_51_book;
            flySearchRequestBody.orgCity = departCityCode;
            flySearchRequestBody.svcClass = Constants.Fly_Service_Class;
            flySearchRequestBody.deviceId = AppServerConfig.CLIENTINFO_DEVICEID;

            Intent i = new Intent(mContext, FlyListActivity.class);
            i.putExtra(ArgKeys.FLY_SEARCH_PARAM, flySearchRequestBody);
            // The list page title is built from the current city labels, for example "上海 - 西安"
            // with the defaults.
            i.putExtra(ArgKeys.FLY_CITY_CITY, tv_fly_depart_city.getText().toString() + " - " + tv_fly_destination_city.getText().toString());
            i.putExtra(ArgKeys.FLY_NEED_ROUND, needRound);
            // The round date is attached even for one-way searches; FLY_NEED_ROUND tells the
            // receiver whether it applies.
            i.putExtra(ArgKeys.FLY_ROUND_DATE, roundDateEntity);

            // Starts fresh travel state for a new search: not returning from a back view, with
            // empty product, price and token lists.
            FlyTravelInfo flyTravelInfo = new FlyTravelInfo();
            flyTravelInfo.isFromBackView = false;
            flyTravelInfo.products = new ArrayList<>();
            flyTravelInfo.prices = new ArrayList<>();
            flyTravelInfo.tokens = new ArrayList<>();
            i.putExtra(ArgKeys.FLY_TRAVEL_INFO, flyTravelInfo);
            startActivity(i);
        }
    }


    private void setRoundTrip() {
        // On round trip the return fields are shown and reset to exactly three days after
        // departure.
        if (needRound) {
            tv_fly_days.setVisibility(View.VISIBLE);
            tv_fly_return_date.setVisibility(View.VISIBLE);

            // The return date is derived by adding 3 to the day before parsing. For example, a
            // departure on month 5, day 10 builds day 13, and the parsed Calendar gives month 5,
            // day 13.
            String departDate = departDateEntity.year + "-" + Utility.changeDateFormat(departDateEntity.month) + "-" + Utility.changeDateFormat(
                    departDateEntity.date + 3);
            Calendar roundCalendar = Utility.StringToDate(departDate + " 00:00:00");

            // Calendar.MONTH is zero-based, so 1 is added to get the month number that DateEntity
            // holds elsewhere.
            roundDateEntity.month = roundCalendar.get(Calendar.MONTH) + 1;
            roundDateEntity.date = roundCalendar.get(Calendar.DATE);
            roundDateEntity.year = roundCalendar.get(Calendar.YEAR);


            // The gap is fixed at three days here, so the label is reset to match.
            tv_fly_days.setText("3天");
            tv_fly_return_date.setText(Utility.changeDateFormat(roundDateEntity.month) + "月" + Utility.changeDateFormat(roundDateEntity.date) + "日");

            // A positive distance slides the views in from the right; the else branch passes a
            // negative one to slide them out.
            moveRoundDate(2);
        } else {
            moveRoundDate(-2f);
            tv_fly_days.setVisibility(View.GONE);
            tv_fly_return_date.setVisibility(View.GONE);
        }

    }

    private List<FilterDateEntity> getFilterDateEntities() {
        return FlyBusessCompent.getFilterDateEntities(departDateEntity,
                roundDateEntity, needRound, false);
    }


    /**
     * @param round_distance 2       传入参数移动多少距离
     */
    private void moveRoundDate(float round_distance) {
        TranslateAnimation translateAnimationToFlyDays;
        // Offsets are fractions of each view's own width. A positive value starts the view that
        // far right and ends it in place. A negative value starts in place and ends to the right:
        // with -2 the day label moves 2 widths and the return date moves 4.
        if (round_distance < 0) {
            translateAnimationToFlyDays = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -round_distance,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimationToFlyDays = new TranslateAnimation(Animation.RELATIVE_TO_SELF, round_distance, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimationToFlyDays.setDuration(1000);
        // The true flag makes the set's children share the set's interpolator.
        AnimationSet animationSetToDestination = new AnimationSet(true);
        animationSetToDestination.addAnimation(translateAnimationToFlyDays);
        tv_fly_days.startAnimation(animationSetToDestination);


        TranslateAnimation translateAnimationToRound;
        if (round_distance < 0) {
            translateAnimationToRound = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -(round_distance * 2),
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimationToRound = new TranslateAnimation(Animation.RELATIVE_TO_SELF, round_distance, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimationToRound.setDuration(1000);
        AnimationSet animationSetToRound = new AnimationSet(true);
        animationSetToRound.addAnimation(translateAnimationToRound);
        tv_fly_return_date.startAnimation(animationSetToRound);


    }

    private void changeCity() {
        // The departure label slides two of its own widths right while the destination slides two
        // widths left, so the two appear to trade places over one second.
        TranslateAnimation translateAnimationToDestination = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationToDestination.setDuration(1000);
        AnimationSet animationSetToDestination = new AnimationSet(true);
        animationSetToDestination.addAnimation(translateAnimationToDestination);
        tv_fly_depart_city.startAnimation(animationSetToDestination);
        translateAnimationToDepart = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationToDepart.setDuration(1000);
        AnimationSet animationSetToDepart = new AnimationSet(true);
        animationSetToDepart.addAnimation(translateAnimationToDepart);
        tv_fly_destination_city.startAnimation(animationSetToDepart);
        // The texts and codes are swapped only when the destination animation ends, so until then
        // the fields still hold the old cities.
        translateAnimationToDepart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The names are read from the labels before swapping, so any city chosen in a
                // picker is the one that moves.
                departCity = tv_fly_depart_city.getText().toString();
                destinationCity = tv_fly_destination_city.getText().toString();
                tv_fly_depart_city.setText(destinationCity);
                tv_fly_destination_city.setText(departCity);
                // Swaps the codes through a temporary so each code keeps following its label.
                String cityCode = destinationCityCode;
                destinationCityCode = departCityCode;
                departCityCode = cityCode;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires ACTIVITY_RETURN_OK_RESULT; any other result code leaves the cities
        // and dates unchanged.
        if (requestCode == ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT
                && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            changeDate(data);
        }

        if (requestCode == ArgKeys.FLY_DEPAERT_CITY_RETURN && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            // The picker returns the city name under the ACTIVITY_RETURN_HOTEL_CITY_NAME key.
            departCity = data.getStringExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME);
            tv_fly_depart_city.setText(departCity);
            // The code is looked up from the returned display name by
            // FlyBusessCompent.getCityCode.
            departCityCode = FlyBusessCompent.getCityCode(departCity, mContext);
            Log.e("cityCode", departCityCode);
        }

        if (requestCode == ArgKeys.FLY_DESTINATION_CITY_RETURN && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            destinationCity = data.getStringExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME);
            tv_fly_destination_city.setText(destinationCity);
            destinationCityCode = FlyBusessCompent.getCityCode(destinationCity, mContext);
            Log.e("cityCode", destinationCityCode);
        }

    }

    private void changeDate(Intent data) {
        // The unchecked cast assumes the calendar returned a list of FilterDateEntity;
        // DateFilterController then writes the chosen dates into both labels and both entities.
        List<FilterDateEntity> selectedDates = (List<FilterDateEntity>) data
                .getSerializableExtra(ArgKeys.FILTER_SELECTED_DATE);
        new DateFilterController(tv_fly_start_date,
                tv_fly_return_date, selectedDates, departDateEntity, roundDateEntity);

        // Both dates are rebuilt as "year-month-day 00:00:00" strings for Utility.getDiffDays. For
        // example, a departure on month 5, day 10 and a return on month 5, day 13 show "3天".
        String startDay = departDateEntity.year + "-" + departDateEntity.month + "-" + departDateEntity.date + " 00:00:00";
        String aroundDay = roundDateEntity.year + "-" + roundDateEntity.month + "-" + roundDateEntity.date + " 00:00:00";
        long diffDays = Utility.getDiffDays(startDay, aroundDay);
        tv_fly_days.setText(diffDays + "天");
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, FlightCategoryActivity is opened with the
        // front_in/front_out transition.
        super.onBackPressed();
        startIActivity(FlightCategoryActivity.class);
        overridePendingTransition(R.anim.front_in, R.anim.front_out);
    }
}
