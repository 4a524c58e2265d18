/*
 * Shows the price options of one searched flight product and starts prebooking from the chosen
 * option. onCreate reads the product, trip info, round-trip date, token and product id from the
 * launching intent. It fills a header with the first flight's times, airports, airline icon and
 * flight number, then hands these values to a FlightPriceAdpater list. The adapter also gets the
 * policy panel and its text views. When the bottom button is pressed, the panel's tag supplies the
 * price, and the activity's state is packed into a BackFlightListSearchEntity for
 * FlyBusessCompent.clickPreButton.
 */
package com.branozo.online.ui.Flight;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.adapater.FlightPriceAdpater;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.ui.Flight.bean.BackFlightListSearchEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.xlistview.XListView;

public class FlightDetailActivity extends BranozoBaseActivity {
	private XListView xlv_flight_detail;
	private LinearLayout ll_flight_detail_police;
	private TextView tv_flight_police_return, tv_flight_police_change,
			tv_flight_police_modify, tv_flight_police_detail_price,
			tv_flight_detail_price_btn;
	private FlightPriceAdpater adpater;
	private View flight_detail_header;
	private FlyTravelInfo flyTravelInfo;
	private FlySearchEntity.Product product;
	private String fly_depart_date;
	private FlySearchEntity.Flight flight;
	private TextView tv_flight_detail_start_time, tv_flight_detail_start_date,
			tv_flight_detail_arrive_time, tv_flight_detail_start_airport,
			tv_flight_detail_arrive_airport, tv_flight_detail_header_food,
			tv_flight_detail_air_info;
	private ImageView iv_flight_detail_header;
	private String token;
	/**
	 * Read from the intent with false as the default, then given to the adapter and copied into
	 * the prebook entity.
	 */
	private boolean needRound;
	private FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody requestBody;
	/**
	 * Set only when the price button is clicked, so it stays null until then.
	 */
	private FlySearchEntity.Price price;
	private DateEntity roundDateEntity;
	/**
	 * Arrival time of the first flight as HH:mm, shared with the adapter and the prebook entity.
	 */
	private String arriveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_detail);
		flyTravelInfo = (FlyTravelInfo) getIntent().getSerializableExtra(
				ArgKeys.FLY_TRAVEL_INFO);
		roundDateEntity = (DateEntity) getIntent().getSerializableExtra(
				ArgKeys.FLY_ROUND_DATE);

		// Order matters here. Views must be found before setDefaultValue writes into them.
		// setDefaultValue must run before initialEvent, because the adapter constructor receives
		// product, token, requestBody, needRound and arriveTime as they are at that moment;
		// swapping the two would hand it nulls and false.
		initialController();
		setDefaultValue();
		initialEvent();

		// 设置标题

		String title = getIntent().getStringExtra(ArgKeys.FLY_CITY_CITY);
		// A non-empty application-wide flight_page_title overrides the city title passed in the
		// intent.
		if (!TextUtils.isEmpty(ApplicationBranozoOnline.getInstance().flight_page_title)) {
			title = ApplicationBranozoOnline.getInstance().flight_page_title;
		}
		setActionBarTitle(title);

	}

	private void initialEvent() {
		adpater = new FlightPriceAdpater(product, mLayoutInflater, mContext,
				ll_flight_detail_police, tv_flight_police_return,
				tv_flight_police_change, tv_flight_police_modify, token,
				tv_flight_police_detail_price, requestBody, needRound,
				flyTravelInfo, mActivity, roundDateEntity, arriveTime);
		xlv_flight_detail.setAdapter(adpater);
		// Tapping the policy panel only hides it; nothing in this class shows it again.
		ll_flight_detail_police.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_flight_detail_police.setVisibility(View.GONE);
			}
		});
		tv_flight_detail_price_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The price comes from the panel's tag, which this class never sets; it is null if
				// no tag was set, and the cast throws if the tag holds another type.
				price = (FlySearchEntity.Price) ll_flight_detail_police.getTag();
				BackFlightListSearchEntity backFlightListSearchEntity = setBackFlightListSearchEntity();
				FlyBusessCompent.clickPreButton(backFlightListSearchEntity,
						mContext, mActivity);
			}
		});
	}

	/**
	 * Copies the field values as they are at call time, so it includes the price the click handler
	 * read just before.
	 */
	private BackFlightListSearchEntity setBackFlightListSearchEntity() {
		BackFlightListSearchEntity backFlightListSearchEntity = new BackFlightListSearchEntity();
		backFlightListSearchEntity.flyTravelInfo = flyTravelInfo;
		backFlightListSearchEntity.needRound = needRound;
		backFlightListSearchEntity.preBookRequestBody = requestBody;
		backFlightListSearchEntity.token = token;
		backFlightListSearchEntity.price = price;
		backFlightListSearchEntity.product = product;
		backFlightListSearchEntity.roundDateEntity = roundDateEntity;
		backFlightListSearchEntity.arriveTime = arriveTime;
		return backFlightListSearchEntity;

	}

	private void initialController() {

		xlv_flight_detail = (XListView) findViewById(R.id.xlv_flight_detail);
		xlv_flight_detail.setPullLoadEnable(false);
		xlv_flight_detail.setPullRefreshEnable(false);
		flight_detail_header = findViewById(R.id.flight_detail_header);

		tv_flight_detail_air_info = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_air_info);
		tv_flight_detail_start_date = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_start_date);
		tv_flight_detail_start_time = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_start_time);
		tv_flight_detail_arrive_time = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_arrive_time);
		tv_flight_detail_start_airport = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_start_airport);
		tv_flight_detail_arrive_airport = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_arrive_airport);
		tv_flight_detail_header_food = (TextView) flight_detail_header
				.findViewById(R.id.tv_flight_detail_header_food);
		iv_flight_detail_header = (ImageView) flight_detail_header
				.findViewById(R.id.iv_flight_detail_header);
		ll_flight_detail_police = (LinearLayout) findViewById(R.id.ll_flight_detail_police);
		tv_flight_police_return = (TextView) findViewById(R.id.tv_flight_police_return);
		tv_flight_police_change = (TextView) findViewById(R.id.tv_flight_police_change);
		tv_flight_police_modify = (TextView) findViewById(R.id.tv_flight_police_modify);
		tv_flight_police_detail_price = (TextView) findViewById(R.id.tv_flight_police_detail_price);
		tv_flight_detail_price_btn = (TextView) findViewById(R.id.tv_flight_detail_price_btn);
	}

	private void setDefaultValue() {
		product = (FlySearchEntity.Product) getIntent().getSerializableExtra(
				ArgKeys.FLY_PRICE_DETAIL);
		needRound=getIntent().getBooleanExtra(ArgKeys.FLY_NEED_ROUND, false);
		// Only the first flight of the product feeds the header, and an empty flights list throws
		// here.
		flight = product.flights.get(0);
		// depTime is expected in a yyyy-MM-dd HH:mm layout: characters 0 to 9 give the date and 11
		// to 15 the time, so a string shorter than 16 characters throws.
		String departTime = flight.depTime.substring(11, 16);
		fly_depart_date = flight.depTime.substring(0, 10);
		tv_flight_detail_start_time.setText(departTime);
		arriveTime=flight.arrTime.substring(11, 16);
		tv_flight_detail_arrive_time.setText(arriveTime);
		String aptCode = flight.arrApt.code;
		String aptName = FlyBusessCompent.getAirportName(aptCode);
		tv_flight_detail_arrive_airport.setText(aptName + " "
				+ flight.arrApt.terminal);
		aptName = FlyBusessCompent.getAirportName(flight.depApt.code);
		tv_flight_detail_start_airport.setText(aptName + " "
				+ flight.depApt.terminal);

		tv_flight_detail_start_date.setText(fly_depart_date);

		// The first two characters of the flight number pick the asset icon, so a flight number
		// AB123 loads icon_AB.png.
		String airlineCode = flight.fn.substring(0, 2);
		Log.e("icon", airlineCode);
		iv_flight_detail_header.setImageBitmap(Utility.getImageFromAssetsFile(
				"icon_" + airlineCode + ".png", mContext));
		token = getIntent().getStringExtra(ArgKeys.FLY_POLICE_TOKEN);
		// The prebook request starts with the token and product id from the intent, and the id
		// falls back to 0 when that extra is missing.
		requestBody = new FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody();
		requestBody.token = token;
		requestBody.productId = getIntent().getIntExtra(
				ArgKeys.FLY_PRODUCT_ID, 0);
		tv_flight_detail_air_info.setText(flight.ticketCarrier.name + " "
				+ flight.fn);

	}
}
