/*
 * Shows the client version number taken from AppServerConfig. initialDefaultValue copies it into
 * versionNum and initialController then writes that field into the text view, so onCreate has to
 * call them in that order or the view would show null.
 */
package com.branozo.online.ui.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;

public class MoreActivity extends BranozoBaseActivity{
	private String versionNum;
	
	private TextView tv_current_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_activity);
		this.initialDefaultValue();
		this.initialController();
		this.setActionBarTitle("更多信息");
	}
	
	private void initialController() {
		this.tv_current_version = (TextView) this.findViewById(R.id.current_version);
		this.tv_current_version.setText(this.versionNum);
		
	}

	private void initialDefaultValue() {
		this.versionNum = AppServerConfig.CLIENTINFO_VERSIONNUMBER;
	}	
}
