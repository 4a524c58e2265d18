/*
 * Lists stored route address strings, showing for each only the text before its first '-'. Rows
 * reuse their child views through a ViewHolder kept in the tag. Every bind shows one separator
 * view and hides the other.
 */
package com.branozo.online.adapater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;

import java.util.List;

public class RouteHistoryAdapater extends BaseAdapter {
	private List<String> addresses;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	
	public RouteHistoryAdapater(Activity mActivity,
			LayoutInflater mLayoutInflater, List<String> addresses) {
		this.addresses = addresses;
		this.mActivity = mActivity;
		this.mLayoutInflater = mLayoutInflater;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the row root's layout_ attributes have no parent to be
			// resolved against and are dropped.
			convertView = mLayoutInflater.inflate(R.layout.route_history_listview_item_layout, null, false);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_route_splitItem = (TextView) convertView.findViewById(R.id.tv_route_splitItem);
			viewHolder.tv_route_splitItem_front = (TextView) convertView.findViewById(R.id.tv_route_splitItem_front);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String addressInfo = addresses.get(position);
		viewHolder.tv_route_splitItem.setVisibility(View.VISIBLE);
		// Only the first '-'-separated piece is shown: "Gate A-30.1-120.2" shows "Gate A", and a
		// string without '-' shows whole.
		viewHolder.tv_address.setText(addressInfo.split("-")[0]);
		viewHolder.tv_route_splitItem_front.setVisibility(View.GONE);
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_address;
		public TextView tv_route_splitItem_front;
		public TextView tv_route_splitItem;
	}

}
