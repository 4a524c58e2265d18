/*
 * Filters a list of cities for an autocomplete box. mOriginalValues keeps every city and is never
 * changed; mObjects is the list on screen and is replaced by each filter result. performFiltering
 * builds matches in the original order, and publishResults swaps them in and notifies the view.
 * The pinyin list must have an entry for each city, at the same index.
 */
package com.branozo.online.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the city search box: the typed text matches a city whose name contains it or
 * whose pinyin starts with it (ignoring case). names[i] and pinyins[i] are the same city; rows and
 * getItem give the name.
 */
public class CityAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * Index i here and index i in mPinyins describe the same city.
	 */
	private List<T> mOriginalValues;
	private List<String> mPinyins;
	/**
	 * Starts as a copy, so replacing it later leaves the full list intact.
	 */
	private List<T> mObjects;
	private int mResource;
	private LayoutInflater mInflater;
	private CityFilter mFilter;

	public CityAdapter(Context context, int textViewResourceId, List<T> objects, List<String> pinyins) {
		mInflater = LayoutInflater.from(context);
		mResource = textViewResourceId;
		mOriginalValues = objects;
		mPinyins = pinyins;
		mObjects = new ArrayList<T>(objects);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			text = (TextView) mInflater.inflate(mResource, parent, false);
		} else {
			text = (TextView) convertView;
		}
		// The row shows the item's toString, the same text the filter matches against.
		text.setText(getItem(position).toString());
		return text;
	}

	@Override
	public Filter getFilter() {
		// Created on first call and reused afterwards.
		if (mFilter == null) {
			mFilter = new CityFilter();
		}
		return mFilter;
	}

	private class CityFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<T> values = new ArrayList<T>();
			// Null or empty text restores every city.
			if (prefix == null || prefix.length() == 0) {
				values.addAll(mOriginalValues);
			} else {
				String prefixString = prefix.toString().toLowerCase();
				for (int i = 0; i < mOriginalValues.size(); i++) {
					T value = mOriginalValues.get(i);
					String name = value.toString().toLowerCase();
					String pinyin = mPinyins.get(i).toLowerCase();
					// Example: typing "bei" matches a city whose pinyin is "beijing"; a name
					// matches if the text occurs anywhere in it, a pinyin only if it starts with
					// the text.
					if (name.contains(prefixString) || pinyin.startsWith(prefixString)) {
						values.add(value);
					}
				}
			}
			results.values = values;
			results.count = values.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<T>) results.values;
			// With no match the adapter reports its data invalid instead of changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
