/*
 * Lets the user pick a city and returns its code and name to the caller as the activity result.
 * The full city list arrives as a serialized Citys extra and fills an XListView grouped by first
 * pinyin letter. A header above the list holds the current-location text and a hot-city grid read
 * from the JSON file named in another extra. A letter side bar jumps to the first city of each
 * letter and flashes that letter in a window overlay, which a posted Runnable hides 1.5 s later.
 * The auto-complete box and list taps both finish with ACTIVITY_RETURN_OK_RESULT once a City is
 * found.
 */
package com.branozo.online.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.branozo.online.R;
import com.branozo.online.adapater.CityAdapter;
import com.branozo.online.adapater.GridViewAdapater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.City;
import com.branozo.online.entity.Citys;
import com.branozo.online.gpslocation.MyLocationListener;
import com.branozo.online.utility.AppJsonFileReader;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.MyLetterListView;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xgridview.XGridView;
import com.branozo.online.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这是选择城市的公用Activity
 */
public class CityViewActivity extends BranozoBaseActivity {
    private TextView overlay;
    private MyLetterListView letterListView;
    /**
     * Rebuilt by the ListAdapter constructor, so it stays empty when no adapter is ever built.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Sized like the city list; only the index where a letter group starts holds a letter, and the
     * other slots are null.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    private Handler handler;
    private OverlayThread overlayThread;// 显示首字母对话框
    private WindowManager windowManager;
    private BaseAdapter adapter;
    private XListView xListView;
    private TextView tv_current_location;
    private XGridView xGridViewHotCity;
    private AutoCompleteTextView actv_search_hotel_city;
    private String hotCityFileName;

    private Citys hotCitys;
    private GridViewAdapater hotAdapater;
    private Citys cityInfo;
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityENames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_view_activity);
        setActionBarTitle("城市选择");
        setActionBarHomeImageView(false, 0);
        // The caller must pass CITY_INFOS; the list, the auto-complete adapter and the name lookup
        // all read this object.
        cityInfo = (Citys) getIntent().getSerializableExtra(ArgKeys.CITY_INFOS);
        cityNames = cityInfo.cityNames;
        cityENames = cityInfo.cityENames;
        hotCityFileName = getIntent().getStringExtra(ArgKeys.HOT_CITY_FILE);
        initialController();
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        setLocation();
        initOverlay();
        // Hot cities must be parsed before addAdHeaderView, whose bindHotCity reads hotCitys, and
        // the header is added before bindData sets the list adapter.
        getJsonData();
        //添加广告位
        addAdHeaderView();
        bindData();
        setAutoComplete();
        xListView.setOnItemClickListener(new CityListOnItemClick());
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the WindowManager, so it has to be removed here or its
        // window would outlive the activity.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    private void setAutoComplete() {
        CityAdapter<String> ca = new CityAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, cityNames, cityENames);
        actv_search_hotel_city.setAdapter(ca);
        // Suggestions start after the first typed character.
        actv_search_hotel_city.setThreshold(1);
        actv_search_hotel_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = (String) actv_search_hotel_city.getAdapter().getItem(position);
                // Finds the City whose name equals the chosen suggestion by a linear scan of the
                // full list; with duplicate names the earliest one wins.
                City hotelCityModel = null;
                for (City hotelCity : cityInfo.cityInfo) {
                    if (hotelCity.cityName.equals(cityName)) {
                        hotelCityModel = hotelCity;
                        break;
                    }
                }
                // With no match the activity stays open so the user can pick again.
                if (hotelCityModel == null) {
                    ToastUtil.show("城市输入不正确");
                    return;
                }
                // The result reuses the launching intent, so its original extras go back along
                // with the city code and name.
                Intent intent = mActivity.getIntent();
                intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE, hotelCityModel.cityCode);
                intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME, hotelCityModel.cityName);
                mActivity.setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
                mActivity.finish();
            }
        });
    }

    private void setLocation() {
        mLocationClient = new LocationClient(mApplicationBranozoOnline);
        mMyLocationListener = new MyLocationListener(mLocationClient, 2, mApplicationBranozoOnline.userInfos);
        mLocationClient.registerLocationListener(mMyLocationListener);
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        initalLocation();
        // Options are set before start so the first request already uses them, and with the 1000
        // ms scan span requests repeat every second.
        mLocationClient.start();
    }

    private void initalLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤当前定位结果中的GPS模拟结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置信息描述
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList中获得
        mLocationClient.setLocOption(option);
    }

    private void initialController() {
        xListView = (XListView) findViewById(R.id.xListView);
        actv_search_hotel_city = (AutoCompleteTextView) findViewById(R.id.actv_search_hotel_city);
        letterListView = (MyLetterListView) findViewById(R.id.mlodcl_letterListView);
        xListView.setHeaderDividersEnabled(true);
        // Pull-to-load and pull-to-refresh are off, so the XListView acts as a plain list.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
    }

    @SuppressLint("InflateParams")
    private void addAdHeaderView() {
        View headerView = View.inflate(mActivity, R.layout.city_list_ad_list, null);
        tv_current_location = (TextView) headerView.findViewById(R.id.tv_current_location);
        xGridViewHotCity = (XGridView) headerView.findViewById(R.id.xgvc_hot_city_grid);
        xListView.addHeaderView(headerView);
        bindHotCity();
        // Stores the header's location TextView on the application object, where code outside this
        // activity can reach it.
        mApplicationBranozoOnline.locationCity = tv_current_location;
    }

    private void getJsonData() {
        Gson gson = new Gson();
        // hotCityFileName comes from the HOT_CITY_FILE extra; the parsed Citys supplies the
        // cityInfo list for the hot-city grid.
        String hotCityJson = AppJsonFileReader.getJson(getBaseContext(), hotCityFileName);
        hotCitys = gson.fromJson(hotCityJson, Citys.class);
    }

    private void bindHotCity() {
        hotAdapater = new GridViewAdapater(hotCitys.cityInfo, mLayoutInflater, mActivity);
        xGridViewHotCity.setAdapter(hotAdapater);
    }

    private void bindData() {
        // Without a city list no adapter is set, alphaIndexer stays empty and letter touches do
        // nothing.
        if (cityInfo.cityInfo != null) {
            adapter = new ListAdapter(this, cityInfo);
            xListView.setAdapter(adapter);
        }
    }

    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is a separate application window that can't be touched or focused, so it
        // floats over the list without taking touches from the letter bar; it starts invisible and
        // only the letter listener shows it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Posted to the main-thread handler with postDelayed rather than run on a thread of its own;
     * it hides the letter overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }


    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String letter) {
            // Letters with no city are ignored, leaving the list and the overlay unchanged.
            if (alphaIndexer.get(letter) != null) {
                int position = alphaIndexer.get(letter);
                // List positions include header rows, so the data index is shifted: with two
                // headers, a letter whose first city sits at index 5 selects row 7.
                xListView.setSelection(position + xListView.getHeaderViewsCount());
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Dropping the pending hide restarts the 1.5 s timer, so moving quickly across
                // letters keeps the overlay shown.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    class CityListOnItemClick implements XListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter returned here wraps the header rows, so position counts them and still
            // maps to the right city.
            City cityModel = (City) xListView.getAdapter().getItem(position);
            if (cityModel == null) {
                return; // a header row (pull header, location and hot cities) holds no city
            }
            Intent intent = mActivity.getIntent();
            intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE, cityModel.cityCode);
            intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME, cityModel.cityName);
            mActivity.setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
            mActivity.finish();
        }
    }

    /**
     * Shows cities in the order given and expects cities with the same first pinyin letter to be
     * adjacent; its constructor also rebuilds the outer alphaIndexer and sections that the letter
     * bar reads.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Citys list;

        public ListAdapter(Context context, Citys list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            String name;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.cityInfo.size()];

            // A city starts a group when its first pinyin letter differs from the previous city's;
            // index 0 is compared with a space, so it starts one unless its pinyin begins with a
            // space. For Beijing, Baoding, Chengdu this records B at 0 and C at 2 and leaves
            // sections[1] null. A letter that reappears after another group overwrites its earlier
            // index.
            for (int i = 0; i < list.cityInfo.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = list.cityInfo.get(i).pinYin.substring(0, 1);
                // 上一个汉语拼音首字母
                String previousStr = (i - 1) >= 0 ? list.cityInfo.get(i - 1).pinYin.substring(0, 1) : " ";
                if (!previousStr.equals(currentStr)) {
                    name = list.cityInfo.get(i).pinYin.substring(0, 1);
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.cityInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return list.cityInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String previousStr;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_list_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.mlodcl_tv_alpha);
                holder.name = (TextView) convertView.findViewById(R.id.cli_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            City city = list.cityInfo.get(position);
            holder.name.setText(city.cityName);

            // 当前汉语拼音首字母
            String currentStr = list.cityInfo.get(position).pinYin.substring(0, 1);
            // 上一个汉语拼音首字母，如果不存在为" "
            previousStr = (position - 1) >= 0 ? list.cityInfo.get(position - 1).pinYin.substring(0, 1) : " ";

            // Uses the same group test as the constructor, so only the first city of a letter
            // shows the label; the GONE branch is needed because a recycled row may still be
            // showing one.
            if (!previousStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }
    }

}
