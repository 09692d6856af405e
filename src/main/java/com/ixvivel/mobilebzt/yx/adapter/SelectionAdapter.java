/*
 * Draws the group rows of an expandable selection list built from SelectionInfo entries. Each
 * group row's text is given a 50dp height. A group without second-level items toggles its own
 * isSelected flag on tap and shows the selected_icon drawable on the right while the flag is set.
 * A group with items shows no drawable and is made non-clickable. setData replaces the list,
 * updates the inherited groupCount and notifies the list.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.SelectionInfoJson;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;

import java.util.List;

public class SelectionAdapter extends AbstractExpandableListViewAdapter {

	private List<SelectionInfoJson.SelectionInfo> selectionInfos;

	public SelectionAdapter(Context context, int count, List<SelectionInfoJson.SelectionInfo> selectionInfos) {
		super(context, count);
		this.selectionInfos = selectionInfos;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the group's second-level items, so every group's items list must be non-null.
		return selectionInfos.get(groupPosition).items.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	public void setData(List<SelectionInfoJson.SelectionInfo> selectionInfos) {
		this.selectionInfos = selectionInfos;
		// Updates the inherited groupCount together with the list, so the base adapter's group
		// count matches the new data.
		this.groupCount = selectionInfos.size();
		notifyDataSetChanged();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		// Views without a tag are inflated again rather than cast, so a holder is always present.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.start_check_group_item, null);
			holder = new ViewHolderGroup();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		// The row height is set again on every bind to dip2px(context, 50).
		AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50));
		holder.text.setLayoutParams(lp1);
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		final SelectionInfoJson.SelectionInfo firstInfo = selectionInfos.get(groupPosition);
		final List<SelectionInfoJson.SelectionInfo> secondInfos = firstInfo.items;
		int size = secondInfos.size();
		final TextView text = holder.text;
		if(size == 0){
			//没有二级目录
			final Boolean isSelected = firstInfo.isSelected;
			if(isSelected){
				Drawable drawable = context.getResources().getDrawable(R.drawable.selected_icon);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read at tap time, so repeated taps on one row keep toggling it.
					// The TextView captured at bind is redrawn directly, without
					// notifyDataSetChanged.
					Boolean isSelected = firstInfo.isSelected;
					final Drawable drawable = context.getResources().getDrawable(R.drawable.selected_icon);
					if(isSelected){
						text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						firstInfo.isSelected = false;
					} else {
						text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						firstInfo.isSelected = true;
					}
				}
			});
		} else {
			//有二级目录
			holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Groups with second-level items are made non-clickable, and no check drawable is
			// shown for them.
			convertView.setClickable(false);
		}
		return convertView;
	}


	class ViewHolderGroup {
		TextView text;
	}

	class ViewHolderChild {
		TextView text;
	}
}
