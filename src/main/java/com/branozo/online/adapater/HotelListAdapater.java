/*
 * Renders hotel search results as list rows, reusing inflated rows through a ViewHolder kept in
 * the row's tag so that findViewById runs only when a row is first created. Each bind fills in the
 * name, address and facilities. It loads the thumbnail through the ImageLoader, options and
 * listener handed in by the caller. It shows the low rate cut to its integer part and builds one
 * review line from count, score and an optional distance. All collaborators come in through the
 * constructor, and the adapter creates none itself.
 */
package com.branozo.online.adapater;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.utility.imageload.ImageViewDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotelListAdapater extends BaseAdapter {
	private List<HotelSearchResultEntity.HotelSearchEntity> hotels;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Activity mActivity;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageViewDisplayListener mImageViewDisplayListener;
	
	public HotelListAdapater(List<HotelSearchResultEntity.HotelSearchEntity> hotels,
			LayoutInflater mLayoutInflater, Context mContext,
			Activity mActivity, ImageLoader mImageLoader,
			DisplayImageOptions options,
			ImageViewDisplayListener mImageViewDisplayListener) {
		this.hotels = hotels;
		this.mLayoutInflater = mLayoutInflater;
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.mImageViewDisplayListener = mImageViewDisplayListener;
	}

	@Override
	public int getCount() {
		return hotels.size();
	}

	@Override
	public HotelSearchResultEntity.HotelSearchEntity getItem(int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.hotel_search_list_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_hotel_list_item = (ImageView) convertView.findViewById(R.id.iv_hotel_list_item);
			viewHolder.tv_hotel_name_list_item = (TextView) convertView.findViewById(R.id.tv_hotel_name_list_item);
			viewHolder.tv_hotel_facilities_list_item = (TextView) convertView.findViewById(R.id.tv_hotel_facilities_list_item);
			viewHolder.tv_hotel_price_list_item = (TextView) convertView.findViewById(R.id.tv_hotel_price_list_item);
			viewHolder.tv_hotel_review_list_item = (TextView) convertView.findViewById(R.id.tv_hotel_review_list_item);
			viewHolder.tv_hotel_address_list_item = (TextView) convertView.findViewById(R.id.tv_hotel_address_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HotelSearchResultEntity.HotelSearchEntity entity = getItem(position);
		viewHolder.tv_hotel_name_list_item.setText(entity.detail.hotelName);
		mImageLoader.displayImage(entity.detail.thumbNailUrl, viewHolder.iv_hotel_list_item, options, mImageViewDisplayListener);
		viewHolder.tv_hotel_address_list_item.setText(entity.detail.address);
		viewHolder.tv_hotel_facilities_list_item.setText(entity.facilities);
		// Keeps only the characters before the first '.', truncating rather than rounding: a rate
		// printing as 388.9 shows 388. The text must contain a '.', otherwise indexOf gives -1 and
		// substring throws.
		String lowRate = entity.lowRate.toString();
		Log.e("lowRate", lowRate);
		int index = lowRate.indexOf(".");
		lowRate = lowRate.substring(0, index);
		Log.e("lowRate2", lowRate);
		viewHolder.tv_hotel_price_list_item.setText((lowRate));
		String distanceText =  "";
		// A distance of 0 counts as unknown and leaves distanceText empty. Otherwise the metre
		// remainder is zero-padded to three digits, so 2005 metres reads 2.005 rather than 2.5.
		if (entity.distance == 0) {
			
		} else {
			// Turns metres into kilometres: 1050 shows as "1.050".
			distanceText = " 距离 " + entity.distance / 1000 + "." + String.format("%03d", entity.distance % 1000) + "千米";
		}
		// Count, score and the optional distance share one TextView; with no distance the line
		// ends at the score.
		viewHolder.tv_hotel_review_list_item.setText("点评数 " + entity.detail.review.count + " 好评率 " + entity.detail.review.score + distanceText);
		return convertView;
	}
	
	/**
	 * Caches the row's six child views; it is created once per inflated row and fetched back
	 * through the tag.
	 */
	class ViewHolder {
		public ImageView iv_hotel_list_item;
		public TextView tv_hotel_name_list_item;
		public TextView tv_hotel_facilities_list_item;
		public TextView tv_hotel_price_list_item;
		public TextView tv_hotel_review_list_item;
		public TextView tv_hotel_address_list_item;
	}

}
