/*
 * Lets the user pick one of five hotel price ranges (a no-filter row plus four filter rows) and
 * returns the pick to the calling activity. The HOTEL_PRICE_TYPE extra, or 0 when it is absent,
 * decides which row shows its check icon when the screen opens. Tapping a row moves the check to
 * that row, then finishes with the row's index as the result. Each priceTypeN method shows exactly
 * one check icon and hides the other four.
 */
package com.branozo.online.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.utility.ArgKeys;

public class HotelPriceListActivity extends BranozoBaseActivity {

	/** 无筛选 */
	private RelativeLayout ll_without_filter;
	private RelativeLayout ll_filter_1;
	private RelativeLayout ll_filter_2;
	private RelativeLayout ll_filter_3;
	private RelativeLayout ll_filter_4;
	
	/**
	 * Check icons, one per row, in the same order as the row layouts above; at most one is visible
	 * after a priceTypeN call.
	 */
	private ImageView iv_without_filter,iv_filter_1,iv_filter_2,iv_filter_3,iv_filter_4;

	/**
	 * Index 0 to 4 of the row marked on open, where 0 is the no-filter row.
	 */
	private int selectedPriceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_price_list);
		setActionBarTitle("价格范围");
		setActionBarHomeImageView(false, 0);
		
		// A caller that sends no HOTEL_PRICE_TYPE gets the no-filter row checked, because the
		// default here is 0.
		selectedPriceType=getIntent().getIntExtra(ArgKeys.HOTEL_PRICE_TYPE, 0);
		initialController();
		initialEvent();
	}
	private void initialController() {
		ll_without_filter=(RelativeLayout)findViewById(R.id.ll_without_filter);
		ll_filter_1=(RelativeLayout)findViewById(R.id.ll_filter_1);
		ll_filter_2=(RelativeLayout)findViewById(R.id.ll_filter_2);
		ll_filter_3=(RelativeLayout)findViewById(R.id.ll_filter_3);
		ll_filter_4=(RelativeLayout)findViewById(R.id.ll_filter_4);
		
		iv_without_filter=(ImageView)findViewById(R.id.iv_without_filter);
		iv_filter_1=(ImageView)findViewById(R.id.iv_filter_1);
		iv_filter_2=(ImageView)findViewById(R.id.iv_filter_2);
		iv_filter_3=(ImageView)findViewById(R.id.iv_filter_3);
		iv_filter_4=(ImageView)findViewById(R.id.iv_filter_4);
		
		// A value outside 0 to 4 matches none of these branches, so every icon keeps the
		// visibility set in the layout.
		if(selectedPriceType==0){
			priceType0();
		}
		if(selectedPriceType==1){
			priceType1();
		}
		if(selectedPriceType==2){
			priceType2();
		}
		if(selectedPriceType==3){
			priceType3();
		}
		if(selectedPriceType==4){
			priceType4();
		}
		
	}
	/**
	 * Each priceTypeN sets all five icons rather than only the new one, so the result does not
	 * depend on which icon was shown before.
	 */
	private void priceType4() {
		iv_without_filter.setVisibility(View.GONE);
		iv_filter_1.setVisibility(View.GONE);
		iv_filter_2.setVisibility(View.GONE);
		iv_filter_3.setVisibility(View.GONE);
		iv_filter_4.setVisibility(View.VISIBLE);
	}
	private void priceType3() {
		iv_without_filter.setVisibility(View.GONE);
		iv_filter_1.setVisibility(View.GONE);
		iv_filter_2.setVisibility(View.GONE);
		iv_filter_3.setVisibility(View.VISIBLE);
		iv_filter_4.setVisibility(View.GONE);
	}
	private void priceType2() {
		iv_without_filter.setVisibility(View.GONE);
		iv_filter_1.setVisibility(View.GONE);
		iv_filter_2.setVisibility(View.VISIBLE);
		iv_filter_3.setVisibility(View.GONE);
		iv_filter_4.setVisibility(View.GONE);
		
	}
	private void priceType0() {
		iv_without_filter.setVisibility(View.VISIBLE);
		iv_filter_1.setVisibility(View.GONE);
		iv_filter_2.setVisibility(View.GONE);
		iv_filter_3.setVisibility(View.GONE);
		iv_filter_4.setVisibility(View.GONE);
	}
	private void priceType1() {
		iv_without_filter.setVisibility(View.GONE);
		iv_filter_1.setVisibility(View.VISIBLE);
		iv_filter_2.setVisibility(View.GONE);
		iv_filter_3.setVisibility(View.GONE);
		iv_filter_4.setVisibility(View.GONE);
		
	}
	/**
	 * All five rows share one listener, which tells them apart by view id.
	 */
	private void initialEvent() {
		ll_without_filter.setOnClickListener(myListener);
		ll_filter_1.setOnClickListener(myListener);
		ll_filter_2.setOnClickListener(myListener);
		ll_filter_3.setOnClickListener(myListener);
		ll_filter_4.setOnClickListener(myListener);
		
	}
	private android.view.View.OnClickListener myListener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each branch updates the icons and then returns the row's index; tapping ll_filter_3,
			// for example, shows iv_filter_3 and sends back 3.
			if(v.getId()==R.id.ll_without_filter){
				priceType0();
				toHotelSearchActivity(0);
			}
			else if(v.getId()==R.id.ll_filter_1){
				iv_without_filter.setVisibility(View.GONE);
				priceType1();
				toHotelSearchActivity(1);
			}
			else if(v.getId()==R.id.ll_filter_2){
				priceType2();
				toHotelSearchActivity(2);
			}
			else if(v.getId()==R.id.ll_filter_3){
				priceType3();
				toHotelSearchActivity(3);
			}
			else if(v.getId()==R.id.ll_filter_4){
				priceType4();
				toHotelSearchActivity(4);
			}
		}
	};
	

	
	/**传递选中的筛选到HotelSearchActivity*/
	private void toHotelSearchActivity(int filter) {
		// Reuses the intent this activity was started with, so any extras the caller sent come
		// back together with HOTEL_PRICE_FILTER; finish then closes the screen and delivers the
		// result.
		Intent intent=getIntent();
		intent.putExtra(ArgKeys.HOTEL_PRICE_FILTER,filter);
		this.setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
		finish();
	}

}
