/*
 * Fills item_comment rows from a list of Comment. The user, date, score and text are bound into
 * views cached in a ViewHolder on each reused row.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Comment;

import java.util.List;

/**
 * One row per standard comment: user, date, star score and text.
 */
public class CommentsAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> lists;

	public CommentsAdapter(Context context, List<Comment> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem and getView are only reached for positions below
		// this count.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
			holder = new ViewHolder();
			holder.tv_comment_user = (TextView) convertView.findViewById(R.id.tv_comment_user);
			holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.rbar_comment_score = (RatingBar) convertView.findViewById(R.id.rbar_comment_score);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			// The holder is stored as the row's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment item = lists.get(position);
		holder.tv_comment_user.setText(item.getUser());
		holder.tv_comment_date.setText(item.getDate());
		// The score goes straight in as stars, within the range of the bar's numStars in
		// item_comment.
		holder.rbar_comment_score.setRating(item.getScore());
		holder.tv_comment_content.setText(item.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_comment_user;
		TextView tv_comment_date;
		RatingBar rbar_comment_score;
		TextView tv_comment_content;
	}
}
