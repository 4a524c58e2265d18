/*
 * Hosts the main screen, switching a home fragment and a user-center fragment inside R.id.content
 * and offering a customer-service call dialog. On creation it imports airport data in the
 * background once, guarded by a persisted flag, and then shows the home tab. An update check runs
 * on creation when a network is up and again on every resume. Two back presses within two seconds
 * exit the whole app through ApplicationManager.
 */
package com.branozo.online.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.UpdateManager;
import com.branozo.online.base.ApplicationManager;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.entity.City;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;
import com.branozo.online.ui.fragment.HomeFragment;
import com.branozo.online.ui.usercenter.UserCenterFragment;
import com.branozo.online.utility.AppJsonFileReader;
import com.branozo.online.widget.ToastUtil;
import com.google.gson.Gson;

public class MainHomeActivity extends Activity {
    /**
     * firstTime holds the current back press, secondTime the previous one, and spaceTime the gap
     * between them in milliseconds.
     */
    private long firstTime, secondTime, spaceTime;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment; // 首页Fragment
    private UserCenterFragment userFragment;// 个人中心Fragment

    private InsertAirportAsyncTask insertAirportAsyncTask = null;
    private UserInfos userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // ToastUtil gets this activity as its context before anything can show a toast, including
        // the network warning.
        ToastUtil.setContext(this);
        initialDefaultValue();
        initialController();
        // The update check runs here only when checkNetConnect returns false, that is when Wi-Fi
        // or mobile is up; onResume runs it again on every resume regardless.
        if (!this.checkNetConnect()) {
            UpdateManager updateManager = new UpdateManager(this);
            updateManager.checkUpdate();
        }
    }

    /**
     * Returns true when the device is offline, the reverse of isNetConnected; in that case it
     * warns the user and opens system settings.
     */
    private boolean checkNetConnect() {
        if (!this.isNetConnected()) {
            ToastUtil.show(
                    "网络已经断开,请检查网络设置",
                    Toast.LENGTH_LONG);
            // Above API 10 the general settings screen opens, while older versions go straight to
            // the wireless settings.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
            return true;
        } else {
            return false;
        }
    }

    private void initialController() {
        fragmentManager = getFragmentManager();
        setTabContent(0);
    }

    private void initialDefaultValue() {
        userInfo = UserInfos.getPrefs(getApplicationContext());
        // Only InsertAirportAsyncTask writes this flag, and only after a full import, so the
        // import is started on each creation until one completes.
        boolean isInserted = userInfo
                .getGlobalBoolean(UserInfos.InsertAirported);
        if (!isInserted) {
            insertAirportAsyncTask = new InsertAirportAsyncTask();
            insertAirportAsyncTask.execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent when the activity is brought back with a new
        // one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate();
        // The activity is registered with ApplicationManager on every resume, not only once.
        ApplicationManager.getAppManager().addActivity(this);
        //baidu stat
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void homepage(View view) {
        setTabContent(0);
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }

    /**
     * 显示对应的tabContent
     *
     * @param index
     */
    @SuppressWarnings("deprecation")
    private void setTabContent(int index) {
        // Every fragment is hidden first, then the chosen tab is added on first use or shown
        // again, and the hides and the show are committed together in one transaction. An index
        // other than 0 or 1 leaves every fragment hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (userFragment == null) {
                    userFragment = new UserCenterFragment();
                    transaction.add(R.id.content, userFragment);
                } else {
                    transaction.show(userFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    public void userCenter(View view) {
        setTabContent(1);
    }

    public void callService(View view) {
        MyShowInfoDialog dialog = new MyShowInfoDialog(MainHomeActivity.this,
                new ShowInfoDialogListener() {
                    @Override
                    public void refreshUI(String sType) {
                        if (sType.equals("BTN_LEFT")) {
                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in rather than placing the call, and the right button takes no
                            // action in this listener.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("tel:4000000000"));
                            startActivity(intent);
                        } else if (sType.equals("BTN_RIGHT")) {
                        }
                    }
                }, View.VISIBLE, getResources().getString(R.string.callService)
                + "<br/>(4000000000)", getResources().getString(R.string.call), getResources()
                .getString(R.string.cancel));
        dialog.showdialogWithoutClose();
        StatService.onEvent(getApplicationContext(), "tab_24H", "call_work_service", 1);
    }

    @Override
    public void onBackPressed() {
        // Worked case: secondTime starts at 0, so on the first press the gap equals the clock
        // value, far above 2000, and only the hint shows. A second press 1500 ms later gives a gap
        // of 1500 and exits. Every press updates secondTime, so repeated presses more than two
        // seconds apart keep showing the hint.
        firstTime = System.currentTimeMillis();
        spaceTime = firstTime - secondTime;
        secondTime = firstTime;
        if (spaceTime > 2000) {
            ToastUtil.show("再按一次退出程序");
        } else {
            ApplicationManager.getAppManager().AppExit();
            finish();
        }
    }

    private boolean isNetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile networks count, so any other connection type is treated as
        // offline.
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (activeNetInfo != null && activeNetInfo.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected());
    }

    /**
     * 插入机场数据
     */
    private void insertAiport() {
        Gson gson = new Gson();
        String fileName = "airport_city.json";
        // The text of airport_city.json is parsed by Gson into Citys, and each entry in its
        // cityInfo list is stored through CommonBC.addFlyCity.
        String jsonStr = AppJsonFileReader.getJson(getBaseContext(), fileName);

        Citys airportCities = gson.fromJson(jsonStr, Citys.class);

        for (City city : airportCities.cityInfo) {
            CommonBC.addFlyCity(city, getApplication().getApplicationContext());
        }
    }

    public class InsertAirportAsyncTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the main thread. The flag is saved only after every city is inserted, so a
            // failure midway leaves it false and the import runs again the next time this activity
            // is created.
            insertAiport();
            userInfo.putGlobalBoolean(UserInfos.InsertAirported, true);
            return false;
        }

        @Override
        protected void onCancelled() {
        }
    }
}
