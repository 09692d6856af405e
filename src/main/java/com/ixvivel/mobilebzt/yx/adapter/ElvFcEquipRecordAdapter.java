/*
 * Shows FcEquipRecord entries in an ExpandableListView. Each group row shows the standard record
 * it was built from, its check time, a "B."-prefixed label, stored totals and an upload icon; each
 * child row is one FcEquipDetail with its department name and counts. Group and child taps open
 * ForceChapterEquipListDetailActivity with the record id and a position. A long press on a record
 * whose upload flag is not 1 offers to delete it and its details through UserDBOperation, and then
 * notifies observers with FC_EQUIP_RECORD_CHANGE. Uploading is left to the UpLoadListener set
 * through setUploaListener.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.ForceChapterEquipListDetailActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import java.util.List;

public class ElvFcEquipRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<FcEquipRecord> fcEquipRecords;
	/**
	 * Invoked only from the upload icon of a record whose upload flag is 0, and it must be set
	 * before such an icon is tapped.
	 */
	private UpLoadListener uploaListener;

	public interface UpLoadListener {
		public void onUpload(int groupPosition);
	}

	public void setUploaListener(UpLoadListener uploaListener) {
		this.uploaListener = uploaListener;
	}

	public ElvFcEquipRecordAdapter(Context context, List<FcEquipRecord> fcEquipRecords) {
		super();
		this.context = context;
		// Keeps the caller's list reference; a null list yields zero groups.
		this.fcEquipRecords = fcEquipRecords;
	}

	@Override
	public int getGroupCount() {
		return fcEquipRecords != null ? fcEquipRecords.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty list of records, or null details, gives 0 children.
		return fcEquipRecords != null && fcEquipRecords.size() > 0 && fcEquipRecords.get(groupPosition).details != null ? fcEquipRecords
				.get(groupPosition).details.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fcEquipRecords != null && fcEquipRecords.size() > 0 ? fcEquipRecords.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for null or empty details.
		List<FcEquipRecord.FcEquipDetail> details = fcEquipRecords.get(groupPosition).details;
		return details != null && details.size() > 0 ? details.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Position-based ids, not stable across list changes.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			// Inflates once per row view and caches its five views in the tag for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_fc_equip_record_item, parent, false);
			holder.tv_basis = (TextView) convertView.findViewById(R.id.tv_basis);
			holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_equip_count = (TextView) convertView.findViewById(R.id.tv_equip_count);
			holder.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final FcEquipRecord fcEquipRecord = fcEquipRecords.get(groupPosition);
		// staRecordCheckTime is joined as stored, while checkTime below is formatted with
		// TimeUtil.longToDate2. The "编号" part appears only when staRecordNumber is non-empty.
		holder.tv_basis.setText("根据" + fcEquipRecord.staRecordCheckTime
				+ (TextUtils.isEmpty(fcEquipRecord.staRecordNumber) ? "" : "编号" + fcEquipRecord.staRecordNumber) + "标准配备清单创建");
		String date = TimeUtil.longToDate2(fcEquipRecord.checkTime);
		holder.tv_check_time.setText(date);
		// type 2 with number "7" gives "B.2-7"; type 0 drops the prefix, leaving "-7" or an empty
		// label.
		int type = fcEquipRecord.type;
		String typeText = "";
		if (type > 0) {
			typeText = "B." + type;
		}
		String number = fcEquipRecord.number;
		holder.tv_number.setVisibility(View.VISIBLE);
		holder.tv_number.setText(TextUtils.isEmpty(number) ? typeText : typeText + "-" + number);
		// The related count is derived as totalCount minus uninvolveCount from the stored totals,
		// not recounted from details: 10 and 3 with itemCount 4 give "共10条，与工程相关7条，涉及4个分部工程".
		holder.tv_equip_count.setText("共" + fcEquipRecord.totalCount + "条，与工程相关" + (fcEquipRecord.totalCount - fcEquipRecord.uninvolveCount)
				+ "条，涉及" + fcEquipRecord.itemCount + "个分部工程");
		final int uploaded = fcEquipRecord.upload;
		// Flag 0 makes the icon active and clickable. Other values show the default icon, and
		// setClickable(false) stops any listener left on a recycled view.
		if (uploaded == 0) {
			holder.iv_upload.setImageResource(R.drawable.upload_selector);
			holder.iv_upload.setClickable(true);
			holder.iv_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploaListener.onUpload(groupPosition);
				}
			});
		} else {
			holder.iv_upload.setImageResource(R.drawable.standard_upload_default);
			holder.iv_upload.setClickable(false);
		}
		Log.e("devuser", uploaListener == null ? "上传监听对象为空" : "上传监听对象不为空");
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only flag 1 blocks deletion; any other flag offers the delete dialog.
				if (uploaded != 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog mdialog = builder.create();
					if (mdialog == null || !mdialog.isShowing()) {
						AlertDialog mDialog = new AlertDialog.Builder(context).setTitle("删除").setMessage("确定删除此记录？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// On success, observers are notified before the record's
										// details are deleted by the same id. On failure only a
										// toast is shown and the details are kept.
										boolean isdelete = UserDBOperation.getInstance(context).deleteFcEquipRecordById(fcEquipRecord.id);
										if (!isdelete) {
											Toast.makeText(context, "删除失败 请重试", Toast.LENGTH_SHORT).show();
										} else {
											MyApplication.getInstance().updateObserver(MyApplication.FC_EQUIP_RECORD_CHANGE, null, 100);
											UserDBOperation.getInstance(context).deleteFcEquipDetail(fcEquipRecord.id);
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						mDialog.show();
						DialogUtil.dialogTitleLineColor(mDialog, context);
					}

				}
				// Returning true consumes the long press, so on release the row's click
				// handler does not run.
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group tap opens the detail at position 0; child taps pass their own position.
				// Unlike the standard-record adapter, no mIntentFlag extra is sent.
				Intent intent = new Intent(context, ForceChapterEquipListDetailActivity.class);
				intent.putExtra("fcRecordId", fcEquipRecord.id);
				intent.putExtra("position", 0);
				intent.putExtra("isNew", false);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_fc_equip_record_child_item, parent, false);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// No null check is needed, because a child row exists only when getChildrenCount was
		// positive, and that requires non-null details.
		FcEquipRecord.FcEquipDetail fcEquipDetail = fcEquipRecords.get(groupPosition).details.get(childPosition);
		holder.tv_item_name.setText(fcEquipDetail.depName);
		// totalCount 5 and uninvolveCount 2 show "共5条，与工程相关3条".
		holder.tv_count.setText("共" + fcEquipDetail.totalCount + "条，与工程相关" + (fcEquipDetail.totalCount - fcEquipDetail.uninvolveCount) + "条");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ForceChapterEquipListDetailActivity.class);
				intent.putExtra("fcRecordId", fcEquipRecords.get(groupPosition).id);
				intent.putExtra("position", childPosition);
				intent.putExtra("isNew", false);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled by the click listener set on each child row in getChildView.
		return false;
	}
	// ===========================ViewHolder==========================

	class GroupViewHolder {
		TextView tv_basis;
		TextView tv_check_time;
		TextView tv_number;
		TextView tv_equip_count;
		ImageView iv_upload;
	}

	class ChildViewHolder {
		TextView tv_item_name;
		TextView tv_count;
	}
	// ===========================ViewHolder==========================
}
