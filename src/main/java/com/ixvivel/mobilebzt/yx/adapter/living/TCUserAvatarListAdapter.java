/*
 * Keeps the avatar strip of users in a live room, newest first, capped at TOP_STORGE_MEMBER
 * entries, excluding the pusher and repeated user ids. addItem and removeItem change the
 * LinkedList and notify the RecyclerView. Clicks on an avatar or its row are sent to
 * MyItemClickListener with the holder's position. The listener is handed to each holder when
 * onCreateViewHolder runs, so setOnItemClickListener must be called before holders are created;
 * holders made earlier keep the listener they were given.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.living.TCSimpleUserInfo;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.LinkedList;

/**
 * 用户头像列表适配器
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LinkedList<TCSimpleUserInfo> mUserAvatarList;
    /**
     * This is the maximum number of avatars kept, and any entry beyond it is removed as soon as a
     * new one is inserted.
     */
    private final static int TOP_STORGE_MEMBER = 50;
    /**
     * The pusher's own id, which addItem always refuses.
     */
    private String mPusherId;

    public TCUserAvatarListAdapter(Context context, String pusherId) {
        mContext = context;
        this.mPusherId = pusherId;
        this.mUserAvatarList = new LinkedList<>();
    }

    /**
     * Returns false for the pusher or for a user id already in the list, and true once the user is
     * inserted at the front. det.userId must not be null because equals is called on it.
     */
    public boolean addItem(TCSimpleUserInfo det) {
        if (!det.userId.equals(mPusherId)) {
            for (TCSimpleUserInfo info : mUserAvatarList) {
                if (info.userId.equals(det.userId))
                    return false;
            }
            mUserAvatarList.add(0, det);
            this.notifyItemInserted(0);
            // After a front insert, size 51 drops index 50, the oldest entry. Both the insert at 0
            // and the removal are announced to the view.
            if (mUserAvatarList.size() > TOP_STORGE_MEMBER) {
                mUserAvatarList.remove(TOP_STORGE_MEMBER);
                this.notifyItemRemoved(TOP_STORGE_MEMBER);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scan keeps the last entry that matches; since addItem refuses duplicates there is at
     * most one. The entry is removed as an object and the whole list is redrawn. An unknown uid
     * changes nothing.
     */
    public void removeItem(String uid) {
        TCSimpleUserInfo det = null;
        for (TCSimpleUserInfo info : mUserAvatarList) {
            if (info.userId.equals(uid)) {
                det = info;
            }
        }
        if (det != null) {
            mUserAvatarList.remove(det);
            this.notifyDataSetChanged();
        }
    }

    /**
     * This field is read only when a holder is created, so changing it later does not reach
     * existing holders.
     */
    private MyItemClickListener mItemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAvatar;
        private MyItemClickListener mListener;

        public MyViewHolder(View rootView, MyItemClickListener listener) {
            super(rootView);
            this.mListener = listener;
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            rootView.setOnClickListener(this);
            ivAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            System.out.println("dev=========" + mListener);
            if (mListener != null) {
                // The position is read at click time, so it follows any inserts or removals made
                // since the holder was bound.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_avatar, parent, false);
        MyViewHolder vh = new MyViewHolder(view, mItemClickListener);
        System.out.println("dev=====position=====" + vh.getOldPosition());
        return vh;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TCSimpleUserInfo userInfo = mUserAvatarList.get(position);
        // The avatar loads from faceUrl, with the gaoceng drawable as the fallback.
        PicassoUtil.displayImage(mContext, userInfo.faceUrl, R.drawable.gaoceng, ((MyViewHolder) holder).ivAvatar);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mUserAvatarList != null ? mUserAvatarList.size() : 0;
    }

    /**
     * Returns the live list itself, so changes made through it bypass the adapter's notifications.
     */
    public LinkedList<TCSimpleUserInfo> getUserList() {
        return mUserAvatarList;
    }
}
