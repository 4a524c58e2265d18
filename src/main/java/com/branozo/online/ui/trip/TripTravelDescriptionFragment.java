/*
 * Renders a trip's travel description from fragment arguments, with no server call. Each section
 * gets a title, HTML content and a column of images. onCreateView reads the section list and the
 * image width, sets up the Universal Image Loader options, finds the container and then runs
 * bindView in that order. bindView needs both the loader and the container ready. Each image URL
 * is loaded asynchronously into its own view, sized from the passed width.
 */
package com.branozo.online.ui.trip;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.trip.TripProductEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.imageload.ImageViewDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TripTravelDescriptionFragment extends Fragment {
    /**
     * the ll of trip travel
     */
    private LinearLayout ll_trip_travel_container;
    /**
     * the layoutinflater
     */
    private LayoutInflater inflater;
    /**
     * the ll of images
     */
    private LinearLayout ll_trip_travel_detail_images;
    /**
     * the image loader
     */
    private ImageLoader mImageLoader;
    /**
     * display options
     */
    private DisplayImageOptions options;
    /**
     * image display listener
     */
    private ImageViewDisplayListener mImageViewDisplayListener;

    /**
     * Image width in pixels from the arguments. Each image's height is derived from it as one
     * third, so the images share one aspect ratio.
     */
    private int imagewidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.trip_detail_travel_container,
                container, false);
        this.inflater = inflater;
        Bundle bundle = getArguments();
        List<TripProductEntity.ProductContent> travelDesc = null;
        if (bundle != null) {
            travelDesc = (List<TripProductEntity.ProductContent>) bundle.getSerializable(ArgKeys.TRIP_TRAVEL_DESC);
            // Bundle.getInt returns 0 when the key is absent, which would give every image a width
            // and height of 0.
            imagewidth = bundle.getInt(ArgKeys.IMAGE_TRIP_DETAIL_DM);
        }
        initialImageLoader();
        initialController(view);
        bindView(travelDesc);
        return view;
    }

    private void initialImageLoader(){
        mImageLoader = ImageLoader.getInstance();
        // The same default drawable is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.trip_detail_travel_default_image)
                .showImageForEmptyUri(R.drawable.trip_detail_travel_default_image)
                .showImageOnFail(R.drawable.trip_detail_travel_default_image)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .build();
        // The listener is built with the same options, so it works with the same display settings
        // as displayImage.
        mImageViewDisplayListener = new ImageViewDisplayListener(options);
    }

    // {[标题：;内容：;图片：]}
    private void bindView(List<TripProductEntity.ProductContent> travelDesc) {
        TextView tv_trip_detail_travel_title;
        TextView tv_trip_detail_travel_content;
        // Cleared first so a second bind replaces the sections instead of appending to them.
        ll_trip_travel_container.removeAllViews();
        for (TripProductEntity.ProductContent pc : travelDesc) {
            final View childView = inflater.inflate(R.layout.trip_detail_item_travel, null, false);
            tv_trip_detail_travel_title = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_title);
            tv_trip_detail_travel_content = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_content);
            // This field is reassigned for every section, so after the loop it refers to the last
            // section's image column.
            ll_trip_travel_detail_images = (LinearLayout) childView.findViewById(R.id.ll_trip_travel_detail_images);
            tv_trip_detail_travel_title.setText(pc.title);
            tv_trip_detail_travel_content.setText(Html.fromHtml(pc.content));
            ll_trip_travel_detail_images.removeAllViews();

            // Each URL gets its own inflated grid item, appended in list order.
            for (String url : pc.imageUrls) {
                View imageView = inflater.inflate(R.layout.reviews_picture_grid_item, null, false);
                ImageView iv_image = (ImageView) imageView.findViewById(R.id.iv_image);
                // Height is width * 1 / 3 in integer math. For example, a width of 900 gives 300,
                // and a width of 100 gives 33, with the remainder dropped.
                RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(imagewidth, imagewidth * 1 / 3);
                iv_image.setLayoutParams(fl);
                // Loading is asynchronous: the stub image shows until the bitmap arrives or the
                // load fails.
                mImageLoader.displayImage(url,
                        iv_image, options, mImageViewDisplayListener);
                ll_trip_travel_detail_images.addView(imageView);
            }
            // The section row is added only after all its images have been appended.
            ll_trip_travel_container.addView(childView);
        }
    }

    private void initialController(View view) {
        ll_trip_travel_container = (LinearLayout) view.findViewById(R.id.ll_trip_travel_container);
    }
}
