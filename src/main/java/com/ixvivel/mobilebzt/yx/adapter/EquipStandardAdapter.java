/*
 * Lists the StandardEquip entries of one standard record, each row showing name and serial number
 * with a toggle for its equip state. Tapping a row flips the state between "0" and "1" in memory
 * and in UserDBOperation. It then recomputes the needed and equipped counts for staRecordId,
 * stores them under Constants.projectID, refreshes the rows and notifies PRO_AND_CKRECORD
 * observers. The two-argument constructor leaves udb and staRecordId unset, so row taps rely on
 * the four-argument one.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.List;

public class EquipStandardAdapter extends AbstractListViewAdapter<StandardEquip> {

	/**
	 * Record whose counts are recomputed after every toggle.
	 */
	private String staRecordId;
	private UserDBOperation udb;

	public EquipStandardAdapter(Context context, List<StandardEquip> lists, UserDBOperation udb, String staRecordId) {
		super(context, lists);
		this.staRecordId = staRecordId;
		this.udb = udb;
	}

	public EquipStandardAdapter(Context context, List<StandardEquip> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent, false);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
			holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout also has an involve checkbox, which this adapter hides in favour of the
		// toggle.
		holder.mCbInvolve.setVisibility(View.GONE);
		holder.mTbEquipstate.setVisibility(View.VISIBLE);
		final StandardEquip equip = lists.get(position);
		final String s_id = equip.getId();
		final String t_standard_id = equip.getStandardId();

		String serialnumber = equip.getSerialnumber();
		String name = equip.getStandardName();
		String equip_state = equip.getEquipState();
		holder.mTvName.setText(name + "\n" + serialnumber);

		// The toggle is checked for "0" and unchecked for "1"; any other value leaves whatever the
		// recycled toggle last showed.
		if (equip_state.equals("1")) {
			holder.mTbEquipstate.setChecked(false);
			/**
			 * 未备齐 0 已备齐 1
			 */
		} else if (equip_state.equals("0")) {

			holder.mTbEquipstate.setChecked(true);

		}
		final ToggleButton toggleButton = holder.mTbEquipstate;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否备齐标识 :1(已备齐) 0(未备齐)
				String equipState = equip.getEquipState();
				// The new state is written in memory and in the database. A null standard id goes
				// through updateaddEquipState with an int, otherwise through updateEquipState_
				// with a string.
				if (equipState.equals("0")) {
					toggleButton.setChecked(false);
					equip.setEquipState("1");
					if (t_standard_id == null) {
						udb.updateaddEquipState(1, s_id);
					} else {
						udb.updateEquipState_("1", s_id);
					}
				} else if (equipState.equals("1")) {
					toggleButton.setChecked(true);
					equip.setEquipState("0");
					if (t_standard_id == null) {
						udb.updateaddEquipState(0, s_id);
					} else {
						udb.updateEquipState_("0", s_id);
					}
				}
				// 数据库更新数据成功后，更新备齐率和配备率的数据
				int xpbCount = udb.getStandardEquipCount(staRecordId, 0) + udb.getStandardEquipCount(staRecordId, 1);// 所选工程下需配备的规范总数
				int ypbCount = udb.getStandardEquipState(staRecordId);// 此工程下已备齐的规范总数
				udb.updateEquipCountSINR(ypbCount, xpbCount, Constants.projectID, staRecordId);
				// Rebinding makes every toggle match the in-memory states again.
				notifyDataSetChanged();
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbInvolve;
		ToggleButton mTbEquipstate;
	}

}
