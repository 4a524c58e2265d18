/*
 * Shows a web page whose URL comes from the HOME_PAGE_URL extra and sets the action bar title from
 * that URL. onCreate finds the views, installs the clients and the key listener, then applies the
 * WebSettings and loads the URL, so every handler is in place before the first page starts; the
 * Baidu stats JS bridge is bound last. The chrome client drives a progress bar and asks the user
 * in a dialog before a page gets the location. The view client keeps link navigation inside the
 * WebView, and the back key walks page history before it leaves the activity.
 */
package com.branozo.online.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;
import com.branozo.online.utility.ArgKeys;

/**
 * 这是机票,火车票,旅行,吃喝玩乐,和车公用webview
 */
public class CommonWebViewActivity extends BranozoBaseActivity {
    private WebView wv_common;
    private ProgressBar pb_common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_web_view_activity);
        initialController();
        initialEvent();
        setDefaultValue();
        StatService.bindJSInterface(this, wv_common);
    }

    private void initialEvent() {
        wv_common.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any lower value, so each new page load
                // shows it again.
                if (newProgress == 100) {
                    pb_common.setVisibility(View.GONE);
                } else {
                    pb_common.setVisibility(View.VISIBLE);
                    pb_common.setProgress(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // the page gets the location only when the user allows it, and for this request only
                new MyShowInfoDialog(CommonWebViewActivity.this, new ShowInfoDialogListener() {
                    @Override
                    public void refreshUI(String what) {
                        // Permission is granted only when the dialog reports BTN_LEFT; any other
                        // answer denies it.
                        callback.invoke(origin, "BTN_LEFT".equals(what), false);
                    }
                }, View.VISIBLE, origin + " 请求获取您的位置", "允许", "不允许").showdialogWithoutClose();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        wv_common.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.v("loadUrlFinished", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                Log.v("loadUrlLoading", url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        wv_common.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The key is consumed only when there is page history; otherwise returning
                        // false lets the activity handle back and close.
                        if (wv_common.canGoBack()) {
                            wv_common.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setDefaultValue() {
        WebSettings settings = wv_common.getSettings();
        // 可以缩放
        settings.setSupportZoom(true);
        // 内置缩放控件
        settings.setBuiltInZoomControls(true);
        // 将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        // 支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // App cache files go under the app's own cache directory.
        String appCacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDirPath);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 设置可以使用本地缓存
        settings.setAppCacheEnabled(true);
        //设置UserAgent
        String ua = settings.getUserAgentString().replace("Safari", "Safari branozo v4.5");
        // The marker is added after every occurrence of Safari, and a user agent without Safari
        // stays unchanged.
        settings.setUserAgentString(ua);
        String url = getIntent().getStringExtra(ArgKeys.HOME_PAGE_URL);
        wv_common.loadUrl(url);
        // The title checks run in order and the first matching substring wins: a URL containing
        // trip/list.html gets 泰国旅游专卖, and any URL that matches none of them falls back to 火车票.
        if (url.contains("http://m.dianping.com/")) {
            setActionBarTitle("吃喝玩乐");
        } else if (url.contains("webapp.yongche") || url.contains("diditaxi") ||
                url.contains("didirentcar") || url.contains("rentcar.html")) {
            setActionBarTitle("租车");
        } else {
            if (url.contains("tripInfor")) {
                setActionBarTitle("旅游资讯");
            } else if (url.contains("trip/list.html")) {
                setActionBarTitle("泰国旅游专卖");
            } else {
                setActionBarTitle("火车票");
            }
        }
    }

    private void initialController() {
        wv_common = (WebView) findViewById(R.id.wv_common);
        pb_common = (ProgressBar) findViewById(R.id.pb_common);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page start to Baidu Mobile Stats, paired with the end reported in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
