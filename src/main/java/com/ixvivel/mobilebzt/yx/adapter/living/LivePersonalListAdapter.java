/*
 * Fills the live list of a personal center, one row per LiveInfoJson, with a cover, a date, a
 * title, comment and like counts, and a state badge. The tag given to the constructor picks which
 * date is shown and when the operate icon appears. The item type picks between a duration, a live
 * label and a pre-live logo. Taps on the operate icon reach the PersonalViewCallback through
 * onClick, with the row position stored as the icon's tag so the callback can tell which item was
 * tapped.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.util.DateFormatEnum;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心直播列表适配器
 */
public class LivePersonalListAdapter extends BaseAdapter implements View.OnClickListener {
	private List<LiveInfoJson> mList = new ArrayList<LiveInfoJson>();
	private Context mContext;
	private PersonalViewCallback mCallback;
	/**
	 * This is compared with equals in getView, so it must not be null; only "1" and "3" have their
	 * own behaviour.
	 */
	private String mTag;

	class ViewHolder {
		ImageView ivCoverImg;
		TextView tvTime;
		TextView tvDate;
		TextView tvName;
		TextView tvCommentCount;
		TextView tvLikesCount;
		ImageView operate_iv;
		ImageView pre_live_logo;
		ImageView lived_logo;
	}

	public interface PersonalViewCallback {

		public void click(View v);
	}

	public LivePersonalListAdapter(Context context, List<LiveInfoJson> lists,
			String tag, PersonalViewCallback callback) {
		this.mTag = tag;
		this.mCallback = callback;
		mContext = context;
		mList = lists;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_personal, parent, false);
			holder.ivCoverImg = (ImageView) convertView.findViewById(R.id.iv_cover_img);
			holder.operate_iv = (ImageView) convertView.findViewById(R.id.operate_iv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
			holder.pre_live_logo = (ImageView) convertView.findViewById(R.id.pre_live_logo);
			holder.lived_logo = (ImageView) convertView.findViewById(R.id.lived_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LiveInfoJson liveInfoJson = mList.get(position);
		PicassoUtil.displayImage(mContext, liveInfoJson.getCover(), R.drawable.cover_background,holder.ivCoverImg);
		
        String date;
        // The date defaults to createTime passed through TimeUtil.getDate with the
        // DateFormatEnum.yyyy_MM_dd_HH_mm pattern, and tag "3" replaces it with the watch time
        // string.
        int createTime = liveInfoJson.getCreateTime();
        
        int timeSpan = liveInfoJson.getTimeSpan();
        
        // timeSpan is split here into whole minutes and leftover seconds, so 125 gives minute 2
        // and second 5.
        int minute = timeSpan / 60;
        int second = timeSpan % 60;
        int type = liveInfoJson.getType();
        date = TimeUtil.getDate(createTime,DateFormatEnum.yyyy_MM_dd_HH_mm);
		if (mTag.equals("1")) {
		    // For tag "1", items of type 1 hide the operate icon and every other type shows it.
		    if(type==1){
                holder.operate_iv.setVisibility(View.GONE);
            }else{
                holder.operate_iv.setVisibility(View.VISIBLE);
            }
		} else if (mTag.equals("3")) {
		    date = liveInfoJson.getWatchTime();
		    holder.operate_iv.setVisibility(View.VISIBLE);
		} else {
			holder.operate_iv.setVisibility(View.GONE);
		}
		holder.tvDate.setText(date);
		// The position tag is reset on each bind, so a reused icon reports the row it now shows.
		holder.operate_iv.setOnClickListener(this);
		holder.operate_iv.setTag(position);
		
		
        if (type == 2) {
            holder.lived_logo.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
          
            // Under 60 minutes the hour field is fixed at "00", so 125 gives "00:02:05". From 60
            // minutes on, the minutes are split into hours: 3725 gives minute 62 and second 5,
            // then hour 1 and minute 2, shown as "01:02:05". Each part is padded only when it is
            // below 10, so 100 hours or more shows three digits.
            if (minute < 60) {
                String min=minute<10?"0"+minute:""+minute;
                String sec=second<10?"0"+second:""+second;
                String startTime = "00"
                        +":" 
                        + min
                        + ":" 
                        + sec;
                holder.tvTime.setText(startTime);
            } else {
                int hour = minute / 60;
                    minute = minute % 60;
                    String h=hour<10?"0"+hour:""+hour;
                    String min=minute<10?"0"+minute:""+minute;
                    String sec=second<10?"0"+second:""+second;
                    String startTime = h+ ":" 
                            + min
                            + ":" 
                            +sec;
                    holder.tvTime.setText(startTime);
            }
            holder.tvTime.setBackgroundResource(R.drawable.personal_time_bg);
            holder.pre_live_logo.setVisibility(View.GONE);
        } else if (type == 1) {
            // Live items show a fixed label on the live background instead of a duration.
            holder.tvTime.setText("直播中");
            holder.tvTime.setBackgroundResource(R.drawable.personal_time_bg_living);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.lived_logo.setVisibility(View.GONE);
            holder.pre_live_logo.setVisibility(View.GONE);
        } else {
            holder.lived_logo.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            holder.pre_live_logo.setVisibility(View.VISIBLE);
        }
		
		
		holder.tvName.setText(liveInfoJson.getTitle());
		holder.tvCommentCount.setText(String.valueOf(liveInfoJson
				.getCommentCount()));
		holder.tvLikesCount.setText(String.valueOf(liveInfoJson
				.getAdmireCount()));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// mCallback must be set, as it is called without a null check, and v is the operate icon
		// whose tag holds the position.
		mCallback.click(v);
	}
}
