/*
 * Shows a list of customers and lets the user tick any number of them by tapping a row. Each row
 * shows the name, the birthday and the certificate type with its number. Checked rows are tracked
 * by list position in isCheckMap. getView reads that map to draw the icon and the click listener
 * writes to it. needTicketCustomers later turns those positions back into customer objects.
 */
package com.branozo.online.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckCustomerAdpater extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<AddCustomerEntity.Customer> customers;
	private TextView tv_done;
	/**
	 * Keys are list positions of the checked rows. The value is always true, so only whether a key
	 * is present matters. An empty map means nothing is checked.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public CheckCustomerAdpater(List<AddCustomerEntity.Customer> customers,
			LayoutInflater mLayoutInflater, TextView tv_done) {
		this.customers = customers;
		this.tv_done = tv_done;
		this.mLayoutInflater = mLayoutInflater;
	}

	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the customer's own id rather than the position.
		return customers.get(position).id;
	}

	class ViewHolder {
		ImageView item_checked_iv;
		TextView tv_customer_id_info;
		TextView tv_customer_name;
		TextView tv_customer_birthday;
	}

	/**
	 * Builds the checked customers by looking up each stored position in customers. The result
	 * follows HashMap iteration order, not list order, so ticking rows 3 then 0 may come back in
	 * either order. It is empty when no row is checked.
	 */
	public List<AddCustomerEntity.Customer> needTicketCustomers() {
		List<AddCustomerEntity.Customer> needTicketCustomer = new ArrayList<AddCustomerEntity.Customer>();
		for (Iterator<Map.Entry<Integer, Boolean>> iter = isCheckMap.entrySet()
				.iterator(); iter.hasNext();) {
			Map.Entry<Integer, Boolean> entry = iter.next();
			// The key is turned into a string and parsed back to an int before indexing the list,
			// so it must still be a valid position in customers.
			needTicketCustomer.add(customers.get(Integer.parseInt(entry.getKey().toString())));
		}
		return needTicketCustomer;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder  holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_customer_list,
					parent, false);
			holder = new ViewHolder();
			holder.tv_customer_name = (TextView) convertView
					.findViewById(R.id.tv_customer_name);
			holder.tv_customer_id_info = (TextView) convertView
					.findViewById(R.id.tv_customer_id_info);
			holder.tv_customer_birthday = (TextView) convertView
					.findViewById(R.id.tv_customer_birthday);
			holder.item_checked_iv = (ImageView) convertView
					.findViewById(R.id.item_checked_iv);
			// A fresh row starts with a Boolean tag so that the click listener's
			// parseBoolean(getTag().toString()) always has a value to read.
			holder.item_checked_iv.setTag(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddCustomerEntity.Customer customer = customers.get(position);
		// Family name and surname are joined with no separator.
		holder.tv_customer_name.setText(customer.familyname + customer.surname);
		holder.tv_customer_birthday.setText("生日 "
				+ Utility.timeStampToDate(customer.birthday));
		holder.tv_customer_id_info.setText(Utility.getCertType(customer.certType) + " "
				+ customer.certNo);
		// keep the tag in step with the checked state when a row view is reused
		if (isCheckMap!=null && isCheckMap.containsKey(position)) {
			holder.item_checked_iv.setTag(true);
			holder.item_checked_iv.setImageResource(R.drawable.selected);
		} else {
			holder.item_checked_iv.setTag(false);
			holder.item_checked_iv.setImageResource(R.drawable.select);
		}
		// The listener is set again on every bind so that it captures this call's position and
		// holder. A reused row therefore toggles the customer it now shows. Each tap flips the
		// tag, the icon and the map entry together, which keeps all three in agreement.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Boolean
						.parseBoolean(holder.item_checked_iv.getTag().toString())) {
					holder.item_checked_iv.setTag(false);
					holder.item_checked_iv
							.setImageResource(R.drawable.select);
					isCheckMap.remove(position);
				} else {
					holder.item_checked_iv.setTag(true);
					holder.item_checked_iv
							.setImageResource(R.drawable.selected);
					isCheckMap.put(position,true);
				}
			}
		});
		return convertView;
	}
}
