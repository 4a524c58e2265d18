/*
 * Shows a screen of category labels for finding places nearby and turns a tap on any of them into
 * a search on the results screen. onCreate looks up every label, registers this activity as their
 * shared click listener, and then reads the start point and current city from the launching
 * intent. onClick matches the tapped view's id, uses that label's visible text as the search
 * keyword, and picks a category constant. doSearchQuery then passes the keyword, the category, and
 * the stored start point and city to NearBySearchResultActivity. The view lookup has to run before
 * listener registration, because the listeners are set on the fields the lookup fills.
 */
package com.branozo.online.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.NavigationPoi;

/**
 * One onClick method serves every label, so adding a label means touching the field list,
 * initialController, initialEvent and onClick.
 */
public class NearByActivity extends BranozoBaseActivity implements OnClickListener {

	/**
	 * Each label is both the tap target and the source of its own search keyword, so its displayed
	 * text is what gets searched.
	 */
	private TextView tv_navigation_find_hospital;
	private TextView tv_navigation_find_drugstore;
	private TextView tv_navigation_find_toilet;
	private TextView tv_navigation_find_message_store;
	private TextView tv_navigation_find_museum;
	private TextView tv_navigation_find_play_area;
	private TextView tv_navigation_find_market;
	private TextView tv_navigation_find_supper_market;
	private TextView tv_navigation_find_atm;
	private TextView tv_navigation_find_supper_bank;
	private TextView tv_navigation_group_buy;
	private TextView tv_navigation_discount;
	private TextView tv_navigation_taxi;
	private TextView tv_navigation_drive_replace;
	private TextView tv_navigation_find_food;
	private TextView tv_navigation_find_food_group;
	private TextView tv_navigation_find_bus_station;
	private TextView tv_navigation_find_subway_station;
	private TextView tv_navigation_find_parking;
	private TextView tv_navigation_find_oil;
	private TextView tv_navigation_find_train_ticket;
	private TextView tv_navigation_find_flight_ticket;
	private TextView tv_navigation_find_movie;
	private TextView tv_navigation_find_drink;
	private TextView tv_navigation_find_ktv;
	private TextView tv_navigation_find_night;
	private TextView tv_navigation_find_net;
	private TextView tv_navigation_find_foot_reset;
	private TextView tv_navigation_find_play_card;
	private TextView tv_navigation_find_bathroom;
	private TextView tv_navigation_trip;
	private TextView tv_navigation_find_park;

