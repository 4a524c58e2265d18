/*
 * Menu screen for common traveller information whose public View handlers send the user onward.
 * Only frequentCustomer acts: it logs a statistics event, then opens the frequent-customer list,
 * or LoginActivity for users who are not logged in.
 */
package com.branozo.online.ui.usercenter.travellers;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.usercenter.login.LoginActivity;

public class TravelInfoActivity extends BranozoBaseActivity {
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_travel_info);
		this.setActionBarTitle("添加常用信息");
		userInfos = UserInfos.getPrefs(mContext);
	}

	public void frequentCustomer(View view) {
		StatService.onEvent(mContext, "frequent_customer", "差旅客信息", 1);
		// The login flag is read at tap time rather than once in onCreate.
		boolean hasLogin = userInfos.getGlobalBoolean(UserInfos.UserHasLogin);
		if (!hasLogin) {
			this.startIActivity(LoginActivity.class);
			// Returning here keeps the frequent-customer list from opening behind the login
			// screen.
			return;
		}
		this.startIActivity(FrequentCustomersActivity.class);
	}

	public void invoiceTitle(View view) {
	}

	public void commonAddress(View view) {
	}
}
