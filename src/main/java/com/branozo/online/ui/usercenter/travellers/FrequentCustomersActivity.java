/*
 * Lists the signed-in member's frequent customers in a swipeable list and keeps it in step with
 * the server. onResume empties the list and getData refills it from CommonServerProxy.getCustomer,
 * showing or hiding the no-customer notice depending on whether rows came back. Swiping a row
 * reveals a delete action that sends a delete request through CommonBC and drops the row locally
 * at once. The action bar's add icon opens AddCutomerActivity, whose additions appear when this
 * screen resumes.
 */
package com.branozo.online.ui.usercenter.travellers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.adapater.SwipeAdapter;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.businesscompent.common.CommonServerProxy;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.customer.AddCustomerEntity.Customer;
import com.branozo.online.entity.customer.DeleteCustomer.DeleteCustomerRequestBody;
import com.branozo.online.entity.customer.GetCustomerEntity.GetCustomerRequestBody;
import com.branozo.online.entity.customer.GetCustomerEntity.GetCustomerResponseBody;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.SwipMenuListView.SwipeMenu;
import com.branozo.online.widget.SwipMenuListView.SwipeMenuCreator;
import com.branozo.online.widget.SwipMenuListView.SwipeMenuItem;
import com.branozo.online.widget.SwipMenuListView.SwipeMenuListView;
import com.branozo.online.widget.SwipMenuListView.SwipeMenuListView.OnMenuItemClickListener;
import com.branozo.online.widget.SwipMenuListView.SwipeMenuListView.OnSwipeListener;
import com.branozo.online.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

public class FrequentCustomersActivity extends BranozoBaseActivity {
	private SwipeMenuListView listview_customer;
	private SwipeAdapter customerAdapater;
	private TextView tv_no_customer_notice;
	/**
	 * Passed to customerAdapater when it is created; each change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<Customer> customers = new ArrayList<AddCustomerEntity.Customer>();
	private SwipeMenuCreator creator;
	private UserInfos userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_frequent_customers);
		initialDefaultValue();
		initialController();
		initialEvent();
		this.setActionBarHomeImageView(false, 0);
		this.setActionBarTitle("常旅客信息");
		addIcon.setVisibility(View.VISIBLE);
	}

	private void initialDefaultValue() {
		userInfos = UserInfos.getPrefs(mContext);
	}

	private void initialEvent() {
		addIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startIActivity(AddCutomerActivity.class);
			}
		});
		// The creator must already exist, which holds because onCreate calls initialController
		// before initialEvent.
		listview_customer.setMenuCreator(creator);
		listview_customer
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						DeleteCustomerRequestBody requestBody = new DeleteCustomerRequestBody();
						// The server id is the adapter's item id for the row, converted to int by
						// way of a string.
						requestBody.id = Integer
								.parseInt(""
										+ customerAdapater
												.getItemId(position));
						// No callback is given, so the row is removed locally without waiting for
						// the server.
						CommonBC.deleteCustomer(requestBody);
						customers.remove(position);
						customerAdapater.notifyDataSetChanged();
						// Deleting the last row shows the empty-list notice.
						if (customers.size() == 0) {
							tv_no_customer_notice.setVisibility(View.VISIBLE);
						}
					}
				});
		listview_customer.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	private void initialController() {
		listview_customer = (SwipeMenuListView) findViewById(R.id.lv_customer);
		tv_no_customer_notice = (TextView) findViewById(R.id.tv_no_customers_notice);
		customerAdapater = new SwipeAdapter(mContext,customers);
		listview_customer.setAdapter(customerAdapater);
		// Each swiped row gets a single 90dp delete item on a red background, and onMenuItemClick
		// treats any menu click as a delete.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Converts dp to pixels using the screen density, e.g. 90dp gives 180px at density 2.0; the
	 * cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Reloads the list on every return to the screen, so customers added elsewhere show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the request keeps stale rows off screen while the reply is pending.
		customers.clear();
		customerAdapater.notifyDataSetChanged();
		getData();
	}

	public void getData() {
		// Requests this member's customers of category Constants.Common_Customer, the category
		// AddCutomerActivity saves with.
		int memberId = userInfos.getGlobalInt(UserInfos.MemberId);
		GetCustomerRequestBody requestBody = new GetCustomerRequestBody();
		requestBody.memberId = memberId;
		requestBody.category = Constants.Common_Customer;
		CommonServerProxy.getInstance().getCustomer(requestBody,
				new RequestCallback() {

					@Override
					public void onSuccess(Object result) {
						// A null result leaves both the list and the notice untouched.
						if (result != null) {
							GetCustomerResponseBody responseBody = (GetCustomerResponseBody) result;
							if (responseBody.customers != null
									&& responseBody.customers.size() != 0) {
								// each reply is the whole list, so it replaces the rows shown
								customers.clear();
								customers.addAll(responseBody.customers);
								customerAdapater.notifyDataSetChanged();
								if(customers.size()>0){
									tv_no_customer_notice.setVisibility(View.GONE);	
								}
								
							} else {
								// An empty or missing list shows the notice but leaves any rows
								// already shown in place.
								tv_no_customer_notice
										.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(String error) {
						// Failures show the server's message, while onError shows a fixed message
						// instead.
						ToastUtil.show(error);
					}

					@Override
					public void onError(Object exception) {
						ToastUtil.show(Constants.Server_Error_Message);
					}
				});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent, and then the list is
		// reloaded.
		setIntent(intent);
		getData();
	}
}
