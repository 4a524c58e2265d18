/*
 * The JSON is read once in the constructor. A province click rebuilds the city column and empties
 * the district column, a city click fills the districts, and a district click writes the result
 * and closes the panel. mProvince and mCity hold the path chosen so far; each click handler relies
 * on the previous column's selection being set, which holds because a column only has rows after
 * its parent row was clicked.
 */
package com.branozo.online.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.adapater.province.WheelViewAdapter;
import com.branozo.online.utility.AppJsonFileReader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票邮寄地区选择（不是 Activity）：在 province_city_view 面板里依次选省、市、区，选完后把
 * "省 市 区" 写到地区 TextView 上，tag 设为 "省;市;区"，并隐藏面板。地区数据来自
 * assets/province_city.json。
 */
public class ProvinceCityActivity {
	/**
	 * Asset name passed to AppJsonFileReader.
	 */
	private static final String PROVINCE_FILE = "province_city.json";

	private Context mContext;
	private View mProvinceView;
	private TextView mRegionTextView;
	private ListView lv_province, lv_city, lv_district;
	private TextView tv_province_city_selected;
	/**
	 * Parsed once; row i of the province column is provinces.get(i).
	 */
	private List<Province> provinces;
	private Province mProvince;
	private City mCity;

	public ProvinceCityActivity(Context context, View provinceView, TextView regionTextView) {
		this.mContext = context;
		this.mProvinceView = provinceView;
		this.mRegionTextView = regionTextView;
		lv_province = (ListView) provinceView.findViewById(R.id.lv_province);
		lv_city = (ListView) provinceView.findViewById(R.id.lv_city);
		lv_district = (ListView) provinceView.findViewById(R.id.lv_district);
		tv_province_city_selected = (TextView) provinceView.findViewById(R.id.tv_province_city_selected);
		TextView tv_province_city_cancel = (TextView) provinceView.findViewById(R.id.tv_province_city_cancel);
		tv_province_city_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProvinceView.setVisibility(View.GONE);
			}
		});

		String json = AppJsonFileReader.getJson(context, PROVINCE_FILE);
		// Gson maps fields by name, so the JSON must use the keys provinces, name, cities and
		// districts.
		provinces = new Gson().fromJson(json, ProvinceData.class).provinces;
		List<String> provinceNames = new ArrayList<String>();
		for (Province province : provinces) {
			provinceNames.add(province.name);
		}
		// 每次打开都从省开始选
		mProvince = null;
		mCity = null;
		tv_province_city_selected.setText("请选择省份");
		lv_province.setAdapter(new RegionAdapter(provinceNames));
		// The city and district columns start empty, so only a province row can be clicked first.
		lv_city.setAdapter(new RegionAdapter(new ArrayList<String>()));
		lv_district.setAdapter(new RegionAdapter(new ArrayList<String>()));

		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes provinces directly because the column was built from it in
				// the same order.
				mProvince = provinces.get(position);
				// Clearing the city and emptying the districts stops an old city's districts from
				// being picked under a new province.
				mCity = null;
				List<String> cityNames = new ArrayList<String>();
				for (City city : mProvince.cities) {
					cityNames.add(city.name);
				}
				lv_city.setAdapter(new RegionAdapter(cityNames));
				lv_district.setAdapter(new RegionAdapter(new ArrayList<String>()));
				tv_province_city_selected.setText(mProvince.name);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mProvince is set here because city rows only exist after a province click.
				mCity = mProvince.cities.get(position);
				// The city's district list is used as the column data itself.
				lv_district.setAdapter(new RegionAdapter(mCity.districts));
				tv_province_city_selected.setText(mProvince.name + " " + mCity.name);
			}
		});
		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String district = mCity.districts.get(position);
				// Example: province 广东, city 广州, district 天河区 gives the text "广东 广州 天河区" and the
				// tag "广东;广州;天河区".
				mRegionTextView.setText(mProvince.name + " " + mCity.name + " " + district);
				// FlyBusessCompent.getInvoice 按 ";" 拆出省、市、区
				mRegionTextView.setTag(mProvince.name + ";" + mCity.name + ";" + district);
				// Clears any error shown on the region field now that it has a value.
				mRegionTextView.setError(null);
				mProvinceView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rows of one region column; BaseAdapter supplies the data set observers of WheelViewAdapter.
	 */
	private class RegionAdapter extends BaseAdapter implements WheelViewAdapter {
		private List<String> names;

		RegionAdapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		/**
		 * Row builder for WheelViewAdapter; getView delegates here, so list rows and wheel rows
		 * look the same.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv_region;
			if (convertView == null) {
				tv_region = (TextView) LayoutInflater.from(mContext).inflate(R.layout.province_city_item, parent, false);
			} else {
				tv_region = (TextView) convertView;
			}
			tv_region.setText(names.get(index));
			return tv_region;
		}

		/**
		 * Blank row for places where a wheel has no data.
		 */
		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView tv_region;
			if (convertView == null) {
				tv_region = (TextView) LayoutInflater.from(mContext).inflate(R.layout.province_city_item, parent, false);
			} else {
				tv_region = (TextView) convertView;
			}
			tv_region.setText("");
			return tv_region;
		}

		@Override
		public int getCount() {
			return getItemsCount();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position, convertView, parent);
		}
	}

	/** assets/province_city.json 的结构 */
	private static class ProvinceData {
		/**
		 * Top-level key of the JSON file.
		 */
		List<Province> provinces;
	}

	private static class Province {
		String name;
		List<City> cities;
	}

	private static class City {
		String name;
		List<String> districts;
	}
}
