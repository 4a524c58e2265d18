/*
 * Base activity built on the action-bar base that fills shared fields in onCreate (context,
 * application, display metrics, inflater, image loader) and then toasts a warning when neither
 * Wi-Fi nor mobile data is connected. Display metrics are measured once and cached in Utility.dm,
 * the same cache DxBaseActivtyWithoutActionBar uses. onResume registers the activity with
 * ApplicationManager and reports to Baidu StatService, onPause reports the pause, and onDestroy
 * asks the manager to finish it. The startIActivity helpers open another screen with a slide
 * animation, optionally finishing this one.
 */
package com.branozo.online.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.gpslocation.MyLocationListener;
import com.branozo.online.ui.common.PhoneDialog;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BranozoBaseActivity extends BaseActionBarActivity {


    public Context mContext;
    public Activity mActivity;
    public ApplicationBranozoOnline mApplicationBranozoOnline;

    public DisplayMetrics displayMetrics;
    public LayoutInflater mLayoutInflater;
    public ImageLoader mImageLoader;
    /**
     * 定位
     */
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    public String tempcoor = "gcj02";
    /**
     * 震动
     */
    public Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before netCheck, which reads mContext.
        init();
        netCheck();
    }


    /**
     * 设置快速点击电话
     */
    public void setQuickCall(View mView) {
        // The view is hidden, and a tap on its ic_more child opens a phone dialog.
        mView.setVisibility(View.GONE);
        ImageView ic_more = (ImageView) mView.findViewById(R.id.ic_more);
        mView.setVisibility(View.GONE);
        ic_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialog phoneCallDialog = new PhoneDialog(mContext, "4000000000");
                phoneCallDialog.cancelDialogShow();
            }
        });
    }

    /**
     * 网络检测，当网络异常时显示提示
     */
    private void netCheck() {
        // Wi-Fi is checked first and mobile only when Wi-Fi is down; the toast appears only when
        // both report no connection.
        boolean isConnection = Utility.isNetConnected(mContext, ConnectivityManager.TYPE_WIFI);
        if (!isConnection) {
            isConnection = Utility.isNetConnected(mContext, ConnectivityManager.TYPE_MOBILE);
        }
        if (!isConnection) {
            ToastUtil.show("网络有问题哦，请检查网络设置吧");
        }
    }


    private void init() {
        mContext = this;
        mActivity = this;
        mApplicationBranozoOnline = (ApplicationBranozoOnline) getApplication();
        // Once Utility.dm is set, later activities reuse that object instead of measuring the
        // display again.
        if (Utility.dm == null) {
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Utility.dm = displayMetrics;
        } else {
            displayMetrics = Utility.dm;
        }
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the same activity is passed to addActivity
        // each time it returns to the foreground.
        ApplicationManager.getAppManager().addActivity(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to the shared manager as it is destroyed.
        ApplicationManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After finishing, the front_in/front_out pair is applied as the closing transition.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.front_in, R.anim.front_out);
    }

    /**
     * With isFinish true the current activity is finished after starting the next, so back does
     * not return to it.
     */
    public void startIActivity(Class<?> mclass, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(this, mclass);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_right_out);
        if (isFinish) {
            finish();
        }
    }

    //只是跳转
    public void startIActivity(Class<?> mclass) {
        // Same start and slide animation as the two-argument form, but the current activity stays
        // on the back stack.
        Intent intent = new Intent();
        intent.setClass(this, mclass);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.push_from_left_in, R.anim.push_from_right_out);
    }

}
