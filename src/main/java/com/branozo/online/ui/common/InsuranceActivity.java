/*
 * Shows the HTML detail of one insurance product. onCreate binds the WebView and sets its default
 * text encoding to UTF-8, sets the title from the launch intent, then asks CommonServerProxy for
 * the detail by id. The returned HTML is loaded into the WebView from the success callback.
 */
package com.branozo.online.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonServerProxy;
import com.branozo.online.entity.common.InsuranceDetail;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;

import netbase.RequestCallback;

public class InsuranceActivity extends BranozoBaseActivity {

	private WebView wv_insurance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
		initialController();
		setDefaultValue();
	}

	private void initialController() {
		wv_insurance = (WebView) findViewById(R.id.wv_insurance);
		Log.e("Encoding", "Default Encoding = " + wv_insurance.getSettings().getDefaultTextEncodingName());
		wv_insurance.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	private void setDefaultValue() {

		// An intent without INSURANCE_ID requests id 0.
		int insuranceId = getIntent().getIntExtra(ArgKeys.INSURANCE_ID, 0);
		String title = getIntent().getStringExtra(ArgKeys.INSURANCE_NAME);
		setActionBarTitle(title);
		getInsuranceDetail(insuranceId);
	}

	private void getInsuranceDetail(int insuranceId) {
		InsuranceDetail.InsuranceDetailRequestBody requestBody = new InsuranceDetail.InsuranceDetailRequestBody();
		requestBody.id = insuranceId;
		CommonServerProxy.getInstance().getInsuranceDetail(requestBody, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					InsuranceDetail.InsuranceDetailResponseBody responseBody = (InsuranceDetail.InsuranceDetailResponseBody) result;
					// loadData takes the HTML itself rather than a URL, and the charset in the
					// MIME type makes the WebView decode it as UTF-8. A null result leaves the
					// page blank.
					wv_insurance.loadData(responseBody.detail, "text/html; charset=UTF-8", null);
				}
			}

			@Override
			public void onError(Object ec) {
			}

			// onError does nothing, so only onFailure shows the user a message.
			@Override
			public void onFailure(String err) {
				ToastUtil.show(err);
			}
		}, this);
	}
}
