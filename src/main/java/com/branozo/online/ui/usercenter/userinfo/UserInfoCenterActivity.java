/*
 * User center screen whose public View handlers open the profile edit or password screens, or ask
 * to log out. onCreate loads the UserInfos prefs into a field that the logout dialog callback
 * later writes to. In that dialog, only the "BTN_LEFT" result clears the logged-in flag, records a
 * "login_out" event through Baidu StatService with count 1, and starts MainHomeActivity;
 * "BTN_RIGHT" does nothing.
 */
package com.branozo.online.ui.usercenter.userinfo;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;
import com.branozo.online.ui.usercenter.login.ModifyPwdActivity;

/**
 * 用户个人信息中心页面
 */
public class UserInfoCenterActivity extends BranozoBaseActivity {

	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_info_center);

		// Must run in onCreate: the logout callback writes through this field, which is null until
		// then.
		userInfos = UserInfos.getPrefs(mContext);

		setActionBarTitle("用户中心");
	}

	/**
	 * 跳转到用户修改信息的页面--1.用户账户基本信息的修改
	 * 
	 * @param v
	 */
	public void modifyInfo(View v) {
		startIActivity(ModifyUserInfoActivity.class);
	}

	/**
	 * 跳转到用户补全个人信息页面
	 * 
	 * @param v
	 */
	public void completeInfo(View v) {
	}

	public void modifyPwd(View v) {
		startIActivity(ModifyPwdActivity.class);
	}

	/**
	 * 用户注销
	 * 
	 * @param v
	 */
	public void loginOut(View v) {
		MyShowInfoDialog myShowInfoDialog;
		myShowInfoDialog = new MyShowInfoDialog(mActivity,
				new ShowInfoDialogListener() {

					@Override
					public void refreshUI(String sType) {
						// The flag is stored before the home screen is started.
						if (sType.equals("BTN_LEFT")) {
							// 用户登录状态置为false
							userInfos.putGlobalBoolean(
									UserInfos.UserHasLogin, false);
							StatService.onEvent(mContext, "login_out", "退出登录", 1);
							startIActivity(MainHomeActivity.class);
						} else if (sType.equals("BTN_RIGHT")) {

						}
					}
				}, View.VISIBLE,
				getResources().getString(R.string.cancel_order_dialog_title),
				getResources().getString(R.string.cancel_order_prompt_msg),
				getResources().getString(R.string.cancel_order_dialog_msg));
		myShowInfoDialog.showdialogWithoutClose();

	}
}
