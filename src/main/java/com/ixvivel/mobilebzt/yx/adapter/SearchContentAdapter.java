/*
 * Backs an expandable list of content search hits. Each group is a standard, and its children are
 * that standard's Content entries. Group and child rows both pass their text and the search
 * keywords through Utils.addChild and show the resulting string as HTML. Tapping a group opens
 * StandardDetailActivity with the standard's id, name and number. Tapping a child opens
 * StandardDetailAct with the same fields plus the content id and mFlag 1. Ids are plain positions
 * and are declared unstable.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.StandardDetailAct;
import com.ixvivel.mobilebzt.yx.activity.StandardDetailActivity;
import com.ixvivel.mobilebzt.yx.net.info.Content;
import com.ixvivel.mobilebzt.yx.net.info.StandardInfos;
import com.ixvivel.mobilebzt.yx.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchContentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<StandardInfos.StandardInfo> mStandContentList;
	private String[] mKeylist;

	public SearchContentAdapter(Context context, List<StandardInfos.StandardInfo> staInRecords ,String[] keylist){
		this.mContext = context;
		this.mStandContentList = staInRecords;
		this.mKeylist = keylist;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Gives null both when the group's Content list is null and when it is empty.
		// getChildrenCount reports 0 only for null.
		List<Content> contentList  = mStandContentList.get(groupPosition).Content;
		if (contentList!=null && contentList.size()>0)
			return contentList.get(childPosition);
		else
			return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A standard with a null Content list has no children, so getChildView is never asked for
		// its rows.
		List<Content> spotCheckRecords = mStandContentList.get(groupPosition).Content;
		if (spotCheckRecords!=null)
			return spotCheckRecords.size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Gives null for a null or empty list. getGroupCount reports 0 in those cases, so no group
		// is requested.
		if(mStandContentList!=null && mStandContentList.size()>0)
			return mStandContentList.get(groupPosition);
		else
			return null;
	}

	@Override
	public int getGroupCount() {
		if (mStandContentList != null)
			return mStandContentList.size();
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are bare positions, so the list is told not to keep them across data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled by the row's own click listener set in getChildView, not by the
		// list's selection.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final StandardInfos.StandardInfo staInRecord = mStandContentList.get(groupPosition);
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_content_standard_group, parent, false);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_standard_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Name and number are joined with three spaces, e.g. "Concrete Code   GB 1". The keyword
		// array is copied into a new list on every bind because Utils.addChild takes a List.
		String name = staInRecord.StandardName + "   " + staInRecord.StandardNumber;
		StringBuffer str = new StringBuffer("");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mKeylist.length; i++)
			list.add(mKeylist[i]);
		str = Utils.addChild(name, list, str);
		holder.contentTv.setText(Html.fromHtml(str.toString()));

		// The listener is replaced on every bind, so a recycled row opens the standard it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StandardDetailActivity.class);
				intent.putExtra("standard_id", staInRecord.StandardId);
				intent.putExtra("standard_name", staInRecord.StandardName);
				intent.putExtra("serial_number", staInRecord.StandardNumber);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_title_standard_child, parent,
					false);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_standard_name);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Content is read without a null check. This works because a child row exists only when
		// getChildrenCount found a non-null list.
		final Content content = mStandContentList.get(groupPosition).Content.get(childPosition);
		final StandardInfos.StandardInfo staInRecord = mStandContentList
				.get(groupPosition);
		StringBuffer str = new StringBuffer("");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mKeylist.length; i++)
			list.add(mKeylist[i]);
		str = Utils.addChild(content.text, list, str);
		holder.titleTv.setText(Html.fromHtml(str.toString()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						StandardDetailAct.class);
				intent.putExtra("standard_id", staInRecord.StandardId);
				intent.putExtra("standard_name", staInRecord.StandardName);
				intent.putExtra("serial_number", staInRecord.StandardNumber);
				intent.putExtra("content_id",content.Id);
				intent.putExtra("mFlag", 1);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class GroupViewHolder {
		TextView contentTv; // 搜索出来的标准名称
	}

	class ChildViewHolder {
		TextView titleTv; // 搜索出来的标准条款一级导航名称
	}

}
