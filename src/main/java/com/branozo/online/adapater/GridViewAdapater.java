/*
 * Shows a list of City entries as grid cells and acts as a city picker for its host activity. Each
 * cell displays the city name and keeps the city code as its tag. A tap copies both into the
 * intent that started the activity, sets ArgKeys.ACTIVITY_RETURN_OK_RESULT as the result code and
 * finishes, so the caller receives the choice in its result callback.
 */
package com.branozo.online.adapater;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.City;
import com.branozo.online.utility.ArgKeys;

import java.util.List;

public class GridViewAdapater extends BaseAdapter{
	private List<City> citys;
	private LayoutInflater mLayoutInflater;
	private Activity activity;
	
	public GridViewAdapater(List<City> citys, LayoutInflater mLayoutInflater,
			Activity activity) {
		this.citys = citys;
		this.mLayoutInflater = mLayoutInflater;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_item_layout, parent, false);
		}
		final TextView tView = (TextView) convertView.findViewById(R.id.tv_gridview_item);
		tView.setText(citys.get(position).cityName);
		// Text and tag are rewritten on every bind, so a recycled cell always hands back the city
		// it is showing now.
		tView.setTag(citys.get(position).cityCode);
		tView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The starting intent is reused as the result, so any extras it already holds
				// travel back to the caller with the two added here.
				Intent intent = activity.getIntent();
				intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_CODE, tView.getTag().toString());
				intent.putExtra(ArgKeys.ACTIVITY_RETURN_HOTEL_CITY_NAME, tView.getText().toString());
				activity.setResult(ArgKeys.ACTIVITY_RETURN_OK_RESULT, intent);
				activity.finish();
			}
		});
		return convertView;
	}

}
