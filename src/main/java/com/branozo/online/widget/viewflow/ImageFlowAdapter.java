/*
 * Supplies one ImageView per hotel image to a ViewFlow and loads each into it through the shared
 * ImageLoader. The same default drawable covers a pending, missing-url or failed load, and images
 * are cached in memory and on disk. getView reuses the convertView that ViewFlow passes from its
 * recycled list.
 */
package com.branozo.online.widget.viewflow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branozo.online.R;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Hotel photos for the gallery ViewFlow, one page per image, each showing the url of the image's
 * first location.
 */
public class ImageFlowAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<HotelDetailResponseEntity.HotelImage> images;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public ImageFlowAdapter(Activity activity, List<HotelDetailResponseEntity.HotelImage> images) {
		this.mActivity = activity;
		this.images = images;
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory; all three
		// placeholder states share one drawable.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.hotel_default_image)
				.showImageForEmptyUri(R.drawable.hotel_default_image).showImageOnFail(R.drawable.hotel_default_image)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is one this adapter returned earlier, because ViewFlow empties its
		// recycled list on setAdapter; so the cast holds.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mActivity);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		HotelDetailResponseEntity.HotelImage image = images.get(position);
		// 没有地址的图片显示默认图
		String url = null;
		// Only the first location's url is used; with no locations the url stays null and the
		// empty-uri drawable is shown.
		if (image.locations != null && image.locations.size() > 0) {
			url = image.locations.get(0).url;
		}
		mImageLoader.displayImage(url, iv, options);
		return iv;
	}
}
