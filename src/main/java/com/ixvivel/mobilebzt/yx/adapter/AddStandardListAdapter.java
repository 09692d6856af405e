/*
 * Lists standards, each row showing a serial number and a name, with an add icon. A tap on the
 * icon reports the row position to an OnAddStandardListener set from outside, and the listener
 * decides what adding means. Rows reuse their views through a ViewHolder kept in the view tag.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;

import java.util.List;

public class AddStandardListAdapter extends AbstractListViewAdapter<B_T_Standard>{
	
	private UserDBOperation udb;
	private String projectId;
	private String staRecordId;
	/**
	 * Must be set through setOnAddStandardListener before any icon is tapped, because the click
	 * handler calls it without a null check.
	 */
	private OnAddStandardListener onAddStandardListener;
	
	public void setOnAddStandardListener(
			OnAddStandardListener onAddStandardListener) {
		this.onAddStandardListener = onAddStandardListener;
	}

	public AddStandardListAdapter(Context context, List<B_T_Standard> list, String projectId, String staRecordId) {
		super(context, list);
		this.projectId = projectId;
		this.staRecordId = staRecordId;
		udb = UserDBOperation.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once. A recycled row takes its holder
		// back from the tag instead.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.add_standard_list_item, null);
			holder.tv_standard_serialnumber = (TextView) convertView.findViewById(R.id.tv_standard_serialnumber);
			holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.iv_add_standard = (ImageView) convertView.findViewById(R.id.iv_add_standard);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		B_T_Standard standard = lists.get(position);
		
		String id = standard.getId();
		String serialnumber = standard.getSerialnumber();
		String name = standard.getName();
		
		
		holder.tv_standard_serialnumber.setText(serialnumber);
		holder.tv_standard_name.setText(name);
		// The listener is set again on every bind because the same view may be reused for another
		// row. Each new listener captures the current position.
		holder.iv_add_standard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddStandardListener.onAddStandard(position);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_standard_serialnumber;
		TextView tv_standard_name;
		ImageView iv_add_standard;
	}
	
	/**
	 * Receives the index of the tapped row in the adapter's list.
	 */
	public interface OnAddStandardListener{
		public void onAddStandard(int position);
	}

}
