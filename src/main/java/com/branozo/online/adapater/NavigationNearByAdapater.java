/*
 * Binds AMap POI search results to rows that show the place's title, its area name from getAdName
 * and its distance in kilometres. The go control starts NavigationDetailActivity with the
 * adapter's start point and the place's position. The search control starts NearByActivity with
 * the place's position as the new start point and carries the current city over. Positions are
 * written as latitude, '-', longitude. startPoint and currentCity are set once per adapter and
 * forwarded unchanged.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.branozo.online.R;
import com.branozo.online.ui.navigation.NavigationDetailActivity;
import com.branozo.online.ui.navigation.NearByActivity;
import com.branozo.online.utility.ArgKeys;

import java.util.List;

/**
 * Nearby places list; each row can start navigation to that place or open a new nearby search
 * around that place.
 */
public class NavigationNearByAdapater extends BaseAdapter {
	private List<PoiItem> poiItems;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Route origin forwarded as is to every navigation started from this list; it is never parsed
	 * here.
	 */
	private String startPoint;
	private String currentCity;
	
	public NavigationNearByAdapater(LayoutInflater mLayoutInflater,
			List<PoiItem> poiItems, Context mContext, String startPoint, String currentCity) {
		this.mLayoutInflater = mLayoutInflater;
		this.poiItems = poiItems;
		this.mContext = mContext;
		this.startPoint = startPoint;
		this.currentCity = currentCity;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.navigation_nearby_listview_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_near_by_go = (TextView) convertView.findViewById(R.id.tv_near_by_go);
			viewHolder.tv_near_by_item_title = (TextView) convertView.findViewById(R.id.tv_near_by_item_title);
			viewHolder.tv_near_by_item_distance = (TextView) convertView.findViewById(R.id.tv_near_by_item_distance);
			viewHolder.tv_near_by_item_address = (TextView) convertView.findViewById(R.id.tv_near_by_item_address);
			viewHolder.tv_near_by_search = (TextView) convertView.findViewById(R.id.tv_near_by_search);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so that both click listeners, which are replaced on each bind, capture the item
		// for this position rather than one from an earlier use of the row.
		final PoiItem poiItem = poiItems.get(position);
		
		viewHolder.tv_near_by_go.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent navigationIntent = new Intent(mContext, NavigationDetailActivity.class);
				navigationIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT, startPoint);
				// A negative coordinate adds a second minus sign, e.g. 30.5 and -120.2 give
				// "30.5--120.2", which anything splitting this text on '-' has to allow for.
				navigationIntent.putExtra(ArgKeys.NAVIGATION_AMAP_END_POINT, poiItem.getLatLonPoint().getLatitude() + "-" + poiItem.getLatLonPoint().getLongitude());
				navigationIntent.putExtra(ArgKeys.NAVIGATION_ROUTE_END_ADDRESS, poiItem.getTitle());
				mContext.startActivity(navigationIntent);
			}
		});
		
		viewHolder.tv_near_by_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(mContext, NearByActivity.class);
				// The tapped place is sent as the start point of the new nearby screen, while the
				// city stays the same.
				searchIntent.putExtra(ArgKeys.NAVIGATION_AMAP_START_POINT, poiItem.getLatLonPoint().getLatitude() + "-" + poiItem.getLatLonPoint().getLongitude());
				searchIntent.putExtra(ArgKeys.NAVIGATION_LOCATION_CURRENT_CITY, currentCity);
				mContext.startActivity(searchIntent);
			}
		});
		
		viewHolder.tv_near_by_item_title.setText(poiItem.getTitle());
		viewHolder.tv_near_by_item_address.setText(poiItem.getAdName());
		// metres shown as kilometres with three decimal places
		viewHolder.tv_near_by_item_distance.setText(String.format("%d.%03d", poiItem.getDistance() / 1000, poiItem.getDistance() % 1000) + "千米");
		Log.e("distance", "" + poiItem.getDistance());
		return convertView;
	}
	
	/**
	 * Holds the row's five child views so that findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		public TextView tv_near_by_go;
		public TextView tv_near_by_item_title;
		public TextView tv_near_by_item_distance;
		public TextView tv_near_by_item_address;
		public TextView tv_near_by_search;
	}

}
