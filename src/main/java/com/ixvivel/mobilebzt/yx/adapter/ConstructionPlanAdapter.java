/*
 * Lists construction plans by name. Tapping a row opens NewCheckActivity with the plan's id, name
 * and URL, the staRecordId passed to the constructor and a flag of 3.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.NewCheckActivity;
import com.ixvivel.mobilebzt.yx.bean.ConstructionPlanNet;

import java.util.List;

/**
 * Description: 施工方案Adapter
 */
public class ConstructionPlanAdapter extends AbstractListViewAdapter<ConstructionPlanNet.ConstructionPlan> {
	
	/**
	 * This field hides the base class's lists, and getView reads this one. The constructor sets
	 * both to the same list, but the base resetList replaces only the base field and the count.
	 */
	private List<ConstructionPlanNet.ConstructionPlan> lists;
	private String staRecordId;

	public ConstructionPlanAdapter(Context context, List<ConstructionPlanNet.ConstructionPlan> lists, String staRecordId) {
		super(context, lists);
		this.lists = lists;
		this.staRecordId = staRecordId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_construction_plan_item, parent ,false);
			holder.conPlanName = (TextView) convertView.findViewById(R.id.tv_con_plan_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ConstructionPlanNet.ConstructionPlan constructionPlan = lists.get(position);
		holder.conPlanName.setText(constructionPlan.name);
		
		// The listener is set again on each bind so that a recycled view opens the plan now bound
		// to it.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewCheckActivity.class);
				intent.putExtra("staRecordId", staRecordId);
				intent.putExtra("conPlanId", constructionPlan.id);
				intent.putExtra("conPlanName", constructionPlan.name);
				intent.putExtra("conPlanUrl", constructionPlan.url);
				// NewCheckActivity reads this fixed flag value of 3.
				intent.putExtra("flag", 3);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView conPlanName;
	}
	
}
