/*
 * Builds a form for adding one or more frequent travellers to the signed-in member and submits
 * them. Each row is inflated by addCustomer and recorded in customersTv as a CustomerEntity
 * holding its views, while totalCustomer counts the rows beyond the first. Birthday and
 * certificate-type choices go through shared target fields: a row's click listener stores its own
 * TextView there, then checkedDate or onActivityResult writes the chosen value into it.
 * submitCustomer runs validate over every row, converts the rows with getCustomer, and hands the
 * result to CommonBC.
 */
package com.branozo.online.ui.usercenter.travellers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.entity.CustomerEntity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.customer.AddCustomerEntity.AddCustomerRequestBody;
import com.branozo.online.entity.customer.AddCustomerEntity.Customer;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.IDCard;
import com.branozo.online.utility.Utility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AddCutomerActivity extends BranozoBaseActivity {

	private LinearLayout ll_add_customer;
	private TextView tv_add_customer;
	private DatePicker dp_birth_day;
	private LinearLayout ll_birth_day;
	/**
	 * Birthday TextView of the row whose birthday was last tapped; checkedDate writes into it, so
	 * it stays null until some row's birthday is tapped.
	 */
	private TextView needChangeBirth_tv;
	/**
	 * Certificate-type TextView of the row that last opened IdentityTypeActivity; onActivityResult
	 * fills in its text and tag.
	 */
	private TextView needChangedIdentity_tv;
	/**
	 * One entry per row, in the same order as the children of ll_add_customer; submitting,
	 * validating, removing and redrawing all walk this list rather than the layout.
	 */
	private List<CustomerEntity> customersTv = new ArrayList<CustomerEntity>();
	/**
	 * Rows beyond the first: 0 while a single row shows, which keeps the first row's remove icon
	 * and splitter hidden and makes removal a no-op.
	 */
	private int totalCustomer = 0;
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cutomer);
		initialDefaultValue();
		initialController();
		initialEvent();
		this.setActionBarTitle("添加常旅客");
		// DatePicker months are zero-based, so this opens the picker on 1 February 1990.
		dp_birth_day.updateDate(1990, 1, 1);
	}

	private void initialEvent() {
		// The form starts with one row, built while totalCustomer is 0 so its remove icon and
		// splitter are hidden.
		addCustomer();
	}

	/**
	 * Nothing is sent unless every row passes validate, which also ensures each name is non-empty
	 * before getCustomer splits it.
	 */
	public void submitCustomer(View view) {
		if (validate()) {
			AddCustomerRequestBody requestBody = new AddCustomerRequestBody();
			requestBody.customers = getCustomer();
			// The whole request body is passed to CommonBC.addCustomer first, then each customer
			// is handed separately to CommonBC.addFrequentCustomer.
			CommonBC.addCustomer(requestBody, mContext);
			for (Customer customer : requestBody.customers) {
				CommonBC.addFrequentCustomer(mContext, customer);
			}
		}
	}

	private List<Customer> getCustomer() {
		List<Customer> customers = new ArrayList<AddCustomerEntity.Customer>();
		for (CustomerEntity customerEntity : customersTv) {
			Customer customer = new Customer();
			// The first character becomes familyname and the rest surname, e.g. a three-character
			// name gives a one-character familyname and a two-character surname.
			customer.familyname = customerEntity.customerNameTv.getText()
					.toString().substring(0, 1);
			int length = customerEntity.customerNameTv.getText().toString()
					.length();
			customer.surname = customerEntity.customerNameTv.getText()
					.toString().substring(1, length);
			// The tag, not the visible text, carries the certificate type code; it starts as
			// Constants.CertType_ID and onActivityResult replaces it.
			customer.certType = customerEntity.customerIdCardType.getTag()
					.toString();
			customer.certNo = customerEntity.customerIdCardNum.getText()
					.toString();
			customer.birthday = Utility.getTimeStamp(customerEntity.customerBirth.getText().toString());
			// Every customer is tied to the member id held in UserInfos and marked
			// Constants.Common_Customer, the same category FrequentCustomersActivity asks for when
			// listing.
			customer.memberId = userInfos
					.getGlobalInt(UserInfos.MemberId);
			customer.category = Constants.Common_Customer;
			customers.add(customer);
		}
		return customers;
	}

	private void initialController() {
		ll_add_customer = (LinearLayout) findViewById(R.id.ll_add_customer);
		tv_add_customer = (TextView) findViewById(R.id.tv_add_customer);
		dp_birth_day = (DatePicker) findViewById(R.id.dp_birth_day);
		ll_birth_day = (LinearLayout) findViewById(R.id.ll_birth_day);
	}

	private void initialDefaultValue() {
		userInfos = UserInfos.getPrefs(mContext);
	}

	public void checkedDate(View view) {
		// getMonth is zero-based, hence the +1; once its dashes are removed, this text is what
		// validate compares with the ID number.
		String birthDay = dp_birth_day.getYear() + "-"
				+ Utility.changeDateFormat(dp_birth_day.getMonth() + 1) + "-"
				+ Utility.changeDateFormat(dp_birth_day.getDayOfMonth());
		needChangeBirth_tv.setText(birthDay);
		// Hiding ll_birth_day closes the picker panel that a row's birthday tap opened.
		ll_birth_day.setVisibility(View.GONE);
	}

	/**
	 * Re-enables the add-row button, restoring its text colour and left icon.
	 */
	private void setAddCustomerEnableState() {
		tv_add_customer.setEnabled(true);
		tv_add_customer.setTextColor(getResources().getColor(R.color.font3));
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.passanger_add_icon);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_add_customer.setCompoundDrawables(drawable, null, null, null);
	}

	public void addCustomers(View view) {
		// With a second row coming, removal becomes possible, so the first row's remove icon is
		// shown before the new row is inflated.
		customersTv.get(0).customerReduice.setVisibility(View.VISIBLE);
		totalCustomer++;
		addCustomer();
	}

	private void addCustomer() {
		final View view = mLayoutInflater.inflate(
				R.layout.passanger_info_item_view, null, false);
		final EditText customerName = (EditText) view
				.findViewById(R.id.et_customer_name);
		final EditText tv_travel_card_code = (EditText) view
				.findViewById(R.id.et_travel_card_code);
		final TextView tv_customer_id_type_select_btn = (TextView) view
				.findViewById(R.id.tv_id_type_select);
		// New rows default to Constants.CertType_ID, so validate runs the ID-card checks unless
		// another type is picked.
		tv_customer_id_type_select_btn.setTag(Constants.CertType_ID);
		ImageView iv_reduice = (ImageView) view.findViewById(R.id.iv_reduice);
		final TextView tv_split = (TextView) view.findViewById(R.id.tv_split);
		final LinearLayout ll_birthday = (LinearLayout) view
				.findViewById(R.id.ll_birthday);
		ll_birthday.setVisibility(View.VISIBLE);
		final TextView tv_passanger_birthday = (TextView) view
				.findViewById(R.id.tv_birthday_select);
		tv_passanger_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_birth_day.setVisibility(View.VISIBLE);

				// Recording this row tells checkedDate, which serves every row through one picker,
				// where to write the date.
				needChangeBirth_tv = tv_passanger_birthday;
			}
		});
		tv_customer_id_type_select_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recording this row tells onActivityResult which row's type to update when the
				// picker returns.
				needChangedIdentity_tv = tv_customer_id_type_select_btn;
				changeCustomerIdType(tv_customer_id_type_select_btn.getTag()
						.toString());

			}
		});
		// the creation time tags the item view so it can be found again on removal
		final long flagPassanger = System.currentTimeMillis();
		view.setTag(flagPassanger);
		// Only the first row is built with totalCustomer at 0; later rows keep their remove icon
		// and splitter visible.
		if (totalCustomer == 0) {
			iv_reduice.setVisibility(View.GONE);
			tv_split.setVisibility(View.GONE);
		}
		if (totalCustomer > 0) {
			// Once a second row exists, the first row's splitter is shown as well.
			customersTv.get(0).tv_user_split.setVisibility(View.VISIBLE);
		}
		iv_reduice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal does nothing while only one row is left.
				if (totalCustomer != 0) {
					ll_add_customer.removeView(view);
					Log.e("totoalCUstomer", "" + totalCustomer);
					totalCustomer--;
					int removeIndex = 0;
					// The view's tag is its creation time, matched against customerIndex to find
					// the entry to drop from customersTv.
					long viewLocation = Long.parseLong(view.getTag().toString());
					for (int index = 0; index < customersTv.size(); index++) {
						if (customersTv.get(index).customerIndex == viewLocation) {
							removeIndex = index;
							break;
						}
					}
					customersTv.remove(removeIndex);
					// Back to one row: hide the survivor's remove icon and splitter so it cannot
					// be removed.
					if (totalCustomer == 0) {
						customersTv.get(0).customerReduice
								.setVisibility(View.GONE);
						customersTv.get(0).tv_user_split
								.setVisibility(View.GONE);
					}
					// The layout is rebuilt from customersTv so the on-screen order follows the
					// list.
					resetPassangersView();
					setAddCustomerEnableState();
				}

			}
		});
		ll_add_customer.addView(view);
		CustomerEntity customerEntity = new CustomerEntity();
		customerEntity.customerReduice = iv_reduice;
		customerEntity.customerIdCardNum = tv_travel_card_code;
		customerEntity.customerIdCardType = tv_customer_id_type_select_btn;
		customerEntity.customerNameTv = customerName;
		customerEntity.customerIndex = flagPassanger;
		customerEntity.tv_user_split = tv_split;
		customerEntity.customerBirth = tv_passanger_birthday;
		customerEntity.view = view;
		customersTv.add(customerEntity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the identity-type picker's result is handled; its code goes into the tag read by
		// getCustomer and validate, its label into the text.
		if (requestCode == ArgKeys.CHECKED_IDENTITY_TYPE) {
			if (resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
				String checkedIdentity = data
						.getStringExtra(ArgKeys.IDENTITY_CHECKED);
				String checkedIdentity_txt = data
						.getStringExtra(ArgKeys.IDENTITY_CHECKED_TEXT);
				needChangedIdentity_tv.setText(checkedIdentity_txt);
				needChangedIdentity_tv.setTag(checkedIdentity);
			}
		}
	}

	private void changeCustomerIdType(String identity) {
		Intent identityIntent = new Intent(mContext, IdentityTypeActivity.class);
		identityIntent.putExtra(ArgKeys.IDENTITY_TYPE, identity);
		// The row's current type code travels in the intent under ArgKeys.IDENTITY_TYPE.
		startActivityForResult(identityIntent, ArgKeys.CHECKED_IDENTITY_TYPE);

	}

	private void resetPassangersView() {
		// Removing every child and re-adding each stored view makes the layout match customersTv
		// exactly.
		ll_add_customer.removeAllViews();
		for (int i = 0; i < customersTv.size(); i++) {
			ll_add_customer.addView(customersTv.get(i).view);
		}
	}
	/**
	 * Checks rows in order and stops at the first failure, putting an error on the field at fault;
	 * each row is checked for certificate number, then name, then birthday, then the ID-card
	 * rules.
	 */
	private boolean validate() {
		for (CustomerEntity customerEntity : customersTv) {
			if (TextUtils.isEmpty(customerEntity.customerIdCardNum.getText()
					.toString())) {
				customerEntity.customerIdCardNum.setError("证件号不能为空");
				return false;
			}
			if (TextUtils.isEmpty(customerEntity.customerNameTv.getText()
					.toString())) {
				customerEntity.customerNameTv.setError("姓名不能为空");
				return false;
			}
			// A birthday still showing the placeholder prompt means none was picked.
			if (customerEntity.customerBirth.getText().toString().contains("请输入")) {
				customerEntity.customerBirth.setError("请输入生日");
				return false;
			}
			// The ID-card checks run only for the ID certificate type.
			if (customerEntity.customerIdCardType.getTag().toString()
					.contains(Constants.CertType_ID)) {
				String iDCardNum = customerEntity.customerIdCardNum.getText()
						.toString();
				IDCard idCard = new IDCard();
				try {
					String resultCheckId = idCard
							.IDCardValidate(iDCardNum);
					if (customerEntity.customerIdCardType.getTag().toString()
							.equals(Constants.CertType_ID)) {
						// IDCardValidate reports success with an empty string; any other text
						// rejects the number.
						if (!TextUtils.isEmpty(resultCheckId)) {
							customerEntity.customerIdCardNum.setError("身份证号码无效");
							return false;
						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
					// A parse failure inside the check counts as invalid.
					return false;
				}
				// Characters 6 to 13 of the number must equal the chosen birthday without dashes,
				// e.g. if they read 19900201 the birthday must read 1990-02-01.
				String cardBirthday = iDCardNum.substring(6, 14);
				Log.e("cardBirthday", cardBirthday);
				if (!cardBirthday.equals(
						customerEntity.customerBirth.getText().toString()
								.replace("-", ""))) {
					customerEntity.customerBirth.setError("生日无效");
					return false;
				}

			}
		}
		return true;

	}

}
