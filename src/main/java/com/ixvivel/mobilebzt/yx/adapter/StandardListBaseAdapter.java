/*
 * Lists standards as rows showing serial number and name with a checkbox, and records the user's
 * selection in two maps the caller supplies, so the caller reads the result from those maps rather
 * than from the adapter. checkMaps holds the checked flag per standard id, and standardMaps holds
 * only the standards currently checked. Both click handlers in getView keep the two maps in step.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;

import java.util.List;
import java.util.Map;

/**
 * 主要实现了常见标准项界面
 */
public class StandardListBaseAdapter extends BaseAdapter {
	private List<B_T_Standard> list;
	/**
	 * Keyed by standard id. Entries are created lazily as rows are first shown, so ids never
	 * displayed have no entry.
	 */
	private Map<String, Boolean> checkMaps;
	private Map<String, B_T_Standard> standardMaps;
	private Context context;


	public StandardListBaseAdapter(List<B_T_Standard> list, Map<String, Boolean> checkBoxMaps,
								   Map<String, B_T_Standard> standardMaps, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.checkMaps = checkBoxMaps;
		this.standardMaps = standardMaps;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.standard_list_item, null);
			holder.tv_standard_serialnumber = (TextView) convertView.findViewById(R.id.tv_standard_serialnumber);
			holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.ck_select = (CheckBox) convertView.findViewById(R.id.ck_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final B_T_Standard standard = list.get(position);
		final String _id = list.get(position).getId();
		final String serialnumber = list.get(position).getSerialnumber();
		final String name = list.get(position).getName();

		holder.tv_standard_serialnumber.setText(serialnumber);
		holder.tv_standard_name.setText(name);

		// Seeding false before reading avoids unboxing a null into setChecked, and both click
		// handlers below rely on this entry existing.
		if (checkMaps.get(_id) == null) {
			checkMaps.put(_id, false);
		}
		holder.ck_select.setChecked(checkMaps.get(_id));

		// The CheckBox toggles its own checked look, so only the maps are updated here. For
		// example, an unseen id starts false; a tap makes it true and adds the standard, and a
		// second tap makes it false and removes it.
		holder.ck_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkMaps.put(_id, !checkMaps.get(_id));
				if (checkMaps.get(_id)) {
					standardMaps.put(_id, standard);
				} else {
					standardMaps.remove(_id);
				}
			}
		});

		// Tapping elsewhere on the row flips the same flag, and the refresh redraws the checkbox
		// to match it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isChecked = checkMaps.get(_id);
				checkMaps.put(_id, !isChecked);
				if (isChecked) {
					standardMaps.remove(_id);
				} else {
					standardMaps.put(_id, standard);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_standard_serialnumber;
		TextView tv_standard_name;
		CheckBox ck_select;
	}
}
