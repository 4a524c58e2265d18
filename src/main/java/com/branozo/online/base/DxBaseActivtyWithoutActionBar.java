/*
 * Abstract base activity without an action bar whose onCreate fixes the order of setup hooks: the
 * subclass sets its content view, the base fills shared fields, then the subclass reads intent
 * values, builds controllers, applies default values and attaches events. Lifecycle handling
 * registers with ApplicationManager as BranozoBaseActivity does, but without statistics reporting
 * or a network check.
 */
package com.branozo.online.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.branozo.online.R;
import com.branozo.online.utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class DxBaseActivtyWithoutActionBar extends Activity {


    public Context mContext;
    public Activity mActivity;
    public ApplicationBranozoOnline mApplicationBranozoOnline;
    public DisplayMetrics displayMetrics;
    public LayoutInflater mLayoutInflater;
    public ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView runs before initial, so mContext, the inflater and the other shared
        // fields are not yet set while it runs.
        initContentView(savedInstanceState);
        initial();
        // Intent values are read before controllers and defaults, so those later hooks can use
        // them.
        initialIntentValue();
        initialController();
        setDefaultValue();
        initialEvent();
    }

    /**
     * 初始化上下文、屏幕参数等公共变量
     */
    protected void initial() {
        mContext = this;
        mActivity = this;
        mApplicationBranozoOnline = (ApplicationBranozoOnline) getApplication();
        // The screen metrics cache is shared with BranozoBaseActivity through Utility.dm.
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

    /**
     * {初始化xml到控件}
     */
    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * {初始化各种控制器}
     */
    protected abstract void initialController();

    /**
     * {初始化各种事件}
     */
    protected abstract void initialEvent();

    /**
     * {初始化从父Activity传过来的各种值}
     */
    protected abstract void initialIntentValue();


    /**
     * {给各个控件赋默认值}
     */
    protected abstract void setDefaultValue();


    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, so the activity is passed to addActivity every time it comes back
        // to the foreground.
        ApplicationManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to the shared manager when it is destroyed.
        ApplicationManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finishes with the front_in/front_out closing transition, matching BranozoBaseActivity.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.front_in, R.anim.front_out);
    }
}
