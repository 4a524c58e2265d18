/*
 * Shows a list of strings, one per row in the hotelName TextView, reusing inflated rows through a
 * ViewHolder stored in each row's tag.
 */
package com.branozo.online.adapater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;

import java.util.List;

public class SingleItemAdapter extends BaseAdapter {
	private List<String> hotelNames;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Activity mActivity;

	
	public SingleItemAdapter(List<String> hotelNames,
			LayoutInflater mLayoutInflater, Context mContext,
			Activity mActivity) {
		this.hotelNames = hotelNames;
		this.mLayoutInflater = mLayoutInflater;
		this.mContext = mContext;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return hotelNames.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a row only for the current list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.hotel_single_listview_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.hotelName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The text is set on every bind, including recycled rows, so each row always shows the
		// string at its own position.
		viewHolder.textView.setText(hotelNames.get(position));
		return convertView;
	}
	
	
	/**
	 * Caches the single TextView so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		public TextView textView;
	}

}
