/*
 * Builds an expandable list of replay categories: each group is one ReplayLiveInfoJson, and its
 * children come from that group's video list. getChildType chooses the child layout. When the
 * first group's id is "-1", its children are full rows with one video each. Every other group's
 * children are GridView rows, and each row is fed a slice of mColumn videos through its own
 * ReplayLiveGridViewAdapter. getChildrenCount and getChildView both depend on this same type
 * choice and on mColumn, so any change must keep them in step. Tapping a cover fills the static
 * CurLiveInfo setters and starts a player activity, and tapping a group header opens
 * LocalVideoCategoryActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.LocalLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LocalVideoCategoryActivity;
import com.ixvivel.mobilebzt.yx.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobilebzt.yx.activity.living.ReplayLiveActivity;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.living.UIUtils;
import com.ixvivel.mobilebzt.yx.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看列表
 **/

public class LivingReplayListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, which is stored as is and
     * not copied.
     */
    ArrayList<ReplayLiveInfoJson> mLiveList = new ArrayList<>();
    /**
     * TYPE_1 and TYPE_2 are the only values getChildType returns.
     */
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    /**
     * Videos per grid row, used both to count rows and to slice a row's videos in getChildView.
     */
    final int mColumn = 2;

    public LivingReplayListAdapter(Context context, ArrayList<ReplayLiveInfoJson> liveList) {
        this.mContext = context;
        this.mLiveList = liveList;
    }

    @Override
    public int getGroupCount() {
        // Each category is one group, and the list must not be null here because size() is called
        // without a check.
        return mLiveList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A first group with id "-1" has one child per video. Other groups have one child per row of mColumn
        // videos, rounded up: 5 videos give 5 / 2 = 2 rows plus 1 for the leftover, so 3.
        int childCount = 0;
        // An empty category list, or a group with a null or empty video list, gives zero children.
        if (mLiveList != null && mLiveList.size() != 0) {
            if (mLiveList.get(groupPosition).getVideoList() != null && mLiveList.get(groupPosition).getVideoList().size() != 0) {
                childCount = mLiveList.get(groupPosition).getVideoList().size();
                // 非首组按每行 mColumn 个分行显示
                if (getChildType(groupPosition, 0) == TYPE_2) {
                    childCount = childCount / mColumn;
                    if (mLiveList.get(groupPosition).getVideoList().size() % mColumn > 0) {
                        childCount++;
                    }
                }
            }
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLiveList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the video at childPosition in the group's video list.
        return mLiveList.get(groupPosition).getVideoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // Child types must lie below this count, so 3 leaves room for the values 1 and 2; 0 is
        // never returned.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only group 0 can be TYPE_1, and only when its id is "-1". With groups whose ids are "-1"
        // and "7", group 0 is TYPE_1 and group 1 is TYPE_2.
        if (0 == groupPosition) {
            try {
                if (mLiveList.get(groupPosition).getId().equals("-1")) {
                    return TYPE_1;
                }
            } catch (Exception e) {
                System.out.println("Exception-->>" + e.toString());
                return TYPE_2;
            }
        }
        return TYPE_2;
    }


    class GroupHolder {

        TextView mGroupTitleTv, more_tv;
        View mGroupTitleRl;

        public GroupHolder(View view) {
            mGroupTitleTv = (TextView) view.findViewById(R.id.hometab1_theme_title);
            more_tv =  (TextView) view.findViewById(R.id.more_tv);
            mGroupTitleRl = view.findViewById(R.id.MotivationView);

        }

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new header is inflated on every call and convertView is ignored, so no visibility or
        // click listener carries over from another group's header.
        View convertView2 = View.inflate(mContext, R.layout.videothemelist, null);
        GroupHolder holder = new GroupHolder(convertView2);

        if (mLiveList != null && mLiveList.size() != 0) {
            if (mLiveList.get(groupPosition) != null) {
                final ReplayLiveInfoJson rLiveInfoJson = mLiveList.get(groupPosition);
                holder.mGroupTitleTv.setText(rLiveInfoJson.getName());
                // This is the same "-1" test as getChildType, so the special first group has no
                // "more" label and no header click.
                if (groupPosition == 0 && rLiveInfoJson.getId() != null && rLiveInfoJson.getId().equals("-1")) {
                    holder.more_tv.setVisibility(View.GONE);
                } else {
                    holder.more_tv.setVisibility(View.VISIBLE);
                    // The whole header row opens the category page, passing the group's id, its
                    // name and the full category list as extras.
                    holder.mGroupTitleRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, LocalVideoCategoryActivity.class);
                            intent.putExtra("extra_key_course_type", rLiveInfoJson.getId());
                            intent.putExtra("extra_key_course_name", rLiveInfoJson.getName());
                            intent.putExtra("extra_key_category_list", mLiveList);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        return convertView2;
    }

    class ChildHolderOne {

        TextView tvHost;//主播昵称
        TextView tvTitle;//直播标题
        ImageView ivCover;//直播封面（如果封面没有设置，就用默认图片）
        CircularImageView ivAvatar;  //头像
        TextView tvMembers; //观众数
        TextView watching_tv;  //tag
        ImageView lived_logo;

        public ChildHolderOne(View view) {
            tvTitle = (TextView) view.findViewById(R.id.live_title);
            tvHost = (TextView) view.findViewById(R.id.host_name);
            ivCover = (ImageView) view.findViewById(R.id.cover);
            ivAvatar = (CircularImageView) view.findViewById(R.id.avatar);
            watching_tv = (TextView) view.findViewById(R.id.watching_tv);
            lived_logo = (ImageView) view.findViewById(R.id.lived_logo);
            tvMembers = (TextView) view.findViewById(R.id.live_members);
        }
    }

    /**
     * Each grid row creates its own grid adapter once, here; recycled rows keep that adapter and
     * only swap its list in getChildView.
     */
    class ChildHolderTwo {
        GridView gridView;
        ReplayLiveGridViewAdapter adapter;

        public ChildHolderTwo(View view) {
            gridView = (GridView) view.findViewById(R.id.gridview);
            adapter = new ReplayLiveGridViewAdapter(mContext);
            gridView.setAdapter(adapter);
            view.setTag(this);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The framework recycles views per child type, so a non-null convertView already carries
        // the holder that matches this type.
        int type = getChildType(groupPosition, childPosition);
        ChildHolderOne holderOne = null;
        ChildHolderTwo holderTwo = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_liveshow, parent, false);
                    holderOne = new ChildHolderOne(convertView);
                    holderOne.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
                    holderOne.tvHost = (TextView) convertView.findViewById(R.id.host_name);
                    holderOne.ivCover = (ImageView) convertView.findViewById(R.id.cover);
                    holderOne.ivAvatar = (CircularImageView) convertView.findViewById(R.id.avatar);
                    holderOne.watching_tv = (TextView) convertView.findViewById(R.id.watching_tv);
                    holderOne.lived_logo = (ImageView) convertView.findViewById(R.id.lived_logo);
                    holderOne.tvMembers = (TextView) convertView.findViewById(R.id.live_members);
                    convertView.setTag(holderOne);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.grid_live_show, parent, false);
                    holderTwo = new ChildHolderTwo(convertView);
                    convertView.setTag(holderTwo);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    holderOne = (ChildHolderOne) convertView.getTag();
                    break;
                case TYPE_2:
                    holderTwo = (ChildHolderTwo) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // TYPE_1 groups have one child per video, so childPosition indexes the video list
                // directly.
                if (mLiveList.size() > 0) {
                    final LiveInfoJson data = mLiveList.get(groupPosition).getVideoList().get(childPosition);
                    if (!TextUtils.isEmpty(data.getCover())) {
                        PicassoUtil.displayImage(mContext, data.getCover(), R.drawable.cover_background, holderOne.ivCover);
                    } else {
                        holderOne.ivCover.setImageResource(R.drawable.cover_background);
                    }
                    // With no host or no avatar, the default drawable is decoded and passed
                    // through UIUtils.createCircleImage before it is shown.
                    if (data.getHost() != null && !TextUtils.isEmpty(data.getHost().getAvatar())) {
                        PicassoUtil.displayImage(mContext, data.getHost().getAvatar(), R.drawable.gaoceng, holderOne.ivAvatar);
                    } else {
                        Bitmap cirBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gaoceng);
                        cirBitMap = UIUtils.createCircleImage(cirBitMap, 0);
                        holderOne.ivAvatar.setImageBitmap(cirBitMap);

                    }
                    holderOne.lived_logo.setVisibility(View.VISIBLE);
                    // Every row in this list gets the logo and the "已看" tag.
                    holderOne.watching_tv.setText("已看");

                    holderOne.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));
                    // The host label falls back from username to uid, and to an empty string when
                    // there is no host.
                    if (data.getHost() == null) {
                        holderOne.tvHost.setText("");
                    } else if (!TextUtils.isEmpty(data.getHost().getUsername())) {
                        holderOne.tvHost.setText(UIUtils.getLimitString(data.getHost().getUsername(), 10));
                    } else {
                        holderOne.tvHost.setText(UIUtils.getLimitString(data.getHost().getUid(), 10));
                    }

                    // The count is concatenated into a String because setText with an int would
                    // look it up as a resource id.
                    holderOne.tvMembers.setText("" + data.getWatchCount());

                    // Listeners are set again on every bind so they capture this row's data and
                    // replace those left on a recycled view.
                    holderOne.ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String hostUid = data.getHost().getUid();
                            Intent intent = new Intent(mContext, OtherPersonalCenterActivity.class);
                            intent.putExtra("hostUid", hostUid);
                            mContext.startActivity(intent);
                        }
                    });

                    holderOne.ivCover.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String playUrl = data.getUrl();
                            // A cover with an empty play URL does nothing when tapped.
                            if (!TextUtils.isEmpty(playUrl)) {
                                Intent intent = null;
                                // isCourse 2 opens ReplayLiveActivity, and any other value opens
                                // LocalLiveActivity.
                                if (data.getIsCourse() == 2) {
                                    intent = new Intent(mContext, ReplayLiveActivity.class);
                                } else {
                                    intent = new Intent(mContext, LocalLiveActivity.class);
                                }
                                // The target activity's details are filled through the static
                                // CurLiveInfo setters before the start.
                                CurLiveInfo.setLiveId(data.getLiveId());
                                CurLiveInfo.setTitle(data.getTitle());
                                CurLiveInfo.setPlayUrl(playUrl);
                                CurLiveInfo.setLiveType(data.getType());
                                CurLiveInfo.setHostID(data.getHost().getUid());
                                CurLiveInfo.setHostName(data.getHost().getUsername());
                                CurLiveInfo.setHostAvator(data.getHost().getAvatar());
                                CurLiveInfo.setChatRoomId(data.getChatRoomId());
                                // Members are stored as the watch count plus one, so 12 becomes
                                // 13.
                                CurLiveInfo.setMembers(data.getWatchCount() + 1);
                                CurLiveInfo.setAdmires(data.getAdmireCount());
                                CurLiveInfo.setAddress(data.getLbs().getAddress());
                                CurLiveInfo.setFansCount(data.getHost().getFansCount());
                                CurLiveInfo.setConcernCount(data.getHost().getConcernCount());
                                CurLiveInfo.setSignature(data.getHost().getSignature());
                                CurLiveInfo.setStatus(data.getHost().getStatus());
                                mContext.startActivity(intent);
                            }


                        }
                    });
                }
                break;
            case TYPE_2:
                // Row childPosition takes indexes childPosition * mColumn up to childPosition *
                // mColumn + mColumn - 1. With 5 videos, row 2 covers indexes 4 and 5, but only 4
                // exists, so the last row holds one video.
                List<LiveInfoJson> gridList = new ArrayList<LiveInfoJson>();
                for (int i = 0; i < mColumn; i++) {
                    int index = childPosition * mColumn + i;
                    if (index < mLiveList.get(groupPosition).getVideoList().size()) {
                        gridList.add(mLiveList.get(groupPosition).getVideoList().get(index));
                    }
                }
                // A new slice list is built on every bind and the grid is notified so it redraws
                // the recycled row.
                holderTwo.adapter.setmList(gridList);
                holderTwo.adapter.notifyDataSetChanged();
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
