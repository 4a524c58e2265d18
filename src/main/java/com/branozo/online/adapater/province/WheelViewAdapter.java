/*
 * Data-source contract for a wheel picker: the item count, a view per index that may reuse
 * convertView, a view for empty slots, and observer registration so the wheel can refresh when the
 * data changes.
 */
package com.branozo.online.adapater.province;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
