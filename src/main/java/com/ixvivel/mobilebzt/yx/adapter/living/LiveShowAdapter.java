/*
 * Binds live shows in an ArrayAdapter, each row with a cover, the host's avatar and name, a title,
 * a place, a praise count and a counter whose meaning depends on the show type. getView reuses
 * rows through a ViewHolder stored as the view tag. It fills images through PicassoUtil or
 * fallback drawables and builds the countdown text with TimeUtil from the current time and the
 * show's start description. Tapping the avatar opens OtherPersonalCenterActivity for the host.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.living.UIUtils;
import com.ixvivel.mobilebzt.yx.view.CircularImageView;

import java.util.ArrayList;

public class LiveShowAdapter extends ArrayAdapter<LiveInfoJson> {
	private Activity mActivity;
	private static String TAG = "LiveShowAdapter";

	public LiveShowAdapter(Activity activity, int resource, ArrayList<LiveInfoJson> objects) {
		super(activity, resource, objects);
		mActivity = activity;
	}

	private class ViewHolder {
		ImageView ivCover;
		ImageView living_logo;
        ImageView lived_logo;
        ImageView pre_live_logo;
		TextView tvTitle;
		TextView tvHost;
		TextView tvMembers;
		TextView tvAdmires;
		TextView tvLbs;
		CircularImageView ivAvatar;
		TextView watching_tv;
		TextView tv_count_down;
		View living_watch_ll;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// With a null parent, the layout parameters on the root of item_liveshow are not
			// resolved against the list.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_liveshow, null);

			holder = new ViewHolder();
			holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
			holder.living_logo = (ImageView) convertView.findViewById(R.id.living_logo);
			holder.lived_logo = (ImageView) convertView.findViewById(R.id.lived_logo);
			holder.pre_live_logo = (ImageView) convertView.findViewById(R.id.pre_live_logo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
			holder.tvHost = (TextView) convertView.findViewById(R.id.host_name);
			holder.watching_tv = (TextView) convertView.findViewById(R.id.watching_tv);
			holder.tvMembers = (TextView) convertView.findViewById(R.id.live_members);
			holder.tvAdmires = (TextView) convertView.findViewById(R.id.praises);
			holder.tvLbs = (TextView) convertView.findViewById(R.id.live_lbs);
			holder.ivAvatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.living_watch_ll = convertView.findViewById(R.id.living_watch_ll);
			holder.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
			convertView.setTag(holder);
		}
		final LiveInfoJson data = getItem(position);
		// An empty or null cover sets the placeholder directly instead of passing an empty path to
		// the image loader.
		if (!TextUtils.isEmpty(data.getCover())) {
		    PicassoUtil.displayImage(mActivity,data.getCover(), R.drawable.cover_background, holder.ivCover);
		} else {
			holder.ivCover.setImageResource(R.drawable.cover_background);
		}
		// Without a host or an avatar URL, the bundled avatar drawable is decoded and cropped to a
		// circle by UIUtils.createCircleImage on every bind.
		if (data.getHost()==null||TextUtils.isEmpty(data.getHost().getAvatar())) {
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gaoceng);
            Bitmap cirBitMap = UIUtils.createCircleImage(bmp, 0);
            holder.ivAvatar.setImageBitmap(cirBitMap);
        } else {
            PicassoUtil.displayImage(mActivity,data.getHost().getAvatar(), R.drawable.gaoceng, holder.ivAvatar);
        }
		long currentTimeMillis=System.currentTimeMillis();
		String dateTime="";
		// Type 1 is live: the counter shows watchers and the countdown shows the time since the
		// start. Type 2 is a replay: watchers are shown and the countdown is hidden. Any other
		// type is upcoming: the counter shows reservations and the countdown shows the time left
		// until the start.
		if(data.getType()==1){
		    holder.tvMembers.setText(data.getWatchCount() + "");
            holder.living_logo.setVisibility(View.VISIBLE);
            holder.lived_logo.setVisibility(View.GONE);
            holder.pre_live_logo.setVisibility(View.GONE);
           
            holder.tv_count_down.setVisibility(View.VISIBLE);
			dateTime=TimeUtil.getDifTime("距开播已过去",TimeUtil.longToDate(currentTimeMillis),data.getStartTimeDesc());
		    holder.watching_tv.setText("在看");
		}else if(data.getType()==2){
		    holder.living_logo.setVisibility(View.GONE);
            holder.lived_logo.setVisibility(View.VISIBLE);
            holder.pre_live_logo.setVisibility(View.GONE);
            holder.tv_count_down.setVisibility(View.GONE);
            holder.tvMembers.setText(data.getWatchCount() + "");
            holder.watching_tv.setText("已看");
		} else {
		    holder.tvMembers.setText(data.getReserveCounts() + "");
		    holder.living_logo.setVisibility(View.GONE);
		    holder.lived_logo.setVisibility(View.GONE);
            dateTime=TimeUtil.getDifTime("离直播开播还有",TimeUtil.longToDate(currentTimeMillis),data.getStartTimeDesc());
		    holder.pre_live_logo.setVisibility(View.VISIBLE);
		    holder.tv_count_down.setVisibility(View.VISIBLE);
		    holder.watching_tv.setText("已报名");
		}
		// This is set after the branches so every bind overwrites the recycled text; for type 2,
		// dateTime stays empty.
		holder.tv_count_down.setText(dateTime);

		// Titles are cut by UIUtils.getLimitString to a limit of 10, host names use the same
		// limit, and addresses use 9.
		holder.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));

		// A null host leaves the name empty. When the username is empty, the uid is shown instead,
		// with the same limit of 10.
		if (data.getHost() == null) {
            holder.tvHost.setText("");
        } else if (!TextUtils.isEmpty(data.getHost().getUsername())) {
            holder.tvHost.setText(UIUtils.getLimitString(data.getHost().getUsername(), 10));
        } else {
            holder.tvHost.setText(UIUtils.getLimitString(data.getHost().getUid(), 10));
        }

		holder.tvAdmires.setText(data.getAdmireCount() + "");

		// getLbs must not return null here, since its address is read without a check; an empty
		// address shows the live_unknown string.
		if (!TextUtils.isEmpty(data.getLbs().getAddress())) {
            holder.tvLbs.setText(UIUtils.getLimitString(data.getLbs().getAddress(), 9));
        } else {
            holder.tvLbs.setText(getContext().getString(R.string.live_unknown));
        }

        // The handler is set on each bind so it captures the current item. It reads the uid
        // through getHost, so the host must be non-null when the avatar is tapped.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = data.getHost().getUid();
                Intent intent = new Intent(mActivity, OtherPersonalCenterActivity.class);
                intent.putExtra("hostUid", uid);
                mActivity.startActivity(intent);
            }

        });
		return convertView;
	}

}
