/*
 * Offers a choice between international and domestic flights. The international choice records a
 * statistics event and opens a phone dialog rather than a search screen. The domestic choice
 * starts FlyMainActivity.
 */
package com.branozo.online.ui.Flight;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.ui.common.PhoneDialog;

public class FlightCategoryActivity extends BranozoBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_category);
        setActionBarTitle("机票");

	}
	public void internationFlight(View view){
		StatService.onEvent(mContext, "outside_flight_search", "国际机票", 1);
		PhoneDialog phoneDialog = new PhoneDialog(mContext, "4000000000");
		phoneDialog.cancelDialogShow();
	}

	public void insideFlight(View view){
		startIActivity(FlyMainActivity.class);
	}
}
