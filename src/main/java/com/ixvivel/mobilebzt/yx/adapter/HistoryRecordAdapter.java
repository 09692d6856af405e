/*
 * Lists history records by name and serial number, with a check icon per row for selection. When a
 * record's isShow is false, tapping its row opens the matching standard. When isShow is true,
 * tapping the row or its icon toggles the record's isSelected flag and redraws the list. Selection
 * is stored on the entity objects themselves, so it survives view recycling and can be read by
 * whoever holds the list.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.PDFViewActivity;
import com.ixvivel.mobilebzt.yx.activity.StandardDetailActivity;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;

import java.util.List;

public class HistoryRecordAdapter extends AbstractListViewAdapter<HistoryRecordEntity> {
	public HistoryRecordAdapter(Context context, List<HistoryRecordEntity> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_favorite_item, parent, false);
			holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HistoryRecordEntity historyRecord = lists.get(position);
		holder.tv_standard_name.setText(historyRecord.name + "\n" + historyRecord.serialnumber);
		// INVISIBLE rather than GONE keeps the icon's space, so the name text does not shift when
		// rows enter or leave selection mode.
		if (historyRecord.isShow) {
			holder.iv_check.setVisibility(View.VISIBLE);
		} else {
			holder.iv_check.setVisibility(View.INVISIBLE);
		}
		if (historyRecord.isSelected) {
			holder.iv_check.setImageResource(R.drawable.icon_selected);

		} else {
			holder.iv_check.setImageResource(R.drawable.icon_unselect);
		}
		// Both listeners are set again on every bind and capture this row's entity, so a recycled
		// view toggles the record it currently shows.
		holder.iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyRecord.isSelected = !historyRecord.isSelected;
				// A full data-set refresh redraws every row, so this icon picks up its new image
				// from isSelected.
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!historyRecord.isShow) {
					startReadStandar(historyRecord.standard_id);
				} else {
					historyRecord.isSelected = !historyRecord.isSelected;
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_standard_name;
		ImageView iv_check;

	}

	/**
	 * Looks up the standard in the system database and picks a screen by its dataMode. "1" opens
	 * StandardDetailActivity with the id, name, serial number, project type, level and area; "2"
	 * opens PDFViewActivity with the id only. An empty id, a missing record or any other mode
	 * opens nothing.
	 */
	private void startReadStandar(String standard_id) {
		// 查询数据库
		// 得到standard对应的dataMode
		if (!TextUtils.isEmpty(standard_id)) {
			BZTSystenDBOperation bdo = BZTSystenDBOperation.getInstance(context);
			Bean_T_Standard standard = bdo.getStandardById(standard_id);
			if (standard != null) {
				String dataMode = standard.getDataMode();
				Intent intent = null;
				if (dataMode.equals("1")) {
					intent = new Intent(context, StandardDetailActivity.class);
					intent.putExtra("standard_id", standard.getId());
					intent.putExtra("standard_name", standard.getName());
					intent.putExtra("serial_number", standard.getSerialnumber());
					intent.putExtra("project_type", standard.getProjectType());
					intent.putExtra("standard_level", standard.getStandardLevel());
					intent.putExtra("area_id", standard.getAreaId());
				} else if (dataMode.equals("2")) {
					intent = new Intent(context, PDFViewActivity.class);
					intent.putExtra("standard_id", standard.getId());
				}
				// 未知的dataMode没有对应页面
				if (intent != null) {
					context.startActivity(intent);
				}
			}

		}

	}
}
