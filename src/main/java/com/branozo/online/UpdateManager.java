package com.branozo.online;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;

/**
 * 版本更新: offers the version that an update push announced (the extras newVersion and
 * newVersionDesc on the intent of the screen) when it is newer than this one. Each announcement is
 * offered once.
 */
public class UpdateManager {
    private Activity mActivity;

    public UpdateManager(Activity activity) {
        this.mActivity = activity;
    }

    public void checkUpdate() {
        Intent intent = mActivity.getIntent();
        String newVersion = intent.getStringExtra("newVersion");
        String newVersionDesc = intent.getStringExtra("newVersionDesc");
        // The extras are removed before the check, so a second checkUpdate on the same intent
        // offers nothing.
        intent.removeExtra("newVersion");
        intent.removeExtra("newVersionDesc");
        // Compared against the built-in CLIENTINFO_VERSIONNUMBER, not the installed package
        // version.
        if (newVersion == null || !isNewer(newVersion, AppServerConfig.CLIENTINFO_VERSIONNUMBER)) {
            return;
        }
        MyShowInfoDialog dialog = new MyShowInfoDialog(mActivity, new ShowInfoDialogListener() {
            @Override
            public void refreshUI(String sType) {
                // Only BTN_LEFT opens the store page for this package.
                if (sType.equals("BTN_LEFT")) {
                    try {
                        // If no app handles market: links, the exception is logged and nothing
                        // opens.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mActivity.getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, View.VISIBLE, "发现新版本 V" + newVersion + "<br/>" + (newVersionDesc == null ? "" : newVersionDesc), "立即更新", "以后再说");
        dialog.showdialogWithoutClose();
    }

    /**
     * Compares dotted version numbers part by part; a text that is not a number counts as 0.
     */
    private boolean isNewer(String version, String current) {
        // split takes a regex, so the dot is escaped. Example: "1.10" against "1.9" compares 1=1,
        // then 10>9, so it is newer.
        String[] v = version.trim().split("\\.");
        String[] c = current.trim().split("\\.");
        for (int i = 0; i < Math.max(v.length, c.length); i++) {
            // A missing part counts as 0, so "1.0" and "1" are equal and not newer.
            int a = i < v.length ? toInt(v[i]) : 0;
            int b = i < c.length ? toInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
