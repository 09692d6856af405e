/*
 * Shows standard-equipment inspection records in an ExpandableListView. Each group row is one
 * StandardInspectionRecord with its check time, an "A."-prefixed label, summed counts and an
 * upload icon; each child row is one of its ItemEquipCondition entries. Tapping a group or child
 * opens StandardEquipDetailActivity for that record's id. A long press on a record that is not
 * marked uploaded offers deletion through UserDBOperation, and a successful delete is announced
 * with MyApplication.updateObserver. The upload icon hands the group position to the
 * OnUploadListener, which must be set before such an icon is tapped.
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
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.StandardEquipDetailActivity;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import java.util.List;

/**
 * 标准配备记录Adapter
 * 
 */
public class ElvEquipRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * 存储ExpandableListView的groupview所需要的数据集合
	 */
	private List<StandardInspectionRecord> equipRecords;
	/**
	 * Called only from the upload icon of a record whose uploaded flag is 0, with no null check at
	 * that point.
	 */
	private OnUploadListener onUploadListener;// 上传监听

	/**
	 * Receives the group position of the tapped record, which the receiver maps back to its own
	 * copy of the list.
	 */
	public interface OnUploadListener {
		public void onUpload(int groupPosition);
	}

	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}

	/**
	 * Keeps the caller's list reference, so changes to that list appear after
	 * notifyDataSetChanged; a null list gives zero groups.
	 */
	public ElvEquipRecordAdapter(Context context, List<StandardInspectionRecord> equipRecords) {
		this.context = context;
		this.equipRecords = equipRecords;
	}

	@Override
	public int getGroupCount() {
		return equipRecords != null ? equipRecords.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are the record's equip conditions; a null or empty list of records, or null
		// conditions, gives 0 children.
		return equipRecords != null && equipRecords.size() > 0
				&& equipRecords.get(groupPosition).getEquipConditions() != null
				? equipRecords.get(groupPosition).getEquipConditions().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return equipRecords != null && equipRecords.size() > 0 ? equipRecords.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the record's conditions are null or empty.
		List<ItemEquipCondition> conditions = equipRecords.get(groupPosition).getEquipConditions();
		return conditions != null && conditions.size() > 0 ? conditions.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id follows the position, not
		// the record.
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
		// Child taps still work because getChildView attaches its own click listener to each child
		// row.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates the row and caches its four views in a holder only on first use; recycled rows
		// fetch the holder from the tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.equip_record_item_layout, parent, false);
			holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_equip_count = (TextView) convertView.findViewById(R.id.tv_equip_count);
			holder.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		final StandardInspectionRecord equipRecord = equipRecords.get(groupPosition);
		String date = TimeUtil.longToDate2(equipRecord.getCheckTime());
		holder.tv_check_time.setText(date);
		// The label is "A." + type only when type > 0; type 3 with number "12" shows "A.3-12",
		// type 3 with no number shows "A.3", and type 0 with number "12" shows "-12".
		int type = equipRecord.getType();
		String typeText = "";
		if (type > 0) {
			typeText = "A." + type;
		}
		// Visibility is set on every bind because the row view may be recycled.
		holder.tv_number.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(equipRecord.getNumber())) {
			holder.tv_number.setText(typeText + "-" + equipRecord.getNumber());
		} else {
			holder.tv_number.setText(typeText);
		}

		// The first figure is the sum of equipCount over all conditions, the second is the number
		// of conditions; counts 2 and 3 give "共5本，涉及2个分部工程". As in getChildrenCount, a null
		// getEquipConditions() counts as no conditions.
		int standardEquipCount = 0;
		List<ItemEquipCondition> conditions = equipRecord.getEquipConditions();
		if (conditions != null) {
			for (ItemEquipCondition condition : conditions) {
				standardEquipCount += condition.equipCount;
			}
		}
		int checkItemsCount = conditions != null ? conditions.size() : 0;
		holder.tv_equip_count.setText("共" + standardEquipCount + "本，涉及" + checkItemsCount + "个分部工程");
		// Flag 0 gets the active icon and a click listener. Any other value gets the default icon
		// and setClickable(false), which stops taps even if a recycled view still holds an older
		// listener.
		final int uploaded = equipRecord.getUploaded();
		if (uploaded == 0) {
			holder.iv_upload.setImageResource(R.drawable.upload_selector);
			holder.iv_upload.setClickable(true);
			holder.iv_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// groupPosition is captured at bind time; the view rebinds it when the row is
					// reused.
					onUploadListener.onUpload(groupPosition);
				}
			});
		} else {
			holder.iv_upload.setImageResource(R.drawable.standard_upload_default);
			holder.iv_upload.setClickable(false);
		}
		Log.e("devuser", onUploadListener == null ? "上传监听对象为空" : "上传监听对象不为空");
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only flag 1 blocks deletion, so a flag other than 0 or 1 cannot be uploaded from
				// here but can still be deleted.
				if (uploaded != 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog mdialog = builder.create();
					if (mdialog == null || !mdialog.isShowing()) {
						AlertDialog mDialog = new AlertDialog.Builder(context).setTitle("删除")
								.setMessage("确定删除此检查记录？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// On success the adapter does not edit equipRecords
										// itself; it broadcasts EQUIP_RECORD_CHANGE with 100 as
										// the third argument. On failure it shows a toast and the
										// list stays as it was.
										boolean isdelete = UserDBOperation.getInstance(context).deleteStaRecordById(equipRecord.getId());

										if (!isdelete) {
											Toast.makeText(context, "删除失败 请重试", Toast.LENGTH_SHORT).show();
										} else {
											MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, 100);
										}
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						mDialog.show();
						DialogUtil.dialogTitleLineColor(mDialog, context);
					}

				}
				// Returning true consumes the long press, so the row's click handler does not also
				// open the detail screen.
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group tap sends only the record id, mIntentFlag as the string "0" and isNew
				// false, with no position extra.
				Intent intent = new Intent(context, StandardEquipDetailActivity.class);
				intent.putExtra("staRecordId", equipRecord.getId());
				intent.putExtra("mIntentFlag", "0");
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
			convertView = LayoutInflater.from(context).inflate(R.layout.equip_record_child_item_layout, parent, false);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_standard_count = (TextView) convertView.findViewById(R.id.tv_standard_count);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// No null check is needed here, because a child row is only requested when
		// getChildrenCount was positive, and that requires non-null conditions.
		ItemEquipCondition itemEquipCondition = equipRecords.get(groupPosition).getEquipConditions().get(childPosition);
		holder.tv_item_name.setText(itemEquipCondition.name);
		// An equipCount of 4 shows "共4本规范".
		holder.tv_standard_count.setText("共" + itemEquipCondition.equipCount + "本规范");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StandardEquipDetailActivity.class);
				// The record id is read from the list when the row is clicked, and the child
				// position goes out as the "position" extra.
				intent.putExtra("staRecordId", equipRecords.get(groupPosition).getId());
				intent.putExtra("position", childPosition);
				intent.putExtra("isNew", false);
				intent.putExtra("mIntentFlag", "0");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Stored in the group row's tag so that recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		TextView tv_check_time;
		TextView tv_number;
		TextView tv_equip_count;
		ImageView iv_upload;
	}

	class ChildViewHolder {
		TextView tv_item_name;
		TextView tv_standard_count;
	}

}
