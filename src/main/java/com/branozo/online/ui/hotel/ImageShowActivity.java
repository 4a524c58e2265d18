/*
 * Shows a hotel's photos in a swipeable ViewFlow, grouped by image type, with five bottom tabs
 * that switch between groups. The map from type to image list and the room image list arrive as
 * serializable intent extras. setDefaultValue gathers every type other than 1, 5, 6 and 8 into
 * otherImages and stores the room list under key 8. Each tab then calls setImageShow with its own
 * key (hotel 6, eat 1, out 5, room 8, other 10), which rebuilds the adapter and reports whether a
 * list was found; the tab is highlighted only when one was.
 */
package com.branozo.online.ui.hotel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity.HotelImage;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.viewflow.ImageFlowAdapter;
import com.branozo.online.widget.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageShowActivity extends BranozoBaseActivity {
	/**
	 * Image lists keyed by type number, as sent by the caller; after setDefaultValue, key 8 holds
	 * roomImages instead of any list the caller sent under 8.
	 */
	private HashMap<Integer, List<HotelImage>> hotelImages;
	/**
	 * Every image whose type is not 1, 5, 6 or 8. It is built once in setDefaultValue and shown by
	 * the other tab.
	 */
	private List<HotelImage> otherImages;
	private List<HotelImage> roomImages;
	private ViewFlow vf_images;
	private LinearLayout ll_img_bottom;
	/** 酒店底部按钮TextView */
	private TextView tab_bottom_hotel;
	/** 房间底部按钮TextView */
	private TextView tab_bottom_room;
	/** 餐饮底部按钮TextView */
	private TextView tab_bottom_eat;
	/** 周边底部按钮TextView */
	private TextView tab_bottom_out;
	/** 其他底部按钮TextView */
	private TextView tab_bottom_other;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		String hotelName=getIntent().getStringExtra(ArgKeys.HOTEL_DETAIL_NAME);
		setActionBarTitle(hotelName);
		initialController();
		initialEvent();
		// Must run before setImageShow, because setImageShow reads hotelImages and otherImages,
		// which are filled here.
		setDefaultValue();
		setImageShow(6);
		// The hotel tab is colored as selected even when setImageShow(6) found no list for key 6.
		tab_bottom_hotel.setTextColor(mContext.getResources().getColor(R.color.selected));

	}
	private void initialEvent() {
		tab_bottom_hotel.setOnClickListener(myClick);
		tab_bottom_eat.setOnClickListener(myClick);
		tab_bottom_out.setOnClickListener(myClick);
		tab_bottom_room.setOnClickListener(myClick);
		tab_bottom_other.setOnClickListener(myClick);
		
	}
	/**
	 * When a tab's key has no list, the previous images and tab colors stay as they were and only
	 * the toast appears.
	 */
	private android.view.View.OnClickListener myClick=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.tab_bottom_hotel){
				boolean hasImage=setImageShow(6);
				if(hasImage){
					setDefaultTabColor();
					tab_bottom_hotel.setTextColor(mContext.getResources().getColor(R.color.selected));
				}
				
			}
			if(v.getId()==R.id.tab_bottom_eat){
				boolean hasImage=setImageShow(1);
				if(hasImage){
					setDefaultTabColor();
					tab_bottom_eat.setTextColor(mContext.getResources().getColor(R.color.selected));
				}
				
			}
			if(v.getId()==R.id.tab_bottom_out){
				boolean hasImage=setImageShow(5);
				if(hasImage){
					setDefaultTabColor();
					tab_bottom_out.setTextColor(mContext.getResources().getColor(R.color.selected));
				}
				
			}
			if(v.getId()==R.id.tab_bottom_room){
				boolean hasImage=setImageShow(8);
				if(hasImage){
					setDefaultTabColor();
					tab_bottom_room.setTextColor(mContext.getResources().getColor(R.color.selected));
				}
				
			}
			if(v.getId()==R.id.tab_bottom_other){
				boolean hasImage=setImageShow(10);
				if(hasImage){
					setDefaultTabColor();
					tab_bottom_other.setTextColor(mContext.getResources().getColor(R.color.selected));
				}
				
			}
			
		}
	};

	/**
	 * Returns true when a list was found and handed to the ViewFlow, and false when only the toast
	 * was shown.
	 */
	private boolean setImageShow(int key) {
		boolean result=false;
		// A missing key gives null and shows the toast. An empty list counts as having images and
		// sets an empty adapter. The other tab has images when otherImages holds any.
		List<HotelImage> images=key==10&&!otherImages.isEmpty()?otherImages:hotelImages.get(key);
		if(images==null){
			ToastUtil.show("酒店还未提供此类图片，敬请稍候");
		}else {
			if(key==10){
				// otherImages already holds every image outside the hotel/eat/out/room types
				images=new ArrayList<HotelImage>(otherImages);
			}
			vf_images.setAdapter(new ImageFlowAdapter(mActivity,images));
			// The side buffer is set to the number of images in the group; five images, for
			// example, give a buffer of 5.
			vf_images.setmSideBuffer(images.size());
			result=true;
		}
		return result;
		
	}
	
	
	/**
	 * Only delegates to the superclass and adds no behavior.
	 */
	@Override
	public void stopManagingCursor(Cursor c) {
		super.stopManagingCursor(c);
	}
	private void setDefaultValue() {
		otherImages=new ArrayList<HotelDetailResponseEntity.HotelImage>();
		// The caller must send HOTEL_IMAGES, because the loop below iterates the map without a
		// null check.
		hotelImages=(HashMap<Integer,List<HotelImage>>)getIntent().getSerializableExtra(ArgKeys.HOTEL_IMAGES);
		Iterator<Map.Entry<Integer, List<HotelImage>>> iter = hotelImages.entrySet().iterator();
		 while (iter.hasNext()) {
		   Map.Entry<Integer, List<HotelImage>> entry = iter.next();
		   Object key = entry.getKey();
		   // Keys are turned into int through their string form. A list under key 3, for example,
		   // is copied into otherImages, while a list under key 6 stays only in the map.
		   int type=Integer.parseInt(key.toString());
		   if(!(type==1||type==5||type==6||type==8)){
			otherImages.addAll(entry.getValue());
		   }
		 }

		roomImages=(List<HotelImage>)getIntent().getSerializableExtra(ArgKeys.HOTEL_ROOM_IMAGES);
		// Put after the loop, so the loop never sees the room list. If the HOTEL_ROOM_IMAGES extra
		// is absent, key 8 maps to null and the room tab shows the toast.
		hotelImages.put(8, roomImages);
		
	}
	private void initialController() {
		setActionBarHomeImageView(true,R.drawable.ic_back_btn);
		vf_images=(ViewFlow)findViewById(R.id.vf_images);
		ll_img_bottom=(LinearLayout)findViewById(R.id.ll_img_bottom);
		tab_bottom_hotel=(TextView)findViewById(R.id.tab_bottom_hotel);
		tab_bottom_eat=(TextView)findViewById(R.id.tab_bottom_eat);
		tab_bottom_out=(TextView)findViewById(R.id.tab_bottom_out);
		tab_bottom_room=(TextView)findViewById(R.id.tab_bottom_room);
		tab_bottom_other=(TextView)findViewById(R.id.tab_bottom_other);
	}
	/**
	 * Resets all five tabs to the unselected color, so that the tab colored next is the only
	 * highlighted one.
	 */
	private void setDefaultTabColor() {
		tab_bottom_hotel.setTextColor(mContext.getResources().getColor(R.color.mainwhite));
		tab_bottom_eat.setTextColor(mContext.getResources().getColor(R.color.mainwhite));
		tab_bottom_out.setTextColor(mContext.getResources().getColor(R.color.mainwhite));
		tab_bottom_room.setTextColor(mContext.getResources().getColor(R.color.mainwhite));
		tab_bottom_other.setTextColor(mContext.getResources().getColor(R.color.mainwhite));
	}
}
