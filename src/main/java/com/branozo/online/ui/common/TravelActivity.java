/*
 * Hosts a web page named by the launch intent in a WebView and turns some links into native
 * screens. onCreate binds the WebView and progress bar, applies the settings and starts loading
 * the URL, then installs the chrome and view clients. Progress callbacks switch between the bar
 * and the page, so the page stays hidden until a load completes. Every clicked link goes through
 * shouldOverrideUrlLoading, which either starts an app activity or loads the link in this WebView.
 * Resume and pause are reported to StatService.
 */
package com.branozo.online.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.trip.TripDetailActivity;
import com.branozo.online.ui.usercenter.order.OrderCenterActivity;
import com.branozo.online.utility.ArgKeys;

/**
 * 公共加载详情界面
 */
public class TravelActivity extends Activity {

	private WebView wv_common;

	private ProgressBar pb_common;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initialController();
		setDefaultValue();
		initialEvent();
	}

	private void initialEvent() {
		wv_common.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Any value below 100 hides the page behind the bar.
				if (progress == 100) {
					wv_common.setVisibility(View.VISIBLE);
					pb_common.setVisibility(View.GONE);
				} else {
					pb_common.setVisibility(View.VISIBLE);
					pb_common.setProgress(progress);
					wv_common.setVisibility(View.GONE);
				}
			}
		});

		wv_common.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("loadUrlLoading", url);
				// The checks run in order and the first match wins. The portal index link and the
				// exact portal root both open MainHomeActivity, and any trip detail link opens
				// TripDetailActivity. The two ticket-site order links open OrderCenterActivity,
				// and any other URL is loaded here. The root is matched only by equals, while the
				// others are matched with contains.
				if (url.contains("http://www.travel-portal.example:802/index.html")) {
					Intent intent = new Intent(TravelActivity.this, MainHomeActivity.class);
					startActivity(intent);
				} else if (url.contains("trip/detail.html")) {
					Intent intent = new Intent(TravelActivity.this, TripDetailActivity.class);
					// The trip id is the link's id parameter, so detail.html?id=42 gives 42.
					intent.putExtra(ArgKeys.TRIP_ID, getTripId(url));
					startActivity(intent);
				} else if (url.contains("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx#User/orderCenter") || url.contains
						("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx#index")) {
					Intent intent = new Intent(TravelActivity.this, OrderCenterActivity.class);
					startActivity(intent);
				} else if (url.equals("http://www.travel-portal.example:802/")) {
					Intent intent = new Intent(TravelActivity.this, MainHomeActivity.class);
					startActivity(intent);
				}else {
					view.loadUrl(url);
				}
				// Returning true means the WebView never handles a link on its own. This includes
				// links that opened an activity, so the current page stays where it is.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("loadUrlFinished", url);
				// The order links are also caught when a page finishes loading. This covers pages
				// that reach them without going through shouldOverrideUrlLoading, such as the URL
				// first loaded in setDefaultValue.
				if (url.contains("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx#User/orderCenter") || url.contains
						("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=eaststardx#index")) {
					Intent intent = new Intent(TravelActivity.this, OrderCenterActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	private int getTripId(String uri) {
		// A link without an id gives 0, the id TripDetailActivity takes when none is passed.
		String id = Uri.parse(uri).getQueryParameter("id");
		// An id that is not a decimal integer, such as id=abc, makes parseInt throw
		// NumberFormatException.
		int result = id == null ? 0 : Integer.parseInt(id);
		Log.e("id", result + "");
		return result;
	}

	private void setDefaultValue() {
		WebSettings webSettings = wv_common.getSettings();
		webSettings.setSupportZoom(true);            //支持缩放
		webSettings.setBuiltInZoomControls(true);    //设置内置的缩放控件。
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		// App cache files go in the app's private cache directory.
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		String ua = webSettings.getUserAgentString();
		// Adds a "branozo" marker after "Safari" in the user agent, which pages can detect. The
		// UA is left as it is when it has no "Safari".
		ua = ua.replace("Safari", "Safari branozo");
		webSettings.setUserAgentString(ua);

		String url = getIntent().getStringExtra(ArgKeys.HOME_PAGE_URL);
		wv_common.loadUrl(url);
	}

	private void initialController() {
		wv_common = (WebView) findViewById(R.id.wv_common);
		pb_common = (ProgressBar) findViewById(R.id.pb_common);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reported here is matched by the pause reported in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
