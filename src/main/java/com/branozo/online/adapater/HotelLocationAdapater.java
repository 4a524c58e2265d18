package com.branozo.online.adapater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;

import java.util.List;

/**
 * Cells of the hotel location grids; each cell is a TextView with the name. An entry holding
 * "<img src='drawable id'/>" is the expand/collapse arrow: it shows that drawable and is tagged
 * "moreLoad", every other cell has no tag.
 */
public class HotelLocationAdapater extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> locations;

	public HotelLocationAdapater(Context context, LayoutInflater layoutInflater, List<String> locations) {
		this.mContext = context;
		this.mLayoutInflater = layoutInflater;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_location;
		if (convertView == null) {
			tv_location = (TextView) mLayoutInflater.inflate(R.layout.hotel_location_grid_item, parent, false);
		} else {
			tv_location = (TextView) convertView;
		}
		String location = locations.get(position);
		// Any entry that contains "<img" is rendered as HTML and tagged as the arrow.
		if (location.contains("<img")) {
			tv_location.setText(Html.fromHtml(location, imageGetter, null));
			tv_location.setTag("moreLoad");
		} else {
			tv_location.setText(location);
			// A recycled arrow cell would otherwise keep "moreLoad".
			tv_location.setTag(null);
		}
		return tv_location;
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// source must be a decimal resource id. Anything else throws NumberFormatException.
			Drawable drawable = mContext.getResources().getDrawable(Integer.parseInt(source.trim()));
			// Without bounds the drawable has zero size and is not drawn.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}
