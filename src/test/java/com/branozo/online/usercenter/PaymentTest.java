/*
 * Checks that the payment screen, given a pay sign, fetches the order's pay details from the
 * backend and hands them to the pay SDK. It also checks that an unknown sign ends in the server's
 * message instead.
 */
package com.branozo.online.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.branozo.backend.Store;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.utility.ArgKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an order by its pay sign through Common/GetAliPay and the pay SDK. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends UserCenterTestBase {

    /**
     * Opens the payment screen as a booking does, with the pay sign placed both in the page URL
     * and in its own extra.
     */
    private PaymentActivity payment(String paySign) {
        Intent intent = new Intent(app, PaymentActivity.class)
                .putExtra(ArgKeys.PAYMENT_URL, "https://pay.example/html/PayInitial.html?paysign=" + paySign)
                .putExtra(ArgKeys.PAY_SIGN, paySign);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void payHandsTheOrderInfoToThePaySdkAndAnUnknownSignShowsTheMessage() {
        Store.Payment order = backend.store.addPayment("FL", "F20240501001", 1280, "北京-上海 机票");
        tap(payment(order.paySign), "支付宝支付");
        waitUntil(() -> PayTask.lastOrderInfo() != null && PayTask.lastOrderInfo().contains("F20240501001"));
        String info = PayTask.lastOrderInfo();
        assertTrue(info, info.contains("out_trade_no=\"F20240501001\""));
        assertTrue(info, info.contains("subject=\"北京-上海 机票\""));
        // The stored amount 1280 is written with two decimals, as 1280.00.
        assertTrue(info, info.contains("total_fee=\"1280.00\""));
        assertFalse("the billing stand-in answered unpaid", order.paid);

        tap(payment("FLnosuchorder"), "支付宝支付");
        waitUntil(() -> "支付信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown sign never reached the pay SDK, so its last order info is still the first
        // order's.
        assertEquals(info, PayTask.lastOrderInfo());
    }
}
