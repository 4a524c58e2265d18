/*
 * Lets the member choose passengers from a frequent-customer list and hands the chosen ones back
 * to the activity that opened this screen. initialValue loads the member's list through CommonBC.
 * That same list object is given to a CheckCustomerAdpater, which also receives the done button.
 * onResume asks the server for customers only when that list is empty, appends the results in
 * place and stores through CommonBC each one not yet recorded for the member. Tapping done puts
 * the adapter's chosen customers on the launching intent and finishes with
 * ACTIVITY_RETURN_OK_RESULT.
 */
package com.branozo.online.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.adapater.CheckCustomerAdpater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.businesscompent.common.CommonServerProxy;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.customer.AddCustomerEntity.Customer;
import com.branozo.online.entity.customer.GetCustomerEntity.GetCustomerRequestBody;
import com.branozo.online.entity.customer.GetCustomerEntity.GetCustomerResponseBody;
import com.branozo.online.ui.usercenter.travellers.AddCutomerActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

/**
 * 
 * 常用旅客
 * */
public class FrequentCustomerActivity extends BranozoBaseActivity implements
		OnClickListener {

	private XListView xlv_customer_check;
	/**
	 * Shared by reference with the adapter: getData appends into this very list, so assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<Customer> customers;

	private UserInfos userInfos;
	private int memberId;
	private CheckCustomerAdpater adpater;
	/**
	 * Replaced by the adapter's selection when done is tapped; the empty list set here is never
	 * sent.
	 */
	private List<Customer> needTicketCustomer = new ArrayList<Customer>();

	private TextView tv_frequent_customer_without;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frequent_customer_layout);
		// Must run before initialController, because the adapter is built from customers and
		// memberId is needed by getData.
		initialValue();
		initialController();
		initialEvent();
		// Done is shown up front; getData hides it again if the server returns no customers.
		tv_done.setVisibility(View.VISIBLE);
		setActionBarTellImageView(false, 0);
		setActionBarHomeImageView(false, 0);

	}

	private void initialEvent() {
		tv_done.setOnClickListener(this);
		addIcon.setOnClickListener(this);
	}

	private void initialController() {
		xlv_customer_check = (XListView) findViewById(R.id.xlv_customer_check);
		xlv_customer_check.setPullLoadEnable(false);
		xlv_customer_check.setPullRefreshEnable(false);
		adpater = new CheckCustomerAdpater(customers, mLayoutInflater, tv_done);
		xlv_customer_check.setAdapter(adpater);
		tv_frequent_customer_without = (TextView) findViewById(R.id.tv_frequent_customer_without);
	}

	private void initialValue() {
		userInfos = UserInfos.getPrefs(mContext);
		memberId = userInfos.getGlobalInt(UserInfos.MemberId);
		customers = CommonBC.getFrequentCustomer(mContext, memberId);

		userInfos = UserInfos.getPrefs(mContext);
	}

	@Override
	public void onClick(View v) {
		// The ids are checked in two separate ifs, but a view has a single id, so at most one
		// branch runs per tap.
		if (v.getId() == R.id.tv_done) {
			// done
			needTicketCustomer = adpater.needTicketCustomers();
			// Reuses the launching intent, so any extras it arrived with go back to the caller
			// along with the selection under CUSTOMER_ADD_CHECK.
			Intent customerIntent = getIntent();
			customerIntent.putExtra(ArgKeys.CUSTOMER_ADD_CHECK,
					(Serializable) needTicketCustomer);
			setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, customerIntent);
			finish();
		}
		if (v.getId() == R.id.icon_action_bar_add) {
			// add
			startIActivity(AddCutomerActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The server is only queried when the list is null or empty. Coming back from
		// AddCutomerActivity with a non-empty list does not refetch.
		if (customers == null || customers.size() == 0) {
			getData();
		}
	}

	public void getData() {
		GetCustomerRequestBody requestBody = new GetCustomerRequestBody();
		requestBody.memberId = memberId;
		requestBody.category = Constants.Common_Customer;
		CommonServerProxy.getInstance().getCustomer(requestBody,
				new RequestCallback() {

					@Override
					public void onSuccess(Object object) {
						// A null response leaves the list and every view as they were.
						if (object != null) {
							GetCustomerResponseBody responseBody = (GetCustomerResponseBody) object;
							if (responseBody.customers != null
									&& responseBody.customers.size() != 0) {
								customers.addAll(responseBody.customers);

								adpater.notifyDataSetChanged();
								// The response list was just checked as non-empty, so after addAll
								// this test holds whenever it is reached.
								if (customers.size() > 0) {
									tv_frequent_customer_without
											.setVisibility(View.GONE);
									tv_done.setVisibility(View.VISIBLE);
									addIcon.setVisibility(View.GONE);
								}
								// Deduplicates by customer.id for this member: if the server
								// returns ids 5 and 7 and 5 is already stored, only 7 is added.
								for (Customer customer : responseBody.customers) {

									int count = CommonBC.checkCustomerDuplicate(
											mContext, memberId, customer.id);
									if (count == 0) {
										CommonBC.addFrequentCustomer(mContext,
												customer);
									}
								}
							} else {

								// A null or empty server list shows the empty-state text, hides
								// done and offers the add icon instead.
								tv_frequent_customer_without
										.setVisibility(View.VISIBLE);
								tv_done.setVisibility(View.GONE);
								addIcon.setVisibility(View.VISIBLE);

							}
						}
					}

					@Override
					public void onFailure(String message) {
						ToastUtil.show(message);
					}

					@Override
					public void onError(Object object) {

					}
				});

	}

	public void openAddFrequentCustomer(View view) {
		// Same navigation as tapping the add icon in onClick.
		startIActivity(AddCutomerActivity.class);
	}
}
