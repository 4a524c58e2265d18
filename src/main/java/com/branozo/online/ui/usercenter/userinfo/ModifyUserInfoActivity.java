/*
 * Lets the signed-in user edit nickname, real name, phone and identity number. onCreate loads the
 * four stored values from UserInfos prefs, binds the four EditText fields and fills them in. The
 * handler updateInfo copies the current field text and the stored member id into a
 * ModifyUserInfoRequestBody, then passes it with the prefs object to
 * LoginBusinessComponent.updateUserInfo. Both initialDefault and initialController must run before
 * setDefaultValue or updateInfo, because those read the fields they set.
 */
package com.branozo.online.ui.usercenter.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.login.LoginBusinessComponent;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.account.ModifyUserInfoEntity;

public class ModifyUserInfoActivity extends BranozoBaseActivity {

	private EditText et_nickname;
	private EditText et_real_name;
	private EditText et_phone;
	private EditText et_card_number;

	/**
	 * Fill-in values read once from prefs; edits in the form do not change them.
	 */
	private String nickName;
	private String realName;
	private String phone;
	private String idCode;

	/**
	 * 用户的个人信息
	 */
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.user_modify_info);

		initialDefault();

		initialController();

		setActionBarTitle("更新个人资料");

		setDefaultValue();
	}

	private void setDefaultValue() {
		et_nickname.setText(nickName);
		et_card_number.setText(idCode);
		et_phone.setText(phone);
		et_real_name.setText(realName);
	}

	private void initialController() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_phone = (EditText) findViewById(R.id.et_telephone);
		et_card_number = (EditText) findViewById(R.id.et_card_number);
	}

	private void initialDefault() {
		// userInfos is kept as a field because updateInfo reads the member id from it and passes
		// it on.
		userInfos = UserInfos.getPrefs(mContext);
		nickName = userInfos.getGlobalString(UserInfos.UserName);
		realName = userInfos.getGlobalString(UserInfos.UserRealName);
		phone = userInfos.getGlobalString(UserInfos.UserPhone);
		idCode = userInfos.getGlobalString(UserInfos.Identity);
	}

	public void updateInfo(View v) {
		ModifyUserInfoEntity.ModifyUserInfoRequestBody requestBody = new ModifyUserInfoEntity.ModifyUserInfoRequestBody();
		requestBody.identity = et_card_number.getText().toString();
		requestBody.nickName = et_nickname.getText().toString();
		requestBody.phone = et_phone.getText().toString();
		requestBody.realName = et_real_name.getText().toString();
		// The id comes from prefs, not the form, so it cannot be edited here; calling toString
		// means getGlobalInt returns an object type rather than an int.
		requestBody.id = userInfos.getGlobalInt(UserInfos.MemberId).toString();
		LoginBusinessComponent.updateUserInfo(requestBody, userInfos);
	}

}
