/*
 * Shows the invoice title settings layout with the action bar's up arrow enabled, and has no other
 * behaviour.
 */
package com.branozo.online.ui.usercenter.travellers;

import android.app.Activity;
import android.os.Bundle;

import com.branozo.online.R;

public class InvoiceTitleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_invoice_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
