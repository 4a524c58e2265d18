package com.branozo.online.widget;

import android.content.Context;
import android.widget.Toast;

import com.branozo.online.base.ApplicationBranozoOnline;

/**
 * Shows plain toasts; before setContext it uses the application.
 */
public class ToastUtil {

    private static Context mContext;

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        mContext = context.getApplicationContext();
    }

    private static Context context() {
        return mContext != null ? mContext : ApplicationBranozoOnline.getInstance();
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        // Null text shows as an empty toast.
        Toast.makeText(context(), text == null ? "" : text, duration).show();
    }

    public static void show(int resId) {
        // The resource is resolved through the same context the toast uses.
        show(context().getString(resId));
    }
}
