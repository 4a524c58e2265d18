/*
 * Application subclass whose onCreate runs once per process: it stores the static instance,
 * initialises the image loader and loads cached user info, then resolves the device id, referral
 * id and channel name, and finally registers for push. Referral and channel are read from manifest
 * meta-data, fall back to the current AppServerConfig values, and are written back into those
 * static fields so other code reads the resolved values. Its public fields serve as process-wide
 * state for activities; logMsg writes into whatever TextView an activity has placed in
 * locationCity.
 */
package com.branozo.online.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.utility.imageload.UniversalImageLoader;
import com.branozo.online.widget.ToastUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class ApplicationBranozoOnline extends Application {

    public boolean isDown = false;
    public boolean isRun = false;
    public String referid = null;
    public String appName = null;
    public TextView locationCity;
    public Citys citys;
    public UserInfos userInfos;
    public String flight_type;
    public String flight_page_title;
    /**
     * Assigned in initSystem, so getInstance returns null until onCreate has run.
     */
    private static ApplicationBranozoOnline instance;

    public static ApplicationBranozoOnline getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initSystem runs first so the static instance and user info exist before the config and
        // push steps.
        initSystem();
        run();
        start_regist();
    }

    private void start_regist() {
        // Registers for Tencent push with the application context; both callbacks are empty, so
        // success and failure are ignored.
        XGPushManager.registerPush(this.getApplicationContext(),
                new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {

                    }

                });
    }

    /**
     * 初始化
     */
    private void initSystem() {
        instance = this;
        UniversalImageLoader.initImageLoader(getApplicationContext());//初始化图片框架
        userInfos = UserInfos.getPrefs(getApplicationContext());//初始化用户各种缓存数据
        XGPushConfig.enableDebug(this, true);//开启debug
    }

    private void run() {
        AppServerConfig.updateDeviceID(getApplicationContext());// 更新设备ID
        getReferid(this);// 推广ID
        getAppName(this);// 渠道号
    }

    /**
     * 渠道号获取接口
     *
     * @param context
     */
    private void getAppName(Context context) {
        // Resolved only while still null; whichever way it is found, the value is copied into
        // AppServerConfig.APP_DOWN_LOAD_NAME.
        if (appName == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // A missing key yields the existing config value as default; a null metaData
                // bundle throws and the catch gives the same default.
                appName = appInfo.metaData.getString("BaiduMobAd_CHANNEL", AppServerConfig.APP_DOWN_LOAD_NAME);
            } catch (Exception e) {
                appName = AppServerConfig.APP_DOWN_LOAD_NAME;
            }
        }

        AppServerConfig.APP_DOWN_LOAD_NAME = appName;
    }

    /**
     * 设置推广来源ID
     */
    private void getReferid(Context context) {
        if (referid == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // getInt returns 0 for a missing key, and 0 is treated as unset, falling back to
                // the config value; a REFID of 123 gives "123".
                int refId = appInfo.metaData.getInt("REFID");
                if (refId != 0)
                    referid = refId + "";
                else
                    referid = AppServerConfig.CLIENTINFO_REFID;
            } catch (Exception e) {
                referid = AppServerConfig.CLIENTINFO_REFID;
            }
        }

        // The resolved referral id, meta-data or default, is always written back to the shared
        // config field.
        AppServerConfig.CLIENTINFO_REFID = referid;
    }

    /**
     * 设置定位显示信息
     *
     * @param msg
     */
    public void logMsg(String msg) {
        try {
            // Does nothing until an activity assigns locationCity; any exception while updating
            // the view is only printed.
            if (locationCity != null) {
                locationCity.setText(msg);
                // A marker tag is set each time location text is written into the view.
                locationCity.setTag("changed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示定位错误信息
     *
     * @param isException
     * @param exceptionMessage
     */
    public void showLocationError(boolean isException, String exceptionMessage) {
        // The message is shown as a toast only when isException is true; otherwise it is ignored.
        if (isException)
            ToastUtil.show(exceptionMessage);

    }

}
