/*
 * Feeds a ListView with one row per company, showing the company name and a status view. getView
 * inflates item_company_info only when no recycled row is passed in and caches both views in a
 * ViewHolder kept as the row's tag. On every bind it rewrites the name and stores the row position
 * as the status view's tag. The hosting Context also serves as the status view's click listener.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.CompanyEntity;

import java.util.List;

/**
 * One row per company found by the company search, with its join view status_tv tagged by position.
 */
public class CompanyInfoAdapter extends BaseAdapter {
	private Context context;
	private List<CompanyEntity.ComPanyEntityInfo> lists;

	public CompanyInfoAdapter(Context context, List<CompanyEntity.ComPanyEntityInfo> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of throwing.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_info, parent, false);
			holder = new ViewHolder();
			holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.status_tv = convertView.findViewById(R.id.status_tv);
			// The listener is bound only when a row is first inflated. The cast throws
			// ClassCastException if the context does not implement View.OnClickListener.
			holder.status_tv.setOnClickListener((View.OnClickListener) context); // SearchCompanyActivity joins
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyEntity.ComPanyEntityInfo item = lists.get(position);
		holder.tv_company_name.setText(item.companyName);
		// Set on every bind, not just at inflation, because a recycled row moves between
		// positions. A click on it then reports the row it now shows.
		holder.status_tv.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView tv_company_name;
		View status_tv;
	}
}
