/*
 * Shows the display texts of a list of Pickers as a single-choice list. setData stores the list
 * and builds the adapter from the display texts in the same order, so a row position is also an
 * index into mDataList. A tap and setSelected both check the row, scroll to it and pass the
 * Pickers at that position to the listener.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of Pickers; the picked entry (tapped, or set by setSelected) is reported to
 * the onSelectListener.
 */
public class PickerScrollView extends ListView {

	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}

	/**
	 * Kept in step with the adapter rows by setData; until then it is empty.
	 */
	private List<Pickers> mDataList = new ArrayList<Pickers>();
	private onSelectListener mSelectListener;

	public PickerScrollView(Context context) {
		this(context, null);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelected(position);
			}
		});
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<Pickers> list) {
		mDataList = list;
		List<String> names = new ArrayList<String>();
		for (Pickers p : list) {
			names.add(p.getShowConetnt());
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
	}

	public void setSelected(int position) {
		// Positions outside the data, such as -1 or any position before setData, return without
		// checking a row or notifying the listener.
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		setItemChecked(position, true);
		setSelection(position);
		if (mSelectListener != null) {
			mSelectListener.onSelect(mDataList.get(position));
		}
	}
}
