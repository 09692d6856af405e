/*
 * Binds each followed user or fan to a row with an avatar, a nickname, a signature and a follow
 * button whose look depends on the item's status. getView reuses rows through the ViewHolder
 * stored as the view tag. It sets fresh click handlers on every bind, so each handler captures the
 * item now at that position. Tapping the follow button reports the status and user id to the
 * ConcernListener given to setListener, while tapping the row or the avatar opens
 * OtherPersonalCenterActivity for that user.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.ConcernOrFans;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.List;

/**
 * 我的关注/粉丝列表适配器
 */
public class ConcernOrFansListAdapter extends AbstractListViewAdapter<ConcernOrFans> {
	public interface ConcernListener {
		void onConcernListener(int status, String userId); // status:
															// 0不显示，1添加关注，2取消关注
	}

	public ConcernListener listener;

	public ConcernOrFansListAdapter(Context context, List<ConcernOrFans> lists) {
		super(context, lists);
	}

	class ViewHolder {
		ImageView ivHeadPotrait;
		TextView tvNickName;
		TextView tvIntroduction;
		TextView tvConcernStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated with its holder stored as the tag, and a reused row takes its
		// holder back from the tag, so both paths must fill the same views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_concern_or_fans, parent, false);
			holder.ivHeadPotrait = (ImageView) convertView.findViewById(R.id.iv_head_potrait);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
			holder.tvConcernStatus = (TextView) convertView.findViewById(R.id.tv_concern_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ConcernOrFans concernOrFans = lists.get(position);
		PicassoUtil.displayImage(context, concernOrFans.imageUrl, R.drawable.head_potrait_icon, holder.ivHeadPotrait);
		holder.tvNickName.setText(concernOrFans.nickName);
		holder.tvIntroduction.setText(concernOrFans.signature);
		final int status = concernOrFans.status; // 关注状态
		// A status other than 0, 1 or 2 changes neither the visibility nor the background, so the
		// button keeps whatever the reused row last showed.
		if (status == 0) {
			holder.tvConcernStatus.setVisibility(View.GONE);
		} else if (status == 1) {
			holder.tvConcernStatus.setVisibility(View.VISIBLE);
			holder.tvConcernStatus.setBackgroundResource(R.drawable.concern_icon);
		} else if (status == 2) {
			holder.tvConcernStatus.setVisibility(View.VISIBLE);
			holder.tvConcernStatus.setBackgroundResource(R.drawable.cancel_concern_icon);
		}
		holder.tvConcernStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps on the follow button do nothing.
				if (listener != null) {
					listener.onConcernListener(status, concernOrFans.userId);
				}
			}
		});
		// The row and the avatar start the same activity, passing the user id under the "hostUid"
		// extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, OtherPersonalCenterActivity.class);
				i.putExtra("hostUid", concernOrFans.userId);
				context.startActivity(i);
			}
		});
		holder.ivHeadPotrait.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, OtherPersonalCenterActivity.class);
				i.putExtra("hostUid", concernOrFans.userId);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	public void setListener(ConcernListener listener) {
		this.listener = listener;
	}

}
