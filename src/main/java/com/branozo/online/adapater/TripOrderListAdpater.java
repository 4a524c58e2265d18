/*
 * Binds a caller-supplied list of trip order items to list rows, each showing line name, status,
 * order number, order time and amount. The inflater is passed in by the caller rather than taken
 * from a context, and child views are looked up once per inflated row and kept in a holder stored
 * as the view's tag. The item list is held by reference and read on every call.
 */
package com.branozo.online.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.trip.TripOrderListEntity;
import com.branozo.online.utility.Utility;

import java.util.List;

public class TripOrderListAdpater extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<TripOrderListEntity.TripOrderListItem> tripOrderListItems;

    public TripOrderListAdpater(List<TripOrderListEntity.TripOrderListItem> tripOrderListItems, LayoutInflater mLayoutInflater) {
        this.tripOrderListItems = tripOrderListItems;
        this.mLayoutInflater = mLayoutInflater;
    }

    @Override
    public int getCount() {
        return tripOrderListItems.size();
    }

    @Override
    public TripOrderListEntity.TripOrderListItem getItem(int position) {
        return tripOrderListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the order's orderId, not from the position in the list.
        return tripOrderListItems.get(position).orderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against the parent for layout params but not attached, since the
            // list view attaches what getView returns.
            convertView = mLayoutInflater.inflate(R.layout.dx_module_order_trip_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_trip_order_product_name = (TextView) convertView.findViewById(R.id.tv_trip_order_product_name);
            viewHolder.tv_trip_order_status = (TextView) convertView.findViewById(R.id.tv_trip_order_status);
            viewHolder.tv_trip_order_list_orderNo = (TextView) convertView.findViewById(R.id.tv_trip_order_list_orderNo);
            viewHolder.tv_trip_order_time = (TextView) convertView.findViewById(R.id.tv_trip_order_time);
            // The price area is an included sub-layout, and the amount text is found inside that
            // block rather than from the row root.
            viewHolder.ic_trip_order_list_price = convertView.findViewById(R.id.ic_trip_order_list_price);
            viewHolder.tv_amount = (TextView) viewHolder.ic_trip_order_list_price.findViewById(R.id.tv_amount);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows skip all lookups and reuse the holder saved in the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TripOrderListEntity.TripOrderListItem tripOrderListItem = tripOrderListItems.get(position);
        viewHolder.tv_trip_order_product_name.setText(tripOrderListItem.lineName);
        // Order number and order time are each shown after a fixed label prefix.
        viewHolder.tv_trip_order_list_orderNo.setText("订单号 " + tripOrderListItem.orderSeriaNo);
        viewHolder.tv_trip_order_time.setText("下单时间 " + tripOrderListItem.orderTime);
        viewHolder.tv_amount.setText(tripOrderListItem.amount);
        // The numeric status is mapped to display text by Utility.TripOrderStatus.
        viewHolder.tv_trip_order_status.setText(Utility.TripOrderStatus(tripOrderListItem.status));
        return convertView;
    }

    class ViewHolder {
        public TextView tv_trip_order_product_name;
        public TextView tv_trip_order_status;
        public TextView tv_trip_order_list_orderNo;
        public TextView tv_trip_order_time;
        public View ic_trip_order_list_price;
        public TextView tv_amount;
    }
}
