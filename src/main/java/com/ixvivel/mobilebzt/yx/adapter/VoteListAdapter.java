/*
 * Feeds a ListView with one row per vote, showing only its name. getView inflates item_vote_list
 * for new rows, caches the name view in a ViewHolder kept as the row's tag, and rebinds the name
 * of the vote at the given position on every call. getItem hands back the whole VoteList entry,
 * not just its name.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.VoteListJson;

import java.util.List;

/**
 * One row per vote; a tap opens its page (see VoteFragment).
 */
public class VoteListAdapter extends BaseAdapter {
	private Context context;
	private List<VoteListJson.VoteList> lists;

	public VoteListAdapter(Context context, List<VoteListJson.VoteList> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_list, parent, false);
			holder = new ViewHolder();
			holder.tv_vote_name = (TextView) convertView.findViewById(R.id.tv_vote_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoteListJson.VoteList item = lists.get(position);
		// Rebound on every call, because a recycled row may still hold another vote's name.
		holder.tv_vote_name.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_vote_name;
	}
}
