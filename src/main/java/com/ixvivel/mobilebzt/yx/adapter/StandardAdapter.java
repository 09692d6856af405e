/*
 * Shows each StandardEquip row as its name over its serial number, in one of two modes picked per
 * item by isShowDelete(). In delete mode, tapping the delete icon removes the record-equipment row
 * on a background thread. It then recomputes the equipment counts stored for staRecordId and drops
 * the inspection record once its total reaches zero. Back on the UI thread, every list entry with
 * the same standard id is removed and app observers are notified. In normal mode, tapping a row
 * with a standard id upserts a browsing-history entry for the current user and opens
 * StandardDetailListForNetActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.StandardDetailListForNetActivity;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandardAdapter extends BaseAdapter {
	private List<StandardEquip> mList = new ArrayList<StandardEquip>();
	private Context mContext;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	/**
	 * Passed through unchanged into database calls and intent extras; staRecordId is also the
	 * record whose counts are recomputed after a delete.
	 */
	private String projectId,itemIds,staRecordId;
	public StandardAdapter(Context context, List<StandardEquip> lists,String projectId,String itemIds,String staRecordId) {
		this.mContext = context;
		// The caller's list is kept by reference, so the removals made after a delete also change
		// the list the caller holds.
		this.mList = lists;
		this.projectId = projectId;
		this.itemIds = itemIds;
		this.staRecordId = staRecordId;
		this.udb = UserDBOperation.getInstance(context);
		this.bztdb = BZTSystenDBOperation.getInstance(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are recycled: the holder is built once per inflated row and read back from the tag
		// afterwards, so everything below must reset state left by a previous item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_involve_situation, parent, false);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
			holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
			holder.mIvDeleteStandard = (ImageView) convertView.findViewById(R.id.iv_delete_standard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared row layout has a checkbox and a toggle that this list never uses, so they are
		// hidden on every bind.
		holder.mCbInvolve.setVisibility(View.GONE);
		holder.mTbEquipstate.setVisibility(View.GONE);

		StandardEquip equip = mList.get(position);
		final String s_id = equip.getId();//standard_equip表id
		final String t_standard_id = equip.getStandardId();
		final String serialnumber = equip.getSerialnumber();
		final String name = equip.getStandardName();
		final String standardLevel = equip.getStandardLevel();
		boolean showDelete = equip.isShowDelete();
		if (showDelete) {
			holder.mIvDeleteStandard.setVisibility(View.VISIBLE);
			// A recycled row may still carry the navigation listener from a normal-mode bind, so
			// it is cleared here to make delete-mode rows inert except for the icon.
			convertView.setOnClickListener(null);
			holder.mIvDeleteStandard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String staInRecordId = equip.getStandardInspectionRecordId();
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							// Runs off the UI thread. After a successful delete the count for flag
							// 1 is kept separately and added to the flag 0 count, e.g. 2 + 3 gives
							// equipCount 5, and both values are written back for the record.
							boolean isSuc = udb.deleteRecordEquipNew(staInRecordId, s_id);
							if(isSuc){
								int count=udb.getStandardEquipCount(staRecordId,1);
								int equipCount = udb.getStandardEquipCount(staRecordId, 0) + count;
								udb.updateEquipCountSINR(count,equipCount,projectId,staRecordId);
								if(equipCount==0){
									// This removes by the equipment's own inspection record id,
									// not by the adapter's staRecordId field.
									udb.deleteStaRecordById(staInRecordId);
								}
							}
							return null;
						}
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// Removes every entry that shares the deleted item's standard id, not
							// only the tapped position; the null-safe comparison also matches
							// entries whose standard id is null.
							Iterator<StandardEquip> iterator = mList.iterator();
							while (iterator.hasNext()) {
								StandardEquip next = iterator.next();
								if (t_standard_id == null ? next.getStandardId() == null : t_standard_id.equals(next.getStandardId())) {
									iterator.remove();
									notifyDataSetChanged();
								}
							}

							MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD,null,null);
							Bundle bFilter = new Bundle();
							bFilter.putInt("tag", 1);
							// The DELETEBZPB observer receives a bundle with "tag" set to 1.
							MyApplication.getInstance().updateObserver(MyApplication.DELETEBZPB,bFilter,null);
						}
					}.execute();

				}
			});
		} else {
			holder.mIvDeleteStandard.setVisibility(View.GONE);
			//添加点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty standard id marks a standard with no system library entry,
					// so only a toast is shown.
					if (!"".equals(t_standard_id) && t_standard_id != null) {
						// Reuses the existing history row for this user and standard if there is
						// one, overwrites every field, stamps the current time and saves it with
						// an upsert, so repeat visits update a single entry.
						HistoryRecordEntity re = udb.getHistoryRecordEntity(Constants.U_PHONE_NUMBER, t_standard_id);
						if (re == null) {
							re = new HistoryRecordEntity();
						}
						re.user_name = Constants.U_PHONE_NUMBER;
						re.standard_id = t_standard_id;
						re.name = name;
						re.type = bztdb.getProTypeByStandardId(t_standard_id);
						re.serialnumber = serialnumber;
						// The area is stored as a string here but passed as the raw value in the
						// intent extra below.
						re.area_id = String.valueOf(bztdb.getAreaByStandardId(t_standard_id));
						re.standard_level = standardLevel;
						re.date = TimeUtil.getStringDate();
						udb.insertOrUpdateHistoryRecord(re);
						//更新历史记录
						MyApplication.getInstance().updateObserver(MyApplication.HISTORY_RECORD_CHANGE, null, null);
						//显示加载对话框
						final ProgressDialog prodialog = new ProgressDialog(mContext);
						prodialog.setCancelable(false);
						prodialog.setCanceledOnTouchOutside(false);
						prodialog.setMessage("正在加载,请稍后....");
						prodialog.show();
						//判断该设备是否在自定义分组里
						boolean isCustomizeGroup = udb.getIsCustomizeGroup(projectId, t_standard_id,staRecordId);
						Intent intent = new Intent(mContext,StandardDetailListForNetActivity.class);
						intent.putExtra("projectId", projectId);					
						intent.putExtra("standardId", t_standard_id);
						intent.putExtra("serialnumber", serialnumber);
						intent.putExtra("standardName", name);
						intent.putExtra("staRecordId", staRecordId);
						intent.putExtra("itemIds", itemIds);
						intent.putExtra("area_id", bztdb.getAreaByStandardId(t_standard_id));
						intent.putExtra("isCustomizeGroup", isCustomizeGroup);
						mContext.startActivity(intent);
						prodialog.dismiss();
					} else {
						Toast.makeText(mContext, "此标准为手动添加，系统库中还未录入.", 1000).show();
					}
				}
			});
		}
		// Name and serial number share one TextView, separated by a newline.
		holder.mTvName.setText(name+"\n"+serialnumber);

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbInvolve;
		ToggleButton mTbEquipstate;
		ImageView mIvDeleteStandard;
	}

}