	/**
	 * Copied unchanged from the incoming intent and forwarded under the same key; the results
	 * screen splits it on "-" into two numbers.
	 */
	private String startPoint;
	/**
	 * Read under the current-city key but forwarded under the search-city key, so the results
	 * screen sees it as the area to search.
	 */
	private String destinationCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_by);
		setActionBarTitle("附近发现");
		// Must come before initialEvent; otherwise every label field is still null and registering
		// the listeners throws a NullPointerException.
		initialController();
		initialEvent();
		// Each extra is read once here; a missing extra leaves its field null, and the null is
		// forwarded as-is on every search.
		setDefaultValue();
	}

	/**
	 * Registers this activity for all 32 labels; a label left out here never reaches onClick, even
	 * if onClick has a branch for it.
	 */
	private void initialEvent() {
		tv_navigation_find_hospital.setOnClickListener(this);
		tv_navigation_find_drugstore.setOnClickListener(this);
		tv_navigation_find_toilet.setOnClickListener(this);
		tv_navigation_find_message_store.setOnClickListener(this);
		tv_navigation_find_museum.setOnClickListener(this);
		tv_navigation_find_play_area.setOnClickListener(this);
		tv_navigation_find_market.setOnClickListener(this);
		tv_navigation_find_supper_market.setOnClickListener(this);
		tv_navigation_find_atm.setOnClickListener(this);
		tv_navigation_find_supper_bank.setOnClickListener(this);
		tv_navigation_group_buy.setOnClickListener(this);
		tv_navigation_discount.setOnClickListener(this);
		tv_navigation_taxi.setOnClickListener(this);
		tv_navigation_drive_replace.setOnClickListener(this);
		tv_navigation_find_food.setOnClickListener(this);
		tv_navigation_find_food_group.setOnClickListener(this);
		tv_navigation_find_bus_station.setOnClickListener(this);
		tv_navigation_find_subway_station.setOnClickListener(this);
		tv_navigation_find_parking.setOnClickListener(this);
		tv_navigation_find_oil.setOnClickListener(this);
		tv_navigation_find_train_ticket.setOnClickListener(this);
		tv_navigation_find_flight_ticket.setOnClickListener(this);
		tv_navigation_find_movie.setOnClickListener(this);
		tv_navigation_find_drink.setOnClickListener(this);
		tv_navigation_find_ktv.setOnClickListener(this);
		tv_navigation_find_night.setOnClickListener(this);
		tv_navigation_find_net.setOnClickListener(this);
		tv_navigation_find_foot_reset.setOnClickListener(this);
		tv_navigation_find_play_card.setOnClickListener(this);
		tv_navigation_find_bathroom.setOnClickListener(this);
		tv_navigation_trip.setOnClickListener(this);
		tv_navigation_find_park.setOnClickListener(this);
	}

	/**
	 * Each cast assumes the layout declares the id as a TextView. An id that is missing from
	 * activity_near_by gives null here and fails later in initialEvent.
	 */
	private void initialController() {
		tv_navigation_find_hospital = (TextView) findViewById(R.id.tv_navigation_find_hospital);
		tv_navigation_find_drugstore = (TextView) findViewById(R.id.tv_navigation_find_drugstore);
		tv_navigation_find_toilet = (TextView) findViewById(R.id.tv_navigation_find_toilet);
		tv_navigation_find_message_store = (TextView) findViewById(R.id.tv_navigation_find_message_store);
		tv_navigation_find_museum = (TextView) findViewById(R.id.tv_navigation_find_museum);
		tv_navigation_find_play_area = (TextView) findViewById(R.id.tv_navigation_find_play_area);
		tv_navigation_find_market = (TextView) findViewById(R.id.tv_navigation_find_market);
		tv_navigation_find_supper_market = (TextView) findViewById(R.id.tv_navigation_find_supper_market);
		tv_navigation_find_atm = (TextView) findViewById(R.id.tv_navigation_find_atm);
		tv_navigation_find_supper_bank = (TextView) findViewById(R.id.tv_navigation_find_supper_bank);
		tv_navigation_group_buy = (TextView) findViewById(R.id.tv_navigation_group_buy);
		tv_navigation_discount = (TextView) findViewById(R.id.tv_navigation_discount);
		tv_navigation_taxi = (TextView) findViewById(R.id.tv_navigation_taxi);
		tv_navigation_drive_replace = (TextView) findViewById(R.id.tv_navigation_drive_replace);
		tv_navigation_find_food = (TextView) findViewById(R.id.tv_navigation_find_food);
		tv_navigation_find_food_group = (TextView) findViewById(R.id.tv_navigation_find_food_group);
		tv_navigation_find_bus_station = (TextView) findViewById(R.id.tv_navigation_find_bus_station);
		tv_navigation_find_subway_station = (TextView) findViewById(R.id.tv_navigation_find_subway_station);
		tv_navigation_find_parking = (TextView) findViewById(R.id.tv_navigation_find_parking);
		tv_navigation_find_oil = (TextView) findViewById(R.id.tv_navigation_find_oil);
		tv_navigation_find_train_ticket = (TextView) findViewById(R.id.tv_navigation_find_train_ticket);
		tv_navigation_find_flight_ticket = (TextView) findViewById(R.id.tv_navigation_find_flight_ticket);
		tv_navigation_find_movie = (TextView) findViewById(R.id.tv_navigation_find_movie);
		tv_navigation_find_drink = (TextView) findViewById(R.id.tv_navigation_find_drink);
		tv_navigation_find_ktv = (TextView) findViewById(R.id.tv_navigation_find_ktv);
		tv_navigation_find_night = (TextView) findViewById(R.id.tv_navigation_find_night);
		tv_navigation_find_net = (TextView) findViewById(R.id.tv_navigation_find_net);
		tv_navigation_find_foot_reset = (TextView) findViewById(R.id.tv_navigation_find_foot_reset);
		tv_navigation_find_play_card = (TextView) findViewById(R.id.tv_navigation_find_play_card);
		tv_navigation_find_bathroom = (TextView) findViewById(R.id.tv_navigation_find_bathroom);
		tv_navigation_trip = (TextView) findViewById(R.id.tv_navigation_trip);
		tv_navigation_find_park = (TextView) findViewById(R.id.tv_navigation_find_park);
	}

	/**
	 * getIntent returns the intent that started this activity, so these values stay fixed for the
	 * life of the screen.
	 */
	private void setDefaultValue() {
		startPoint = getIntent().getStringExtra(ArgKeys.NAVIGATION_AMAP_START_POINT);
		destinationCity = getIntent().getStringExtra(ArgKeys.NAVIGATION_LOCATION_CURRENT_CITY);
	}
	
	/**
	 * Builds an explicit intent for the results screen with four extras: start point, keyword,
	 * category and city. The receiver reads all four under the same ArgKeys names, so a key
	 * renamed here must be renamed there too.
	 */
	protected void doSearchQuery(String keyword, String searchType) {
		Intent nearBySearchResultIntent = new Intent(mContext, NearBySearchResultActivity.class);
		nearBySearchResultIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT, startPoint);
		nearBySearchResultIntent.putExtra(ArgKeys.NAVIGATION_POI_SEARCH_KEYWORD, keyword);
		nearBySearchResultIntent.putExtra(ArgKeys.NAVIGATION_POI_SEARCH_TYPE, searchType);
		nearBySearchResultIntent.putExtra(ArgKeys.NAVIGATION_POI_SEARCH_CITY, destinationCity);
		startActivity(nearBySearchResultIntent);
	}

	/**
	 * Each branch compares against a distinct generated id, so at most one branch runs per tap
	 * even though they are separate ifs. For example, tapping the hospital label reads that
	 * label's text and searches with NavigationPoi.HealthService.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_navigation_find_hospital) {
			String keyword = tv_navigation_find_hospital.getText().toString();
			doSearchQuery(keyword, NavigationPoi.HealthService);
		}
		// Several labels share one category: hospital and drugstore both send HealthService, so
		// only the keyword tells the two searches apart.
		if (v.getId() == R.id.tv_navigation_find_drugstore) {
			String keyword = tv_navigation_find_drugstore.getText().toString();
			doSearchQuery(keyword, NavigationPoi.HealthService);
		}
		if (v.getId() == R.id.tv_navigation_find_toilet) {
			String keyword = tv_navigation_find_toilet.getText().toString();
			doSearchQuery(keyword, NavigationPoi.PublicService);
		}
		if (v.getId() == R.id.tv_navigation_find_message_store) {
			String keyword = tv_navigation_find_message_store.getText().toString();
			doSearchQuery(keyword, NavigationPoi.LiveService);
		}
		if (v.getId() == R.id.tv_navigation_find_museum) {
			String keyword = tv_navigation_find_museum.getText().toString();
			doSearchQuery(keyword, NavigationPoi.CultureService);
		}
		if (v.getId() == R.id.tv_navigation_find_play_area) {
			String keyword = tv_navigation_find_play_area.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TripService);
		}
		if (v.getId() == R.id.tv_navigation_find_market) {
			String keyword = tv_navigation_find_market.getText().toString();
			doSearchQuery(keyword, NavigationPoi.ShoppingService);
		}
		if (v.getId() == R.id.tv_navigation_find_supper_market) {
			String keyword = tv_navigation_find_supper_market.getText().toString();
			doSearchQuery(keyword, NavigationPoi.ShoppingService);
		}
		if (v.getId() == R.id.tv_navigation_find_atm) {
			String keyword = tv_navigation_find_atm.getText().toString();
			doSearchQuery(keyword, NavigationPoi.FinancialService);
		}
		if (v.getId() == R.id.tv_navigation_find_supper_bank) {
			String keyword = tv_navigation_find_supper_bank.getText().toString();
			doSearchQuery(keyword, NavigationPoi.FinancialService);
		}
		// The group-buy label searches with the same category as the ATM and bank labels above it.
		if (v.getId() == R.id.tv_navigation_group_buy) {
			String keyword = tv_navigation_group_buy.getText().toString();
			doSearchQuery(keyword, NavigationPoi.FinancialService);
		}
		if (v.getId() == R.id.tv_navigation_discount) {

		}
		if (v.getId() == R.id.tv_navigation_taxi) {

		}
		if (v.getId() == R.id.tv_navigation_drive_replace) {

		}
		// Both food labels use FoodService; their keywords come from their own label texts.
		if (v.getId() == R.id.tv_navigation_find_food) {
			String keyword = tv_navigation_find_food.getText().toString();
			doSearchQuery(keyword, NavigationPoi.FoodService);
		}
		if (v.getId() == R.id.tv_navigation_find_food_group) {
			String keyword = tv_navigation_find_food_group.getText().toString();
			doSearchQuery(keyword, NavigationPoi.FoodService);
		}
		// The six transport-related labels, from bus station through flight ticket, all send
		// TrafficService and differ only by keyword.
		if (v.getId() == R.id.tv_navigation_find_bus_station) {
			String keyword = tv_navigation_find_bus_station.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		if (v.getId() == R.id.tv_navigation_find_subway_station) {
			String keyword = tv_navigation_find_subway_station.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		if (v.getId() == R.id.tv_navigation_find_parking) {
			String keyword = tv_navigation_find_parking.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		if (v.getId() == R.id.tv_navigation_find_oil) {
			String keyword = tv_navigation_find_oil.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		if (v.getId() == R.id.tv_navigation_find_train_ticket) {
			String keyword = tv_navigation_find_train_ticket.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		if (v.getId() == R.id.tv_navigation_find_flight_ticket) {
			String keyword = tv_navigation_find_flight_ticket.getText().toString();
			doSearchQuery(keyword, NavigationPoi.TrafficService);
		}
		// The movie, drink and KTV labels all search under SportService.
		if (v.getId() == R.id.tv_navigation_find_movie) {
			String keyword = tv_navigation_find_movie.getText().toString();
			doSearchQuery(keyword, NavigationPoi.SportService);
		}
		if (v.getId() == R.id.tv_navigation_find_drink) {
			String keyword = tv_navigation_find_drink.getText().toString();
			doSearchQuery(keyword, NavigationPoi.SportService);
		}
		if (v.getId() == R.id.tv_navigation_find_ktv) {
			String keyword = tv_navigation_find_ktv.getText().toString();
			doSearchQuery(keyword, NavigationPoi.SportService);
		}
		// From here to the end, every label sends an empty category string, leaving its label text
		// as the only thing that sets the search apart.
		if (v.getId() == R.id.tv_navigation_find_night) {
			String keyword = tv_navigation_find_night.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_find_net) {
			String keyword = tv_navigation_find_net.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_find_foot_reset) {
			String keyword = tv_navigation_find_foot_reset.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_find_play_card) {
			String keyword = tv_navigation_find_play_card.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_find_bathroom) {
			String keyword = tv_navigation_find_bathroom.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_trip) {
			String keyword = tv_navigation_trip.getText().toString();
			doSearchQuery(keyword, "");
		}
		if (v.getId() == R.id.tv_navigation_find_park) {
			String keyword = tv_navigation_find_park.getText().toString();
			doSearchQuery(keyword, "");
		}
	}

}
