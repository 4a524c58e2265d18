/*
 * Retries an image load that failed or came back empty by asking the shared ImageLoader to display
 * the same http URI again with this same listener, so each retry's result comes back through these
 * callbacks. The counter belongs to the listener instance, is never reset, and is shared by every
 * image that uses the instance.
 */
package com.branozo.online.utility.imageload;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;

public class ImageViewDisplayListener extends SimpleImageLoadingListener
		implements Serializable {
	/**
	 * The check uses <= MAX_TIMES before the increment, so retries happen at counts 0 through 3,
	 * four in all.
	 */
	private int mLoadTimes = 0;
	private final int MAX_TIMES = 3;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public ImageViewDisplayListener(DisplayImageOptions options) {
		this.options = options;
		// Replaces the options just stored with a copy that forces exact stretched scaling and
		// RGB_565 bitmaps for the retries.
		this.options = new DisplayImageOptions.Builder().cloneFrom(options)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// A null bitmap on completion is treated like a failure and retried.
		if (loadedImage == null) {
			if (null != view && imageUri != null && imageUri.length() > 0
					&& imageUri.contains("http") && mLoadTimes <= MAX_TIMES) {
				// The cast assumes view is an ImageView; any other View type throws
				// ClassCastException.
				mImageLoader.displayImage(imageUri, (ImageView) view, options,
						this);
				mLoadTimes++;
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (null != view && imageUri != null && imageUri.length() > 0
				&& imageUri.contains("http") && mLoadTimes <= MAX_TIMES) {
			mImageLoader.displayImage(imageUri, (ImageView) view, options, this);
			mLoadTimes++;
		}
	}
}
