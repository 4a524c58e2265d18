/*
 * Builds the home screen: a full-width auto-scrolling banner, a grid of eight module tiles and a
 * list of trip-info entries loaded from the server. onCreateView runs four steps in order.
 * initialValue caches screen metrics and image options, initialView finds and sizes views,
 * initialEvent wires tile clicks, and getData requests the first page of trip info. bindView
 * places the response into the banner and the trip-info list. Tile clicks record an analytics
 * event, then open a native screen or a web page whose URL is passed under ArgKeys.HOME_PAGE_URL.
 */
package com.branozo.online.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.adapater.HomeImageFlowAdpater;
import com.branozo.online.businesscompent.tripinfo.TripInfoServerProxy;
import com.branozo.online.entity.tripinfo.TripInfoListEntity;
import com.branozo.online.ui.Flight.FlightCategoryActivity;
import com.branozo.online.ui.common.CommonWebViewActivity;
import com.branozo.online.ui.common.TravelActivity;
import com.branozo.online.ui.hotel.SearchHotelActivity;
import com.branozo.online.ui.navigation.NavigationMainActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.viewflow.CircleFlowIndicator;
import com.branozo.online.widget.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import netbase.RequestCallback;

public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * View
	 */
	private ViewFlow viewflow_home;
	private HomeImageFlowAdpater adpater;
	private ImageView iv_flight;
	private ImageView iv_travel;
	private ImageView iv_happy_things;
	private ImageView iv_train;
	private ImageView iv_hotel;
	private ImageView iv_navigation;
	private ImageView iv_rent_car; // 租车
	private ImageView iv_trip_info;

	private View view;
	/**
	 * Shared through Utility.dm so the screen size is measured once and reused by later instances.
	 */
	private DisplayMetrics dm; // 屏幕适配器

	/*
	 * trip info
	 */
	private LinearLayout trip_info_item_partial_view;
	private ImageView iv_trip_info_lager_img; // trip info lager image
	private TextView tv_large_title;
	/**
	 * Inflater from the application context, used in bindTripInfo to create one item view per
	 * trip-info entry.
	 */
	private LayoutInflater mInflater;

	/*
	 * home page banner image download
	 */
	public ImageLoader mImageLoader;
	/**
	 * Shared by banner and trip-info images. It shows image_empty while loading, for empty URLs
	 * and on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions topOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order below matters. initialView reads dm set by initialValue, initialEvent needs
		// the views found by initialView, and getData's callback binds into those views.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		initialValue();
		initialView();
		initialEvent();
		getData();

		return view;
	}

	private void initialValue() {
		// Screen metrics are read from the window only when no earlier instance has stored them in
		// Utility.dm.
		if (Utility.dm == null) {
			dm = new DisplayMetrics();
			getActivity().getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			Utility.dm = dm;
		} else {
			dm = Utility.dm;
		}

		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, halving the memory each decoded bitmap
		// takes.
		topOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_empty)
				.showImageForEmptyUri(R.drawable.image_empty)
				.showImageOnFail(R.drawable.image_empty).cacheInMemory() // 定义DisplayImageOptions是否缓存到内存
				.bitmapConfig(Bitmap.Config.RGB_565) // 压缩
				.cacheOnDisc().build();

		mInflater = (LayoutInflater) getActivity().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initialEvent() {
		iv_flight.setOnClickListener(this);
		iv_travel.setOnClickListener(this);
		iv_happy_things.setOnClickListener(this);
		iv_train.setOnClickListener(this);
		iv_trip_info.setOnClickListener(this);
		iv_rent_car.setOnClickListener(this);
		iv_navigation.setOnClickListener(this);
		iv_hotel.setOnClickListener(this);
	}

	private void openTravelView(String url) {
		Intent commonIntent = new Intent(getActivity(), TravelActivity.class);
		// The relative path is appended to the site root, so "trip/list.html" opens root +
		// trip/list.html in TravelActivity.
		commonIntent.putExtra(ArgKeys.HOME_PAGE_URL, "http://www.travel-site.example:802/"
				+ url);
		startActivity(commonIntent);
	}

	/**
	 * 
	 * 初始化View
	 */
	private void initialView() {

		viewflow_home = (ViewFlow) view.findViewById(R.id.viewflow_home);
		ViewGroup.LayoutParams lpp = viewflow_home.getLayoutParams();
		lpp.width = dm.widthPixels;
		// The banner is full screen width and one third as high; a 1080-pixel-wide screen gives
		// 1080×360 with integer division.
		lpp.height = dm.widthPixels * 1 * 1 / 3;
		viewflow_home.setLayoutParams(lpp);

		trip_info_item_partial_view = (LinearLayout) view
				.findViewById(R.id.trip_info_item_partial_view);
		iv_trip_info_lager_img = (ImageView) view
				.findViewById(R.id.iv_trip_info_lager_img);
		tv_large_title = (TextView) view.findViewById(R.id.tv_large_title);

		iv_flight = (ImageView) view.findViewById(R.id.iv_flight);
		iv_travel = (ImageView) view.findViewById(R.id.iv_travel);
		iv_happy_things = (ImageView) view.findViewById(R.id.iv_happy_things);
		iv_train = (ImageView) view.findViewById(R.id.iv_train);
		iv_hotel = (ImageView) view.findViewById(R.id.iv_hotel);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		iv_rent_car = (ImageView) view.findViewById(R.id.iv_rent_car);
		iv_trip_info = (ImageView) view.findViewById(R.id.iv_trip_info);

		// Each tile takes half the screen width, with height at a 174:69 ratio. For 1080 pixels
		// that is 540 wide and 540*69/174 = 214 high after truncation. One LayoutParams instance
		// is shared by all eight tiles.
		int imgeWidth = dm.widthPixels / 2;
		TableRow.LayoutParams fl = new TableRow.LayoutParams(imgeWidth,
				imgeWidth * 69 / 174);

		iv_flight.setLayoutParams(fl);
		iv_travel.setLayoutParams(fl);
		iv_happy_things.setLayoutParams(fl);
		iv_train.setLayoutParams(fl);
		iv_trip_info.setLayoutParams(fl);
		iv_rent_car.setLayoutParams(fl);
		iv_navigation.setLayoutParams(fl);
		iv_hotel.setLayoutParams(fl);
	}

	private void getData() {
		TripInfoListEntity.TripInfoListRequestBody requestBody = new TripInfoListEntity.TripInfoListRequestBody();
		// Requests the first page (index 0). The callback fills the banner and list
		// asynchronously, after onCreateView has returned.
		requestBody.pageIndex = 0;
		TripInfoServerProxy.getInstance().getTripInfoList(requestBody,
				new RequestCallback() {

					@Override
					public void onSuccess(Object obj) {
						// A null response, or one arriving after the fragment has left its
						// activity, is ignored.
						if (obj != null && isAdded()) {
							TripInfoListEntity.TripInfoListResponseBody responseBody = (TripInfoListEntity.TripInfoListResponseBody) obj;
							bindView(responseBody);
						}
					}

					@Override
					public void onFailure(String error) {
						// Failure and error both show the same busy message and leave the banner
						// and list unfilled.
						ToastUtil.show("服务繁忙，请稍后再试");
					}

					@Override
					public void onError(Object obj) {
						ToastUtil.show("服务繁忙，请稍后再试");
					}
				});
	}

	/**
	 * Header images come from responseBody.homeImages and list entries from responseBody.list.
	 * Both must be non-null, since their sizes and elements are read without checks.
	 */
	private void bindView(TripInfoListEntity.TripInfoListResponseBody responseBody) {
		// binded header image
		bindHeaderImage(responseBody);
		// binded trip info
		bindTripInfo(responseBody.list);
	}

	private void bindTripInfo(List<TripInfoListEntity.TripInfor> list) {
		// Existing item views are removed first so that a repeated bind does not duplicate
		// entries.
		trip_info_item_partial_view.removeAllViews();
		// tripInfor is final so the click listeners created below can capture the entry they
		// belong to.
		for (final TripInfoListEntity.TripInfor tripInfor : list) {
			// An entry flagged isLargeImage fills the single large slot instead of adding a row.
			// If several are flagged, the last one's title, image and click target remain.
			if (tripInfor.isLargeImage) {
				tv_large_title.setText(tripInfor.tripInforTitle);
				iv_trip_info_lager_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCommonWebView(tripInfor);
					}
				});
				// The large image gets the banner's layout params, which are sized here to full
				// width by one third of it.
				ViewGroup.LayoutParams lpp = viewflow_home.getLayoutParams();
				lpp.width = dm.widthPixels;
				lpp.height = dm.widthPixels * 1 * 1 / 3;
				iv_trip_info_lager_img.setLayoutParams(lpp);
				mImageLoader.displayImage(tripInfor.imageUrl, iv_trip_info_lager_img,
						topOptions);
			} else {
				// Every other entry gets an inflated item with its title and image, added to the
				// container in list order.
				View trip_info = mInflater.inflate(
						R.layout.home_trip_info_gruidview_item, null, false);
				TextView textView_title = (TextView) trip_info
						.findViewById(R.id.text_view__title);
				textView_title.setText(tripInfor.tripInforTitle);
				ImageView imageView = (ImageView) trip_info
						.findViewById(R.id.image_view__image);
				mImageLoader.displayImage(tripInfor.imageUrl, imageView, topOptions);
				trip_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCommonWebView(tripInfor);
					}
				});
				trip_info_item_partial_view.addView(trip_info);
			}
		}
	}

	private void openCommonWebView(final TripInfoListEntity.TripInfor tripInfor) {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				CommonWebViewActivity.class);
		// The title goes through Uri.encode so spaces and reserved characters cannot break the
		// query; "A&B" becomes "A%26B".
		intent.putExtra(ArgKeys.HOME_PAGE_URL, "http://www.travel-site.example:802/"
				+ "tripInfor/tripInfo.html?id=" + tripInfor.tripInforId + "&title="
				+ Uri.encode(tripInfor.tripInforTitle));
		startActivity(intent);
	}

	private void bindHeaderImage(
			TripInfoListEntity.TripInfoListResponseBody responseBody) {
		adpater = new HomeImageFlowAdpater(getActivity()
				.getApplicationContext(), responseBody.homeImages);
		viewflow_home.setAdapter(adpater);
		viewflow_home.setmSideBuffer(responseBody.homeImages.size());

		CircleFlowIndicator indic = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);
		viewflow_home.setFlowIndicator(indic);
		// Adapter, indicator, time span and start position are all set before startAutoFlowTimer,
		// which starts automatic paging with these settings.
		viewflow_home.setTimeSpan(4500);
		viewflow_home.setSelection(3000); // 设置初始位置
		viewflow_home.startAutoFlowTimer(); // 启动自动播放
	}

	@Override
	public void onClick(View v) {
		// Each tile is checked by view id in turn; a match records a StatService event with count
		// 1, then opens its screen. Adding a tile needs both an id check here and a listener in
		// initialEvent.
		if (v.getId() == R.id.iv_flight) {
			StatService.onEvent(getActivity().getApplication(),
					"go_flight_ticket", "去机票model", 1);
			startIActivity(FlightCategoryActivity.class);
		}

		if (v.getId() == R.id.iv_travel) {
			StatService.onEvent(getActivity().getApplication(), "go_trip", "泰国游", 1);
			openTravelView("trip/list.html");
		}
		if (v.getId() == R.id.iv_hotel) {
			StatService.onEvent(getActivity().getApplication(), "go_hotel", "酒店模块", 1);
			startIActivity(SearchHotelActivity.class);
		}

		if (v.getId() == R.id.iv_train) {
			StatService.onEvent(getActivity().getApplication(), "go_train", "火车票模块", 1);
			// The train, rental-car and reviews tiles open full URLs in CommonWebViewActivity
			// through orgWebView. The travel and trip-info tiles go through openTravelView to
			// TravelActivity.
			orgWebView("http://m.tieyou.com/jy/index.php?param=default/home.html&opt=cj&utm_source=partner_source");
		}

		if (v.getId() == R.id.iv_navigation) {
			StatService.onEvent(getActivity().getApplication(), "go_navigation", "导航模块", 1);
			startIActivity(NavigationMainActivity.class);
		}

		if (v.getId() == R.id.iv_trip_info) {
			StatService.onEvent(getActivity().getApplication(), "go_trip_info", "旅游咨询", 1);
			openTravelView("tripInfor/tripInforList.html");
		}

		if (v.getId() == R.id.iv_rent_car) {
			StatService.onEvent(getActivity().getApplication(), "go_rent_car", "租车", 1);
			orgWebView("http://www.travel-site.example:802/" + "rentcar.html");
		}

		if (v.getId() == R.id.iv_happy_things) {
			StatService.onEvent(getActivity().getApplication(), "go_dian_ping", "大众点评", 1);
			orgWebView("http://m.dianping.com/");
		}
	}

	private void startIActivity(Class<?> mclass) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), mclass);
		startActivity(intent);
		// overridePendingTransition must follow startActivity for the custom enter and exit
		// animations to apply to this transition.
		getActivity().overridePendingTransition(R.anim.m_left_out,
				R.anim.m_right_in);
	}

	private void orgWebView(String url) {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				CommonWebViewActivity.class);
		// Unlike openTravelView, the URL is passed through unchanged.
		intent.putExtra(ArgKeys.HOME_PAGE_URL, url);
		startActivity(intent);
	}
}
