/*
 * Shows six certificate types, marks the one the caller passed in, and returns the type the user
 * taps to the calling activity. onCreate reads the current type from the launch intent, binds the
 * six TextViews, highlights the matching one, then makes this activity their click listener. The
 * views must be bound before the highlight and listener steps run. A tap reads the type code from
 * the row's tag and the label from its text, then finishes the activity with both as the result.
 */
package com.branozo.online.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;

public class IdentityTypeActivity extends Activity implements View.OnClickListener {

	/**
	 * The current type code from the caller; it must be present, since setDefaultValue calls
	 * equals on it directly.
	 */
	private String identityType;

	private TextView tv_cert_type_id;

	private TextView tv_cert_type_officer;

	private TextView tv_cert_type_other;

	private TextView tv_cert_type_passport;

	private TextView tv_cert_type_soldier;

	private TextView tv_cert_type_taiwan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_type);
		initialIntentValue();
		initialController();
		setDefaultValue();
		initialEvent();
	}

	/**
	 * Each check is separate rather than else-if, and a code that matches none of the six
	 * constants leaves every row unmarked.
	 */
	private void setDefaultValue() {
		if (identityType.equals(Constants.CertType_Other)) {
			setSelectedIdentity(tv_cert_type_other);
		}
		if (identityType.equals(Constants.CertType_ID)) {
			setSelectedIdentity(tv_cert_type_id);
		}
		if (identityType.equals(Constants.CertType_Passport)) {
			setSelectedIdentity(tv_cert_type_passport);
		}
		if (identityType.equals(Constants.CertType_Officer)) {
			setSelectedIdentity(tv_cert_type_officer);
		}
		if (identityType.equals(Constants.CertType_Soldier)) {
			setSelectedIdentity(tv_cert_type_soldier);
		}
		if (identityType.equals(Constants.CertType_Taiwan)) {
			setSelectedIdentity(tv_cert_type_taiwan);
		}
	}

	/**
	 * setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
	 * uses the bounds already set on the drawable. The mark is never cleared; it is set only once,
	 * before any tap can happen.
	 */
	private void setSelectedIdentity(TextView tv) {
		Drawable drawable = getResources().getDrawable(R.drawable.ic_list_select_active);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
		tv.setTextColor(getResources().getColor(R.color.base_color));
	}

	private void initialController() {
		tv_cert_type_id = (TextView) findViewById(R.id.tv_cert_type_id);
		tv_cert_type_passport = (TextView) findViewById(R.id.tv_cert_type_passport);
		tv_cert_type_officer = (TextView) findViewById(R.id.tv_cert_type_officer);
		tv_cert_type_soldier = (TextView) findViewById(R.id.tv_cert_type_soldier);
		tv_cert_type_taiwan = (TextView) findViewById(R.id.tv_cert_type_taiwan);
		tv_cert_type_other = (TextView) findViewById(R.id.tv_cert_type_other);
	}

	private void initialEvent() {
		tv_cert_type_id.setOnClickListener(this);
		tv_cert_type_passport.setOnClickListener(this);
		tv_cert_type_officer.setOnClickListener(this);
		tv_cert_type_soldier.setOnClickListener(this);
		tv_cert_type_taiwan.setOnClickListener(this);
		tv_cert_type_other.setOnClickListener(this);
	}

	private void initialIntentValue() {
		identityType = getIntent().getStringExtra(ArgKeys.IDENTITY_TYPE);
	}

	/**
	 * Each row's tag holds the type code sent back and its text holds the label, so every row
	 * needs a tag set in the layout or getTag().toString() throws.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cert_type_other) {
			setSelectedIdentity(tv_cert_type_other.getTag().toString(), tv_cert_type_other.getText().toString());
		}
		if (v.getId() == R.id.tv_cert_type_id) {
			setSelectedIdentity(tv_cert_type_id.getTag().toString(), tv_cert_type_id.getText().toString());
		}
		if (v.getId() == R.id.tv_cert_type_passport) {
			setSelectedIdentity(tv_cert_type_passport.getTag().toString(), tv_cert_type_passport.getText().toString());
		}
		if (v.getId() == R.id.tv_cert_type_officer) {
			setSelectedIdentity(tv_cert_type_officer.getTag().toString(), tv_cert_type_officer.getText().toString());
		}
		if (v.getId() == R.id.tv_cert_type_soldier) {
			setSelectedIdentity(tv_cert_type_soldier.getTag().toString(), tv_cert_type_soldier.getText().toString());
		}
		if (v.getId() == R.id.tv_cert_type_taiwan) {
			setSelectedIdentity(tv_cert_type_taiwan.getTag().toString(), tv_cert_type_taiwan.getText().toString());
		}
	}

	/**
	 * The second parameter is the display label, not the type code.
	 * The activity's own launch intent is reused as the result, so the extras it
	 * arrived with go back as well.
	 */
	private void setSelectedIdentity(String identity, String identityText) {
		Intent resultIntent = getIntent();
		resultIntent.putExtra(ArgKeys.IDENTITY_CHECKED, identity);
		resultIntent.putExtra(ArgKeys.IDENTITY_CHECKED_TEXT, identityText);
		// The caller receives ACTIVITY_RETURN_OK_RESULT as the result code in onActivityResult,
		// and finish() closes the picker, so one tap ends it.
		setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, resultIntent);
		finish();
	}
}
