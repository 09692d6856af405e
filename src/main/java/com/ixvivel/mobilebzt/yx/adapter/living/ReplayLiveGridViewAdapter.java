/*
 * Draws one grid cell per replay video, with a cover image and a shortened title.
 * LivingReplayListAdapter hands each row's slice to this adapter through setmList and then calls
 * notifyDataSetChanged. Tapping a cover fills a few CurLiveInfo fields and opens
 * LocalLiveActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.LocalLiveActivity;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.living.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplayLiveGridViewAdapter extends BaseAdapter {

    /**
     * Starting with an empty list lets getCount return 0 before setmList is first called.
     */
    private List<LiveInfoJson> mList = new ArrayList<LiveInfoJson>();

    private Context mContext;

    public ReplayLiveGridViewAdapter(Context context) {
        this.mContext = context;
    }

    public List<LiveInfoJson> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged itself.
     */
    public void setmList(List<LiveInfoJson> mList) {
        this.mList = mList;
    }

    public int getCount() {
        return mList.size();
    }

    public LiveInfoJson getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ChildHolderOne {

        TextView tvTitle;// 直播标题
        ImageView ivCover;//直播封面（如果封面没有设置，就用默认图片）

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ChildHolderOne holder;

        // A new cell is inflated and its views are stored in the tag, while a recycled cell reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_live_show, parent, false);
            holder = new ChildHolderOne();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolderOne) convertView.getTag();
        }
        final LiveInfoJson data = mList.get(position);

        // An empty cover URL shows the default cover_background drawable directly instead of
        // loading an image.
        if (!TextUtils.isEmpty(data.getCover())) {
            PicassoUtil.displayImage(mContext, data.getCover(), R.drawable.cover_background, holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.drawable.cover_background);
        }

        // The title passes through UIUtils.getLimitString with a limit of 10.
        holder.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));
        // The listener is replaced on every bind so it captures this position's video, not the
        // video a recycled cell held before.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playUrl = data.getUrl();
                // An empty play URL makes the tap do nothing.
                if (!TextUtils.isEmpty(playUrl)) {
                    Intent intent = new Intent(mContext, LocalLiveActivity.class);
                    System.out.println("dev==data======" + data);
                    // Only these CurLiveInfo fields are set here; host, chat room and address
                    // setters are not called on this path. Members are the watch count plus one.
                    CurLiveInfo.setPlayUrl(playUrl);
                    CurLiveInfo.setCoverurl(data.getCover());
                    CurLiveInfo.setLiveId(data.getLiveId());
                    CurLiveInfo.setLiveType(data.getType());
                    CurLiveInfo.setTitle(data.getTitle());
                    CurLiveInfo.setMembers(data.getWatchCount() + 1);
                    CurLiveInfo.setAdmires(data.getAdmireCount());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

}
