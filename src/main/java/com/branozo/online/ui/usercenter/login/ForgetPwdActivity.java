/*
 * Shows the forget-password layout and nothing more. LoginActivity's forget-password action opens
 * RegisterActivity instead.
 */
package com.branozo.online.ui.usercenter.login;

import android.app.Activity;
import android.os.Bundle;

import com.branozo.online.R;

public class ForgetPwdActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forget_pwd_activity);
	}
}
