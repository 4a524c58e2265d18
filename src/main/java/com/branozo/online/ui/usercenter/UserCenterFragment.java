/*
 * Shows the user-center menu and sends each tap to a screen. onCreateView inflates the layout,
 * binds the text views, applies the login-dependent look and registers this fragment as the one
 * click listener for every entry. Login state is held in userInfos and hasLogined, which only
 * onResume fills from stored preferences before applying the look again. Until the first onResume,
 * hasLogined is false and the logged-out look is shown. The common-info and user-center entries
 * open their screens only when logged in and otherwise open the login screen.
 */
package com.branozo.online.ui.usercenter;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.usercenter.login.LoginActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.ui.usercenter.setting.SettingsActivity;
import com.branozo.online.ui.usercenter.travellers.TravelInfoActivity;
import com.branozo.online.ui.usercenter.userinfo.UserInfoCenterActivity;

public class UserCenterFragment extends Fragment implements OnClickListener {
	private View view;

	/**
	 * Application context taken in onCreateView. startIActivity uses it as the package context of
	 * every explicit Intent it builds.
	 */
	private Context mContext;
	private UserInfos userInfos;
	/**
	 * Stays false until onResume reads the stored login flag. Every login-dependent branch below
	 * reads this copy rather than the preferences.
	 */
	private boolean hasLogined;
	
	private TextView tv_user_center_login_register;
	private TextView tv_user_center_order;
	private TextView tv_user_common_info;
	private TextView tv_user_center;
	private TextView tv_user_center_setting;
	private TextView tv_user_center_more;
	private TextView user_center_title_line;
	private TextView tv_center_title;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.user_center, container, false);
		this.mContext = this.getActivity().getApplicationContext();
		
		this.initialController();
		this.setDefaultValue();
		this.initialEvent();
		return this.view;
	}

	private void initialEvent() {
		this.tv_user_center_login_register.setOnClickListener(this);
		this.tv_user_center_order.setOnClickListener(this);
		this.tv_user_common_info.setOnClickListener(this);
		this.tv_user_center.setOnClickListener(this);
		this.tv_user_center_setting.setOnClickListener(this);
		this.tv_user_center_more.setOnClickListener(this);
		this.tv_center_title.setOnClickListener(this);
	}

	/**
	 * Logged in: greets the user by stored name, disables the login/register entry so a tap does
	 * nothing, and shows the title line and the order entry. Logged out: restores the prompt text,
	 * enables the entry and hides both views.
	 */
	protected void setDefaultValue() {
		// After a logout the same view is shown again on resume, so the logged-out branch resets it.
		if(this.hasLogined){
			// userInfos is assigned only in onResume, and hasLogined can be true only after that
			// assignment, so this branch always reads a loaded object.
			String userName = this.userInfos.getGlobalString(UserInfos.UserName);
			this.tv_user_center_login_register.setText("欢迎回来" + userName);
			this.tv_user_center_login_register.setEnabled(false);
			this.user_center_title_line.setVisibility(View.VISIBLE);
			this.tv_user_center_order.setVisibility(View.VISIBLE);
		} else {
			this.tv_user_center_login_register.setText("登录 / 注册");
			this.tv_user_center_login_register.setEnabled(true);
			this.user_center_title_line.setVisibility(View.GONE);
			this.tv_user_center_order.setVisibility(View.GONE);
		}
	}

	protected void initialController() {
		this.tv_user_center_login_register = (TextView) this.view.findViewById(R.id.tv_user_center_login_register);
		this.tv_user_center_order = (TextView) this.view.findViewById(R.id.tv_user_center_order);
		this.tv_user_common_info = (TextView) this.view.findViewById(R.id.tv_user_common_info);
		this.tv_user_center = (TextView) this.view.findViewById(R.id.tv_user_center);
		this.tv_user_center_setting = (TextView) this.view.findViewById(R.id.tv_user_center_setting);
		this.tv_user_center_more = (TextView) this.view.findViewById(R.id.tv_user_center_more);
		this.user_center_title_line = (TextView) this.view.findViewById(R.id.user_center_title_line);
		// The title icon view is stored as tv_center_title. onClick matches it by the id
		// user_center_title_icon_more and sends it to the home screen.
		this.tv_center_title = (TextView) this.view.findViewById(R.id.user_center_title_icon_more);
	}

	private void userInfoCenter(){
		if(this.hasLogined){
			this.startIActivity(UserInfoCenterActivity.class);
		} else {
			this.startIActivity(LoginActivity.class);
		}
	}
	
	/**
	 * No login check here; the order entry is hidden by setDefaultValue while logged out.
	 */
	private void orderCenter(){
		this.startIActivity(OrderCenterActivity.class);
	}
	
	private void travelInfo() {
		if(this.hasLogined){
			this.startIActivity(TravelInfoActivity.class);
		} else {
			this.startIActivity(LoginActivity.class);
		} 
	}
	
	private void more(){
		this.startIActivity(MoreActivity.class);
	}
	
	private void login(){
		this.startIActivity(LoginActivity.class);
	}
	
	private void setting(){
		this.startIActivity(SettingsActivity.class);
	}
	
	private void returnHome() {
		this.startIActivity(MainHomeActivity.class);
	}
	
	/**
	 * Single launch helper for all menu routes. It builds an explicit Intent for the given class
	 * and starts it through the fragment.
	 */
	private void startIActivity(Class<?> mclass){
		Intent intent = new Intent();
		intent.setClass(this.mContext, mclass);
		this.startActivity(intent);
	}
	
	/**
	 * The checks are separate ifs, not else-ifs, so every id is compared. A tap runs the branch
	 * whose id matches the tapped view.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_user_common_info) {
			this.travelInfo();
		} if (v.getId() == R.id.tv_user_center_login_register) {
			this.login();
		} if (v.getId() == R.id.tv_user_center_order){
			this.orderCenter();
		} if (v.getId() == R.id.tv_user_center){
			this.userInfoCenter();
		} if (v.getId() == R.id.tv_user_center_setting){
			this.setting();
		} if (v.getId() == R.id.tv_user_center_more){
			this.more();
		} if (v.getId() == R.id.user_center_title_icon_more){
			this.returnHome();
		}
	
	}
	/**
	 * Runs each time the fragment returns to the foreground. A login or logout done in another
	 * activity is therefore reflected without inflating the view again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		userInfos = UserInfos.getPrefs(this.mContext);
		hasLogined = userInfos.getGlobalBoolean(UserInfos.UserHasLogin);
		this.setDefaultValue();
	}
}
