package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

/**
 * Base for expandable list adapters whose group count lives in `groupCount`; subclasses bind the
 * rows and keep `groupCount` in step with their data.
 */
public abstract class AbstractExpandableListViewAdapter extends BaseExpandableListAdapter {
	protected Context context;
	/** 组 个数 */
	protected int groupCount;

	public AbstractExpandableListViewAdapter(Context context, int groupCount) {
		this.context = context;
		this.groupCount = groupCount;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
