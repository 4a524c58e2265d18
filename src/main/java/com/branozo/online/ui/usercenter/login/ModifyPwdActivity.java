/*
 * Changes the signed-in user's password. The form supplies the old and new passwords, and the user
 * name stored in UserInfos identifies the account. The request goes out through
 * LoginBusinessComponent.modifyPassword. onCreate loads the preferences before any tap can read
 * them, and modifyPassword builds a request only after validate passes.
 */
package com.branozo.online.ui.usercenter.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.login.LoginBusinessComponent;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.account.ModifyPwdEntity;

public class ModifyPwdActivity extends BranozoBaseActivity{
	private EditText et_confirm_new_pwd;
	private EditText et_new_pwd;
	private EditText et_org_pwd;
	
	private UserInfos userInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_password_activity);
		this.initialDefaultValue();
		this.initialController();
		this.setActionBarTitle("修改密码");
	}
	private void initialController() {
		this.et_confirm_new_pwd = (EditText) this.findViewById(R.id.et_confirm_new_pwd);
		this.et_new_pwd = (EditText) this.findViewById(R.id.et_new_pwd);
		this.et_org_pwd = (EditText) this.findViewById(R.id.et_org_pwd);
	}
	private void initialDefaultValue() {
		this.userInfos = UserInfos.getPrefs(this.mContext);
	}
	
	public void modifyPassword(View view){
		if(!this.validate()) return ;
		ModifyPwdEntity.ModifyPasswordRequestBody requestBody =new ModifyPwdEntity.ModifyPasswordRequestBody(); 
		requestBody.newPassword = this.et_new_pwd.getText().toString();
		requestBody.oldPassword = this.et_org_pwd.getText().toString();
		// The account name comes from the stored preferences, not from the form.
		requestBody.userName = this.userInfos.getGlobalString(UserInfos.UserName);
		LoginBusinessComponent.modifyPassword(requestBody);
	}
	
	/**
	 * Stops at the first failure: old password empty, new password empty or shorter than 6,
	 * confirmation shorter than 6, confirmation not equal to the new password. For example, new
	 * "abc12" fails on length, while "abc123" confirmed as "abc124" fails on mismatch. The old
	 * password has no length rule.
	 */
	private boolean validate(){
		boolean flag = false;
		if(TextUtils.isEmpty(this.et_org_pwd.getText().toString())){
			this.et_org_pwd.setError("密码不能为空");
		} else if(TextUtils.isEmpty(this.et_new_pwd.getText().toString())){
			this.et_new_pwd.setError("密码不能为空");
		} else if(this.et_new_pwd.getText().toString().length()<6){
			this.et_new_pwd.setError("密码不能少于6位");
		} else 	if(this.et_confirm_new_pwd.getText().toString().length()<6){
			this.et_confirm_new_pwd.setError("密码不能少于6位");
		} else if(!this.et_confirm_new_pwd.getText().toString().equals(this.et_new_pwd.getText().toString())){
			this.et_confirm_new_pwd.setError("确认密码输入不一致");
		} else {
			flag =true;
		}
		return flag;
	}
}
