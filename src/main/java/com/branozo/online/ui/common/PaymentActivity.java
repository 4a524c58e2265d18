package com.branozo.online.ui.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.entity.common.AliPayEntity;
import com.branozo.online.utility.ArgKeys;

/**
 * 订单支付: shows the payment page of the order and pays it through Alipay with its pay sign.
 */
public class PaymentActivity extends BranozoBaseActivity {
    private WebView wv_payment;
    private String paymentUrl;
    private String paySign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setActionBarTitle("订单支付");
        paymentUrl = getIntent().getStringExtra(ArgKeys.PAYMENT_URL);
        paySign = getIntent().getStringExtra(ArgKeys.PAY_SIGN);
        // a hotel order hands on only its pay page, whose address carries the sign
        if (paySign == null && paymentUrl != null) {
            // Null when the address has no paysign parameter.
            paySign = Uri.parse(paymentUrl).getQueryParameter("paysign");
        }
        wv_payment = (WebView) findViewById(R.id.wv_payment);
        wv_payment.setWebViewClient(new WebViewClient());
        // Only addresses starting with "http" are loaded. Others leave the page blank, while
        // paying still uses paySign.
        if (paymentUrl != null && paymentUrl.startsWith("http")) {
            wv_payment.loadUrl(paymentUrl);
        }
    }

    public void aliPay(View view) {
        AliPayEntity.AliPayRequestBody requestBody = new AliPayEntity.AliPayRequestBody();
        // paySign is null when neither the extra nor the address supplied one, and it is sent as
        // it is.
        requestBody.paySign = paySign;
        CommonBC.aliPay(requestBody, this);
    }
}
