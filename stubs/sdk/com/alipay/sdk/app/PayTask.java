/*
 * Stand-in for the Alipay payment SDK (a billing service). pay() answers unpaid, as a payment the
 * user cancelled; only a test's own call to answerPaidForTest makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean answerPaid;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** The order info of the last payment asked for, as the payment service would have seen it. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Ignores showLoading, which shows a loading view in the real SDK.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
