/*
 * Supplies an image carousel from a list of image URLs that appears to scroll without end.
 * getCount reports a huge count, and getView maps each position back onto the list. It loads each
 * picture asynchronously through the Universal Image Loader singleton, using one set of display
 * options built in the constructor with a placeholder for loading, empty and failed images. Every
 * image opens TravelActivity with the same fixed page address, whichever image was tapped.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.utility.ArgKeys;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeImageFlowAdpater extends BaseAdapter {
	private List<String> mData;
	private LayoutInflater mInflater;
	/**
	 * Holds ImageLoader.getInstance(), the library-wide singleton, rather than a loader of its
	 * own.
	 */
	public ImageLoader mImageLoader;
	private DisplayImageOptions topOptions;
	private Context context;
	
	public HomeImageFlowAdpater(Context context, List<String> imageUrls) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		topOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_page) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_page) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_page) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() 									// 是否緩存都內存中
				.bitmapConfig(Bitmap.Config.RGB_565) 							// 设置图片的解码类型
				.cacheOnDisc() 										// 是否緩存到sd卡上
				.build();
		mData = imageUrls;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Reports a near-endless count so the flow can keep scrolling; positions wrap around the
		// real list in getView. Without images there is nothing to show.
		return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not the URL; with the wrapped count it can be far past the
		// list size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_flow_item_layout, parent, false);
		}
		final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_adv);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_adv);
		// The title view in the item layout is hidden for every image.
		tvTitle.setVisibility(View.GONE);
		// Wraps the position onto the list, for example position 7 with 3 URLs shows index 1.
		String imageUrl = mData.get(position % mData.size());
		mImageLoader.displayImage(imageUrl, iv, topOptions);
		
		iv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TravelActivity.class);
				intent.putExtra(ArgKeys.HOME_PAGE_URL, "http://www.tripsite.example:802/trip/list.html");
				// Required when starting an activity from a Context that may not be an Activity,
				// such as the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	} 

}
