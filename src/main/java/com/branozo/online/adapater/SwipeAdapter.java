/*
 * Binds a caller-supplied list of customer records to list rows, inflating one row layout per new
 * view and caching its child views in a holder stored as the view's tag. The list is held by
 * reference and read on every getCount, getItem and getView call, so changes the caller makes to
 * it show on the next redraw. Each bound row shows the name, certificate text and formatted
 * birthday; the remaining holder views are looked up but not written in this class.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.utility.Utility;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * Assigned directly from the constructor argument, so the adapter and the caller share one
     * list object.
     */
    private List<AddCustomerEntity.Customer> customers;

    public SwipeAdapter(Context context, List<AddCustomerEntity.Customer> customers) {
        mContext = context;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public AddCustomerEntity.Customer getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the customer's own id field, not the position, so two customers with the
        // same id report the same item id.
        return customers.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and calling findViewById happen only for a new row; a recycled row gets its
        // holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dx_instered_customer_list_layout, parent, false);
            holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.tv_customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
            holder.tv_customer_id_info = (TextView) convertView.findViewById(R.id.tv_customer_id_info);
            holder.tv_customer_birthday = (TextView) convertView.findViewById(R.id.tv_customer_birthday);
            holder.item_delete_txt = (TextView) convertView.findViewById(R.id.item_delete_txt);
            holder.tv_go_flight_child_fee = (TextView) convertView.findViewById(R.id.tv_go_flight_child_fee);
            holder.tv_back_flight_child_fee = (TextView) convertView.findViewById(R.id.tv_back_flight_child_fee);
            holder.ll_flight_child_fee = (LinearLayout) convertView.findViewById(R.id.ll_flight_child_fee);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The left area's layout params are reset to fill the parent on every bind, so a reused
        // row does not keep whatever params it carried before.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        AddCustomerEntity.Customer customer = customers.get(position);
        // Family name and surname are joined with no separator, e.g. "Li" and "Ming" give
        // "LiMing".
        holder.tv_customer_name.setText(customer.familyname + customer.surname);
        // The birthday field holds a timestamp that Utility turns into a date string, shown after
        // a fixed label.
        holder.tv_customer_birthday.setText("生日 " + Utility.timeStampToDate(customer.birthday));
        // The certificate type code is mapped to text by Utility, then a space and the certificate
        // number follow.
        holder.tv_customer_id_info.setText(Utility.getCertType(customer.certType) + " "+customer.certNo);
        Log.e("(customer.birthday)", Utility.timeStampToDate(customer.birthday));

        return convertView;
    }

    /**
     * Holds the row's child views so each bind reuses the lookups made when the row was inflated.
     */
    class ViewHolder {
        RelativeLayout item_left;
        RelativeLayout item_right;
        TextView tv_customer_name;
        TextView tv_customer_birthday;
        TextView tv_customer_id_info;
        TextView item_delete_txt;
        TextView tv_go_flight_child_fee;
        TextView tv_back_flight_child_fee;
        LinearLayout ll_flight_child_fee;
    }
}
