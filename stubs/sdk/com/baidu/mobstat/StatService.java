/*
 * Stand-in for the Baidu mobile statistics SDK (an analytics service that cannot be reached here).
 * It records nothing; it only lets the app's calls run.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
