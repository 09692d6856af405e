/*
 * Backs an auto-complete drop-down of responsible persons, showing each name in a one-text row.
 * getFilter hands out a single ArrayFilter. On its first run, the filter snapshots the current
 * list into mOriginalValues, and every later query filters a copy of that snapshot
 * case-insensitively. A person is kept when the whole name, or any space-separated word of it,
 * starts with the typed text. publishResults then replaces mObjects with the result, so
 * getOwnerMans, getCount and getView all reflect the filtered list.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Responsible;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of responsible persons for an AutoCompleteTextView. Typing narrows the list to the
 * names (or name words) that start with the text; getOwnerMans() is the list now shown.
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {
	/**
	 * Guards the lazy creation and the copying of mOriginalValues, because performFiltering runs
	 * on the Filter's worker thread while publishResults runs on the UI thread.
	 */
	private final Object mLock = new Object();
	private Context context;
	private List<Responsible> mObjects;
	/**
	 * Null until the first filter runs. After that it holds the full list every query starts from,
	 * so later changes to the constructor's list are not seen by the filter.
	 */
	private ArrayList<Responsible> mOriginalValues;
	private ArrayFilter mFilter;

	public OwnerManAdapter(List<Responsible> ownerMans, Context context) {
		this.mObjects = ownerMans;
		this.context = context;
	}

	public List<Responsible> getOwnerMans() {
		return mObjects;
	}

	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string rather than the Responsible, so the filter's default conversion
		// of a chosen row yields the name.
		return mObjects.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.standard_clause_item_layout, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_standard_clause);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(mObjects.get(position).getName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			synchronized (mLock) {
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Responsible>(mObjects);
				}
			}
			ArrayList<Responsible> values;
			synchronized (mLock) {
				values = new ArrayList<Responsible>(mOriginalValues);
			}
			// A null or empty prefix restores the whole snapshot, undoing any earlier narrowing.
			if (prefix == null || prefix.length() == 0) {
				results.values = values;
				results.count = values.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Responsible> newValues = new ArrayList<Responsible>();
				for (Responsible value : values) {
					// A null name is treated as empty, so it matches no non-empty prefix.
					String valueText = value.getName() == null ? "" : value.getName().toLowerCase();
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Example: for the name "li wei" and the prefix "we", the whole-name test
						// fails but the word "wei" matches. The break keeps one person from being
						// added twice when several words match.
						for (String word : valueText.split(" ")) {
							if (word.startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<Responsible>) results.values;
			// With zero matches the data set is invalidated rather than refreshed. mObjects is
			// still replaced by the empty list.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
