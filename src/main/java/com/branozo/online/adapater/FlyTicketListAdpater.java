/*
 * Shows flight search results, one row per product. A row shows departure and arrival times and
 * airports, the flight number, aircraft type, airline icon, meal marker and the product's lowest
 * price. getView walks the product's flights in order and writes into the same row views on each
 * pass. This way first-flight-only fields stay from the first flight and all other fields end up
 * showing the last one.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.utility.Utility;

import java.util.List;

public class FlyTicketListAdpater extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<FlySearchEntity.Product> products;
	private Context context;

	public FlyTicketListAdpater(LayoutInflater mLayoutInflater,
			List<FlySearchEntity.Product> products,Context context) {
		this.mLayoutInflater = mLayoutInflater;
		this.products = products;
		this.context = context;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public FlySearchEntity.Product getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the product's productId.
		return products.get(position).productId;
	}

	class ViewHolder {
		public TextView tv_fly_air_arrive_airport;
		public TextView tv_fly_air_arrive_time;
		public TextView tv_fly_air_depart_airport;
		public TextView tv_fly_air_depart_time;
		public TextView tv_fly_type;
		public TextView tv_fly_fn;
		public TextView tv_fly_ticket_price;
		public TextView tv_fly_ticket_food;
		public ImageView iv_fly_list_air_icon;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_fly_ticket,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_fly_air_arrive_airport = (TextView) convertView
					.findViewById(R.id.tv_fly_air_arrive_airport);
			viewHolder.tv_fly_air_depart_time = (TextView) convertView
					.findViewById(R.id.tv_fly_air_depart_time);
			viewHolder.tv_fly_air_arrive_time = (TextView) convertView
					.findViewById(R.id.tv_fly_air_arrive_time);
			viewHolder.tv_fly_ticket_food = (TextView) convertView
					.findViewById(R.id.tv_fly_ticket_food);
			viewHolder.tv_fly_ticket_price = (TextView) convertView
					.findViewById(R.id.tv_fly_ticket_price);
			viewHolder.tv_fly_fn = (TextView) convertView
					.findViewById(R.id.tv_fly_fn);
			viewHolder.tv_fly_type = (TextView) convertView
					.findViewById(R.id.tv_fly_type);
			viewHolder.tv_fly_air_depart_airport = (TextView) convertView
					.findViewById(R.id.tv_fly_air_depart_airport);
			viewHolder.iv_fly_list_air_icon = (ImageView) convertView
					.findViewById(R.id.iv_fly_list_air_icon);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		final FlySearchEntity.Product product = products.get(position);
		// The departure comes from the first flight and the rest from the last one; with no flights
		// the row keeps stale text from reuse.
		for (FlySearchEntity.Flight flight : product.flights) {
			// Takes the five characters at index 11 to 15 of depTime. A string shorter than 16
			// characters makes substring throw StringIndexOutOfBoundsException.
			String departTime = flight.depTime.substring(11, 16);
			// An identity check against the first list element limits the departure fields to the
			// first flight.
			if (flight == product.flights.get(0))
				viewHolder.tv_fly_air_depart_time.setText(departTime);
			String arriveTime = flight.arrTime.substring(11, 16);
			viewHolder.tv_fly_air_arrive_time.setText(arriveTime);
			String go_air_port_name = FlyBusessCompent
					.getAirportName(flight.arrApt.code);
			// The airport name and terminal are joined with a space. The terminal text is appended
			// as-is, even when empty.
			viewHolder.tv_fly_air_arrive_airport.setText(go_air_port_name + " "
					+ flight.arrApt.terminal);
			go_air_port_name = FlyBusessCompent
					.getAirportName(flight.depApt.code);
			if (flight == product.flights.get(0))
				viewHolder.tv_fly_air_depart_airport.setText(go_air_port_name + " "
						+ flight.depApt.terminal);
			// The first two characters of the flight number choose the asset file: "icon_" plus
			// those two characters plus ".png", loaded through Utility.getImageFromAssetsFile.
			String airlineCode = flight.fn.substring(0, 2);
			viewHolder.iv_fly_list_air_icon.setImageBitmap(Utility
					.getImageFromAssetsFile("icon_" + airlineCode + ".png",context));
			viewHolder.tv_fly_fn.setText(flight.fn);
			viewHolder.tv_fly_type.setText(flight.acft);

			// INVISIBLE rather than GONE keeps the meal marker's space in the row, so the layout
			// does not shift between flights with and without a meal.
			int foodVisibale = (flight.meal) ? View.VISIBLE : View.INVISIBLE;
			viewHolder.tv_fly_ticket_food.setVisibility(foodVisibale);
		}
		// Appending "" makes this a text value. A plain int passed to setText would be read as a
		// resource id.
		viewHolder.tv_fly_ticket_price.setText(product.lowestPrice + "");
		return convertView;
	}
}
