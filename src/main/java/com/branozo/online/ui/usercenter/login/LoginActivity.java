/*
 * Signs a user in either with phone number and password or with phone number and an SMS code. The
 * two show methods switch between the two form layouts. isCommonLogin records the chosen mode, and
 * login uses it to pick which fields are validated, which request fields are filled and which
 * endpoint path LoginBusinessComponent receives. getDynamicForLogin requests a code, then starts a
 * once-a-second countdown on the code button. The countdown runs through the shared task, which
 * decrements count on the UI thread and cancels the timer when count reaches zero.
 */
package com.branozo.online.ui.usercenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.login.LoginBusinessComponent;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.account.LoginEntity;
import com.branozo.online.entity.account.SendMsmEntity;
import com.branozo.online.utility.ArgKeys;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BranozoBaseActivity {
	
	private LinearLayout ll_login_by_dynamic_code;
	private LinearLayout ll_login_by_common;
	private TextView id_tv_login_common;
	private TextView tv_login_dynamic_code;
	
	private EditText et_common_login_user_name;
	private EditText et_common_login_user_pwd;
	
	private EditText et_dymanic_login_user_name;
	private EditText et_common_login_dynamic_code;
	private TextView tv_login_dynamic_code_get;
	
	/**
	 * Starts true, so login takes the password path until showDynamicLogin is called; only the two
	 * show methods change it.
	 */
	private boolean isCommonLogin = true;
	
	private UserInfos userInfos;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_account_activity);
		this.setActionBarTitle("登录 / 注册");
		
		this.initialController();
	}

	
	/**
	 * Null until the first code request. Each request replaces it with a new Timer, and the
	 * countdown cancels whichever Timer the field holds when count hits zero.
	 */
	private Timer timer = null;
	/**
	 * Seconds left. Each tick decrements before display, so after a reset to 45 the first tick
	 * shows 44S and the 45th tick reaches 0 and restores the button.
	 */
	private int count = 45;
	
	private void initialController() {
		this.ll_login_by_dynamic_code = (LinearLayout) this.findViewById(R.id.ll_login_by_dynamic_code);
		this.ll_login_by_common = (LinearLayout) this.findViewById(R.id.ll_login_by_common);
		
		this.id_tv_login_common = (TextView) this.findViewById(R.id.id_tv_login_common);
		this.tv_login_dynamic_code = (TextView) this.findViewById(R.id.tv_login_dynamic_code);
	
		this.et_common_login_user_name = (EditText) this.findViewById(R.id.et_common_login_user_name);
		this.et_common_login_user_pwd = (EditText) this.findViewById(R.id.et_common_login_user_pwd);
		
		this.et_dymanic_login_user_name = (EditText) this.findViewById(R.id.et_dymanic_login_user_name);
		this.et_common_login_dynamic_code = (EditText) this.findViewById(R.id.et_common_login_dynamic_code);
		this.tv_login_dynamic_code_get = (TextView) this.findViewById(R.id.tv_login_dynamic_code_get);
		
		// Loaded once here and passed to LoginBusinessComponent.login with every login attempt.
		this.userInfos = UserInfos.getPrefs(this.mContext);
	}
	
	/**
	 * Hides the code form, shows the password form and recolours the two tabs so the password tab
	 * looks selected.
	 */
	public void showCommonLogin(View view){
		this.ll_login_by_dynamic_code.setVisibility(View.GONE);
		this.ll_login_by_common.setVisibility(View.VISIBLE);
		this.isCommonLogin = true;
		this.id_tv_login_common.setTextColor(getResources().getColor(R.color.login_tab_selected));
		this.tv_login_dynamic_code.setTextColor(getResources().getColor(R.color.black_gray_chengse));
	}
	
	public void showDynamicLogin(View view){
		this.ll_login_by_dynamic_code.setVisibility(View.VISIBLE);
		this.ll_login_by_common.setVisibility(View.GONE);
		this.isCommonLogin = false;
		this.id_tv_login_common.setTextColor(getResources().getColor(R.color.black_gray_chengse));
		this.tv_login_dynamic_code.setTextColor(getResources().getColor(R.color.login_tab_selected));
	}
	
	/**
	 * Each validator flags the first bad field and returns false, which ends the method before any
	 * request or statistics event. The password path sends userName and password to Account/Login.
	 * The code path sends userName and dynamicCode to Account/LoginByCode. Each path logs its own
	 * StatService event.
	 */
	public void login(View view){
		LoginEntity.LoginRequestBody requestBody = new LoginEntity.LoginRequestBody();
		String url = "Account/Login";
		if(this.isCommonLogin){
			if(!this.validateCommonLogin()) return ;
			requestBody.password = this.et_common_login_user_pwd.getText().toString();
			requestBody.userName = this.et_common_login_user_name.getText().toString();
			StatService.onEvent(mContext, "login_by_uid_pwd", "用户名密码登录", 1);
		} else {
			// The phone is checked first, so a bad phone is reported and the code field is not
			// checked in that tap.
			if(!this.validateDynamicPhone()) return;
			if(!this.validateDynamicCode()) return ;
			requestBody.dynamicCode = this.et_common_login_dynamic_code.getText().toString();
			requestBody.userName = this.et_dymanic_login_user_name.getText().toString();
			url = "Account/LoginByCode";
			StatService.onEvent(mContext, "login_by_uid_code", "验证码登录", 1);
		}
		LoginBusinessComponent.login(requestBody, this.userInfos, this.mContext, this.mActivity, url);
	}
	
	/**
	 * Never scheduled itself. Each countdown's wrapper calls its run directly, so this one
	 * instance serves every countdown. View changes are posted with runOnUiThread because Timer
	 * callbacks run on the timer's own thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					count--;
					LoginActivity.this.tv_login_dynamic_code_get.setEnabled(false);
					LoginActivity.this.tv_login_dynamic_code_get
							.setText(count + "S");
					LoginActivity.this.tv_login_dynamic_code_get
							.setBackgroundColor(LoginActivity.this.getResources()
									.getColor(R.color.global_text_icon_gray_darker));
					// At zero the button is re-enabled, recoloured and relabelled, and the Timer
					// stored in the field is cancelled so no further ticks run.
					if (count == 0) {
						LoginActivity.this.tv_login_dynamic_code_get.setEnabled(true);
						LoginActivity.this.tv_login_dynamic_code_get
								.setBackgroundColor(LoginActivity.this
										.getResources().getColor(
												R.color.global_text_icon_green));
						LoginActivity.this.tv_login_dynamic_code_get.setText("获取验证码");
						timer.cancel();
					}
				}
			});
		}
	};
	
	/**
	 * Only the phone field is validated. The code request is sent before the countdown starts, and
	 * the button stays disabled for the whole countdown.
	 */
	public void getDynamicForLogin(View view){
		if(!this.validateDynamicPhone()) return;
		SendMsmEntity.SendSmsRequestBody requestBody = new SendMsmEntity.SendSmsRequestBody(); 
		requestBody.phone = this.et_dymanic_login_user_name.getText().toString();
		LoginBusinessComponent.getSmsCode(requestBody);
		// a cancelled timer or an already scheduled task cannot be reused, so each countdown starts afresh
		this.timer = new Timer();
		this.count = 45;
		// The delay is 0 and the period 1000 ms, so the first tick runs at once and the following
		// ones run about one second apart.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, 0, 1000);
	}
	
	/**
	 * Reuses the registration screen. The IS_FORGET_PWD extra set to true switches
	 * RegisterActivity to password reset.
	 */
	public void forgetPwd(View view){
		Intent forgetIntent = new Intent(this.mContext, RegisterActivity.class);
		forgetIntent.putExtra(ArgKeys.IS_FORGET_PWD, true);
		this.startActivity(forgetIntent);
	}
	
	public void register(View view){
		this.startIActivity(RegisterActivity.class);
	}
	
	/**
	 * Checks in order: empty phone, phone length not exactly 11, empty password. Only the first
	 * failure gets an error. For example, a 10-digit phone is reported as a format error and the
	 * password is not checked.
	 */
	private boolean validateCommonLogin(){
		boolean flag = false;
		if (TextUtils.isEmpty(this.et_common_login_user_name.getText()
				.toString())) {
			this.et_common_login_user_name.setError("登入手机号不能空");
		} else if (this.et_common_login_user_name.getText().toString()
				.length() != 11) {
			this.et_common_login_user_name.setError("手机号码格式错误");
		} else if (TextUtils.isEmpty(this.et_common_login_user_pwd.getText()
				.toString())) {
			this.et_common_login_user_pwd.setError("请输入密码");
		} else {
			flag = true;
		}
		return flag;
	}
	
	private boolean validateDynamicPhone(){
		boolean flag = false;
		if (TextUtils.isEmpty(this.et_dymanic_login_user_name.getText()
				.toString())) {
			this.et_dymanic_login_user_name.setError("登入手机号不能空");
		} else if (this.et_dymanic_login_user_name.getText().toString()
				.length() != 11) {
			this.et_dymanic_login_user_name.setError("手机号码格式错误");
		} else {
			flag = true;
		}
		return flag;
	}
		
	/**
	 * Only requires a non-empty code; no length or digit rule applies.
	 */
	private boolean validateDynamicCode(){
		boolean flag = true;
		if (TextUtils.isEmpty(this.et_common_login_dynamic_code.getText()
				.toString())) {
			this.et_common_login_dynamic_code.setError("验证码不能为空");
			flag = false;
		} 
		return flag;
	}
}
