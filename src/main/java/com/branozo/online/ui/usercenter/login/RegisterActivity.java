/*
 * Serves both member registration and password reset. The IS_FORGET_PWD extra, read once in
 * onCreate, sets the title, the password hint and which LoginBusinessComponent call registerUser
 * makes. Both modes send phone, SMS code and password in the same RegisterRequestBody. getDynamic
 * requests a code and drives a countdown on the code button through CountdownTask, which reads and
 * cancels this activity's count and timer fields.
 */
package com.branozo.online.ui.usercenter.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.login.LoginBusinessComponent;
import com.branozo.online.entity.account.RegisterEntity;
import com.branozo.online.entity.account.SendMsmEntity;
import com.branozo.online.utility.ArgKeys;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BranozoBaseActivity {
	private EditText et_register_phone;
	private EditText et_register_dynamic_code;
	private EditText et_register_pwd;
	private EditText et_register_pwd_confirm;
	
	private TextView tv_register_code;
	
	private boolean is_forget_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_activity);
		// Defaults to false, so an Intent without the extra opens registration.
		this.is_forget_pwd = this.getIntent().getBooleanExtra(ArgKeys.IS_FORGET_PWD, false);
		if(this.is_forget_pwd){
			this.setActionBarTitle("密码重置");
		} else {
			this.setActionBarTitle("会员注册");
		}
		
		this.initialController();
		this.setDefaultValue();
	}

	/**
	 * Only reset mode changes the form, swapping in a reset-specific hint on the password field.
	 */
	private void setDefaultValue() {
		if(this.is_forget_pwd){
			this.et_register_pwd.setHint(this.getResources().getString(R.string.forget_reset_pwd));
		}
		
	}

	private void initialController() {
		this.et_register_phone = (EditText) this.findViewById(R.id.et_register_phone);
		this.et_register_dynamic_code = (EditText) this.findViewById(R.id.et_register_dynamic_code);
		this.et_register_pwd = (EditText) this.findViewById(R.id.et_register_pwd);
		this.et_register_pwd_confirm = (EditText) this.findViewById(R.id.et_register_pwd_confirm);
	
		this.tv_register_code = (TextView) this.findViewById(R.id.tv_register_code);
	}
	
	private Timer timer = null;
	private int count = 45;
	
	/**
	 * Each call creates a new Timer and a new CountdownTask, since a cancelled Timer or an already
	 * scheduled TimerTask cannot be scheduled again. The first tick runs at once and the next ones
	 * follow every 1000 ms.
	 */
	public void getDynamic(View view){
		this.timer  = new Timer();
		this.count =45;	
		if(!this.validateRegisterPhone()) return;
		SendMsmEntity.SendSmsRequestBody sendSmsRequestBody= new SendMsmEntity.SendSmsRequestBody();
		sendSmsRequestBody.phone = this.et_register_phone.getText().toString();
		LoginBusinessComponent.getSmsCode(sendSmsRequestBody);
		timer.schedule(new CountdownTask(), 0, 1000);
	}
	
	/**
	 * Uses the same arithmetic as the login countdown. Starting from 45, the first tick shows 44S.
	 * The 45th tick reaches 0, re-enables and relabels the button, and cancels the timer held in
	 * the field.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					count--;
					RegisterActivity.this.tv_register_code.setEnabled(false);
					RegisterActivity.this.tv_register_code
							.setText(count + "S");
					RegisterActivity.this.tv_register_code
							.setBackgroundColor(getResources()
									.getColor(R.color.global_text_icon_gray_darker));
					if (count == 0) {
						RegisterActivity.this.tv_register_code.setEnabled(true);
						RegisterActivity.this.tv_register_code
								.setBackgroundColor(getResources().getColor(
												R.color.global_text_icon_green));
						RegisterActivity.this.tv_register_code.setText("获取验证码");
						timer.cancel();
					}
				}
			});
		}
	};

	/**
	 * The phone is checked before the code and passwords. The password is read from the
	 * confirmation field, which validation has already proved equal to the password field.
	 */
	public void registerUser(View  view){
		if(!this.validateRegisterPhone()) return;
		if(!this.validateRegisterInfo()) return ;
		RegisterEntity.RegisterRequestBody registerRequestBody = new RegisterEntity.RegisterRequestBody ();
		registerRequestBody.dynamicCode = this.et_register_dynamic_code.getText().toString();
		registerRequestBody.mobile = this.et_register_phone.getText().toString();
		registerRequestBody.password = this.et_register_pwd_confirm.getText().toString();
		if(this.is_forget_pwd){
			LoginBusinessComponent.forgetPwd(registerRequestBody, mContext, mActivity);
		} else {
			LoginBusinessComponent.registerMember(registerRequestBody, mContext, mActivity);
		}			
	}
	
	private boolean validateRegisterPhone(){
		boolean flag = false;
		if (TextUtils.isEmpty(this.et_register_phone.getText().toString())) {
			this.et_register_phone.setError("注册手机号码不能为空");
		} else if (this.et_register_phone.getText().length() != 11) {
			this.et_register_phone.setError("注册手机号码格式有错");
		} else {
			flag = true; 
		}
		return flag;
	}
	
	/**
	 * Stops at the first failure: empty code, empty password, empty confirmation, mismatch. For
	 * example, "abc123" against "abc124" flags the confirmation field. No minimum password length
	 * is checked here.
	 */
	private boolean validateRegisterInfo(){
		boolean flag = false;
		if(TextUtils.isEmpty(this.et_register_dynamic_code.getText().toString())){
			this.et_register_dynamic_code.setError("请输入注册吗");
		} else if(TextUtils.isEmpty(this.et_register_pwd.getText().toString())){
			this.et_register_pwd.setError("密码不能为空");
		} else if(TextUtils.isEmpty(this.et_register_pwd_confirm.getText().toString())){
			this.et_register_pwd_confirm.setError("请输入确认密码");
		} else if(!this.et_register_pwd.getText().toString().equals(this.et_register_pwd_confirm.getText().toString())){
			this.et_register_pwd_confirm.setError("两次输入的密码不一致");
		} else {
			flag = true;
		}
		return flag;
	}
}
