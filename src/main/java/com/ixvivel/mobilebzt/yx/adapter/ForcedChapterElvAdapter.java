/*
 * Shows standards as groups and their chapters as children in an expandable list. childList is
 * parallel to groupList: childList.get(i) holds the chapters of groupList.get(i). Tapping a
 * chapter opens NewCheckActivity with the chapter, its id, its standard id and the record id given
 * at construction. When Constants.U_USER_TYPE is 2, each tap first asks the user database how many
 * checks exist for that record id, and shows a toast instead of opening the screen if there is at
 * least one.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.NewCheckActivity;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.List;

public class ForcedChapterElvAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<StandardEquip> groupList;
	private List<List<B_T_Chapter>> childList;
	private UserDBOperation udb;
	/**
	 * Record id passed to every check screen opened from this list; it is also the key for the
	 * per-record check count.
	 */
	private String staRecordId;

	public ForcedChapterElvAdapter(List<StandardEquip> groupList, List<List<B_T_Chapter>> childList, Context context, String staRecordId) {
		super();
		this.groupList = groupList;
		this.childList = childList;
		this.context = context;
		this.staRecordId = staRecordId;

		// The database helper is fetched once here and queried on every tap made by a type-2 user.
		udb = UserDBOperation.getInstance(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
			convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
			holder.tv_chapter_brief = (TextView) convertView.findViewById(R.id.tv_chapter_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding happens only when childList has an entry for this group. Otherwise the view
		// keeps the text and listener of whatever row it showed before.
		if (null != childList && childList.size() > groupPosition) {
			final B_T_Chapter b_T_Chapter = childList.get(groupPosition).get(childPosition);
			holder.tv_chapter_brief.setText(b_T_Chapter.getBrief());
			holder.tv_chapter_brief.setTextColor(Color.RED);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewCheckActivity.class);
					// The user type is read when the row is tapped, not when it is bound, so the
					// rule follows its value at tap time.
					if (Constants.U_USER_TYPE == 2) {
						// Example: a count of 0 opens the check screen, while a count of 1 or more
						// shows the "you can only check once" toast.
						int mCount = udb.checkCount(staRecordId);

						if (mCount < 1) {
							if (null != b_T_Chapter) {
								// Passing the chapter object as an extra requires B_T_Chapter to
								// be Serializable or Parcelable.
								intent.putExtra("B_T_Chapter", b_T_Chapter);
							}
							intent.putExtra("flag", 1);
							intent.putExtra("chapterId", b_T_Chapter.getId());
							intent.putExtra("standardId", b_T_Chapter.getStandardId());
							intent.putExtra("staRecordId", staRecordId);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "对不起，您当前只能检查1次", Toast.LENGTH_SHORT).show();
						}
					}else {
						if (null != b_T_Chapter) {
							intent.putExtra("B_T_Chapter", b_T_Chapter);
						}
						intent.putExtra("flag", 1);
						intent.putExtra("chapterId", b_T_Chapter.getId());
						intent.putExtra("standardId", b_T_Chapter.getStandardId());
						intent.putExtra("staRecordId", staRecordId);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes childList holds one list for every group position the list asks about.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.standard_equip_ment_item, parent, false);
			// 不需要有左边的标准
			holder.tv_bzbh = (TextView) convertView.findViewById(R.id.tv_bzbh);
			holder.tv_bzmc = (TextView) convertView.findViewById(R.id.tv_bzmc);
			// Padding is set only when the view is inflated; recycled views keep it.
			holder.tv_bzmc.setPadding(20,0,0,15);
			holder.iv_bzpbzt = (ImageView) convertView.findViewById(R.id.iv_bzpbzt);
			holder.iv_bzpbzt.setVisibility(View.GONE);
			holder.ly_bzpbzt = (LinearLayout) convertView.findViewById(R.id.ly_bzpbzt);
			holder.ly_bzpbzt.setVisibility(View.GONE);
			convertView.setClickable(false);
			convertView.setBackgroundResource(R.drawable.item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the position is outside groupList, the view keeps its previous text.
		if (groupList.size() > groupPosition) {
			StandardEquip standard_equip = groupList.get(groupPosition);
			String serialnumber = standard_equip.getSerialnumber();
			String name = standard_equip.getStandardName();
			holder.tv_bzbh.setText(serialnumber);
			holder.tv_bzmc.setText(name);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A single holder shape serves both group and chapter rows, and each fills only the fields its
	 * layout has.
	 */
	class ViewHolder {
		TextView tv_bzmc;
		TextView tv_bzbh;
		TextView tv_bsj;
		TextView tv_chapter_brief;
		ImageView iv_bzpbzt;
		LinearLayout ll_standard_equip_container;
		LinearLayout ll_not_involved_container;
		ImageView iv_not_involved;
		LinearLayout ly_bzpbzt;

	}
}
