/*
 * Binds a list of standards, each carrying its own chapter list, into an expandable list: each
 * standard is a group row showing serial number and name, and each chapter is a child row showing
 * its brief in red plus a cover view when uninvolve is 1. Every touch on a child row first stores
 * that row's group and child positions in fields, then goes to one shared GestureDetector. The
 * gesture callbacks read those fields and report a tap to the click listener, or a horizontal drag
 * to the left or right scroll listener. mSwiped is cleared on each down event, so each gesture
 * calls a scroll listener at most once.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ForcedChapterEquipJson;

import java.util.List;

public class FcEquipAdapter extends BaseExpandableListAdapter {

    /**
     * Measured in pixels along x only. onScroll fires on every move once a drag starts, but a drag
     * past this distance calls the swipe listener only once per gesture.
     */
    static final float FLIP_DISTANCE = 20; // 触屏移动距离，过小会拖动频繁

    /**
     * One detector serves every child row, so it only knows which row it is handling through the
     * positions the touch listener stores just before passing each event.
     */
    private GestureDetector mDetactor;
    /**
     * Group and child position of the most recently touched row. The child touch listener writes
     * them before each event and the gesture callbacks read them.
     */
    private int mGroupPosition;
    private int mChildPosition;
    /**
     * True once the current gesture has already reported a left or right drag; onDown clears it.
     */
    private boolean mSwiped;

    OnChildViewClickListener onChildViewClickListener;
    OnChildViewScrollListener onChildViewScrollListener;
    /**
     * Each element is one group whose chapters list supplies its children, so both
     * getChildrenCount and getChild index into that list.
     */
    List<ForcedChapterEquipJson.StandardJson> mFcList;
    private Context context;


    public FcEquipAdapter(Context context, List<ForcedChapterEquipJson.StandardJson> fcList,
                          OnChildViewClickListener onChildViewClickListener,
                          OnChildViewScrollListener onChildViewScrollListener) {
        this.context = context;
        mFcList = fcList;
        this.onChildViewClickListener = onChildViewClickListener;
        this.onChildViewScrollListener = onChildViewScrollListener;
        // onGestureListener is a field initialiser, and these run before the constructor body, so
        // it is already set when the detector is built.
        mDetactor = new GestureDetector(context, onGestureListener);

    }


    @Override
    public int getGroupCount() {
        return mFcList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFcList.get(groupPosition).chapters.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFcList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFcList.get(groupPosition).chapters.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is only unique within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        // Padding and the hidden status image and layout are set once, when the view is inflated.
        // A recycled view keeps that setup and only gets new text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.standard_equip_ment_item, parent, false);
            // 不需要有左边的标准
            holder.tv_bzbh = (TextView) convertView.findViewById(R.id.tv_bzbh);
            holder.tv_bzmc = (TextView) convertView.findViewById(R.id.tv_bzmc);
            holder.tv_bzmc.setPadding(20,0,0,15);
            holder.iv_bzpbzt = (ImageView) convertView.findViewById(R.id.iv_bzpbzt);
            holder.iv_bzpbzt.setVisibility(View.GONE);
            holder.ly_bzpbzt = (LinearLayout) convertView.findViewById(R.id.ly_bzpbzt);
            holder.ly_bzpbzt.setVisibility(View.GONE);
            // The group row does not take clicks itself, which leaves taps on it to the list.
            convertView.setClickable(false);
            convertView.setBackgroundResource(R.drawable.item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForcedChapterEquipJson.StandardJson standardJson = mFcList.get(groupPosition);
        String serialnumber = standardJson.staSerialnumber;
        String name = standardJson.standardName;
        holder.tv_bzbh.setText(serialnumber);
        holder.tv_bzmc.setText(name);

        return convertView;
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
            convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            holder.tv_chapter_brief = (TextView) convertView.findViewById(R.id.tv_chapter_brief);
            holder.tv_cover = (TextView) convertView.findViewById(R.id.tv_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForcedChapterEquipJson.FrocedChapterNet chapterNet= mFcList.get(groupPosition).chapters.get(childPosition);
        // uninvolve 0 hides the cover and 1 shows it; any other value leaves whatever visibility
        // the recycled view already had.
        if(chapterNet.uninvolve==0){
            holder.tv_cover.setVisibility(View.GONE);
        }else if(chapterNet.uninvolve==1){
            holder.tv_cover.setVisibility(View.VISIBLE);
        }
        holder.tv_chapter_brief.setText(chapterNet.brief);
        holder.tv_chapter_brief.setTextColor(Color.RED);
        convertView.setClickable(true);
        // The listener is replaced on every bind and captures this row's positions, so a recycled
        // view reports the row it now shows, not the one it was inflated for.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGroupPosition = groupPosition;
                mChildPosition = childPosition;
                Log.e("wbing", "onTouch  mGroupPosition = " + mGroupPosition + "... mChildPosition = " + mChildPosition);
                mDetactor.onTouchEvent(event);
                // Consuming every event keeps the whole gesture on this row; taps reach the caller
                // only through onSingleTapUp.
                return true;
            }
        });
        return convertView;
    }

    /**
     * One holder shape for both group and child rows; each row kind fills only the fields its own
     * layout provides.
     */
    class ViewHolder {
        TextView tv_bzmc;
        TextView tv_bzbh;
        TextView tv_bsj;
        TextView tv_chapter_brief;
        ImageView iv_bzpbzt;
        LinearLayout ll_standard_equip_container;
        LinearLayout ll_not_involved_container;
        ImageView iv_not_involved;

        LinearLayout ly_bzpbzt;
        TextView tv_cover;

    }

    /*手势*/
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mSwiped = false;
            // The touch listener ignores this return value and always consumes the event itself.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.e("wbing", "onSingleTapUp  mGroupPosition = " + mGroupPosition + "... mChildPosition = " + mChildPosition);
            // The click listener is called without a null check, so the constructor must be given
            // one.
            onChildViewClickListener.onChildViewClick(mGroupPosition, mChildPosition);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mXFlingDis = e1.getX() - e2.getX();
            if (mSwiped) {
                return true;
            }
            // Only horizontal distance from the down point counts. Example: with a down at x=100,
            // a move to x=85 (15 px) reports nothing; at x=75 (25 > 20) onLeftScrollListener fires
            // and mSwiped blocks it for the rest of the drag. The right-hand case mirrors this
            // with e2 minus e1.
            if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                Log.e("wbing", "向左滑...");
                mSwiped = true;
                onChildViewScrollListener.onLeftScrollListener(mGroupPosition, mChildPosition);
                return true;
            } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                Log.e("wbing", "向右滑...");
                mSwiped = true;
                onChildViewScrollListener.onRightScrollListener(mGroupPosition, mChildPosition);
                return true;
            } else {
                // Below the threshold in both directions the drag is not reported yet, and later
                // moves in the same gesture are checked again.
                return false;
            }
        }

    };

    public interface OnChildViewClickListener {
        void onChildViewClick(int groupPosition, int childPosition);
    }

    /**
     * Receives the stored positions of the dragged row, once per gesture, for whichever direction
     * first passed FLIP_DISTANCE.
     */
    public interface OnChildViewScrollListener {
        void onLeftScrollListener(int groupPosition, int childPosition);
        void onRightScrollListener(int groupPosition, int childPosition);
    }

}
