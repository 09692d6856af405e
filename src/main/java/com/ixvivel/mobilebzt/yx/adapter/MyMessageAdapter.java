/*
 * Binds message-center data to an expandable list. Each group is a message category with a name,
 * description, icon and unread-count badge. Each child is one message with a title, optional
 * description, date and unread marker. Group and child counts both come from the list passed to
 * the constructor, which the adapter keeps by reference. Child clicks are handed on rather than
 * handled here: the adapter registers itself as the listener, tags the clicked view with
 * "group=child" and passes the view to the MessageViewCallback. Group rows are inflated fresh on
 * every call, while child rows reuse convertView through a holder tag.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.MyMessageInfo;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MyMessageAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context mContext;
    LayoutInflater inflater;
    /**
     * The empty initial list is replaced by the constructor's argument, and getGroupCount reads it
     * without a null check.
     */
    ArrayList<MyMessageInfo.MyMessageInfoBean> mMessageList = new ArrayList<MyMessageInfo.MyMessageInfoBean>();

    public MyMessageAdapter(Context ctx, ArrayList<MyMessageInfo.MyMessageInfoBean> liveList, MessageViewCallback callback) {
        this.mContext = ctx;
        mMessageList = liveList;
        mCallback = callback;
    }


    /**
     * Receives every child click, so the constructor needs a non-null callback before any child
     * can be tapped.
     */
    private MessageViewCallback mCallback;

    @Override
    public int getGroupCount() {
        return mMessageList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns zero when the list is null or empty, or when the category's message list is null
        // or empty; otherwise it returns that message list's size.
        return (mMessageList == null || mMessageList.size() == 0 ||
                mMessageList.get(groupPosition).getMessageList() == null
                || mMessageList.get(groupPosition).getMessageList().size() == 0) ? 0 : mMessageList.get(groupPosition).getMessageList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMessageList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMessageList.get(groupPosition).getMessageList().get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds reports false, so the list does not rely on them
     * to match rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {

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
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated with no parent on every call, so a badge attached earlier never carries over to
        // another group's row.
        View groupView = View.inflate(mContext, R.layout.item_my_message_group_view, null);
        final GroupHolder holder = new GroupHolder(groupView);
        // An empty list or a null entry returns the row unbound.
        if (mMessageList == null || mMessageList.size() == 0
                || mMessageList.get(position) == null) {
            return groupView;
        }
        MyMessageInfo.MyMessageInfoBean rLiveInfoJson = mMessageList.get(position);
        holder.title_tv.setText(rLiveInfoJson.getName());
        holder.desc_tv.setText(rLiveInfoJson.getDesc());
        if (!TextUtils.isEmpty(rLiveInfoJson.getIconUrl())) {
            PicassoUtil.displayImage(mContext, rLiveInfoJson.getIconUrl(), R.drawable.ic_launcher, holder.icon_iv);
        } else {
            holder.icon_iv.setImageResource(R.drawable.ic_launcher);
        }
        // The count arrives as a string and is parsed here; a non-numeric or null value throws
        // NumberFormatException. A value of "3" shows a badge of 3, while zero or less shows none.
        int count = Integer.parseInt(rLiveInfoJson.getCount());
        if (count > 0) {
            // The badge is attached to the icon view, so it appears over the category icon.
            BadgeView badgeView = new BadgeView(mContext);
            badgeView.setTargetView(holder.icon_iv);
            badgeView.setBadgeCount(count);
        }
        return groupView;


    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        getChildType(groupPosition, childPosition);
        ChildHolderOne holder;


        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_my_message_child_view, parent, false);
            holder = new ChildHolderOne(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolderOne) convertView.getTag();
        }
        MyMessageInfo.MyMessageInfoBean.MessageInfoJson data = mMessageList.get(groupPosition).getMessageList().get(childPosition);

        holder.title_tv.setText(data.getTitle());
        // The description is hidden when empty, but its text is still set. Both visibility
        // branches are needed because child rows are recycled.
        if (TextUtils.isEmpty(data.getTitleDesc())) {
            holder.desc_tv.setVisibility(View.GONE);

        } else {
            holder.desc_tv.setVisibility(View.VISIBLE);
        }
        holder.desc_tv.setText(data.getTitleDesc());
        holder.date_tv.setText(data.getDate());
        // Only view_ll takes the click. A tag such as "2=5" marks group 2, child 5, which the
        // callback can split on "=".
        holder.view_ll.setOnClickListener(this);
        holder.view_ll.setTag(groupPosition + "=" + childPosition);
        // State 0 shows the unread marker and any other state hides it.
        if (data.getState() == 0) {
            holder.unread_message_tv.setVisibility(View.VISIBLE);

        } else {
            holder.unread_message_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returning true lets the list treat every child as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildHolderOne {
        TextView title_tv;
        TextView desc_tv;
        TextView date_tv;
        View view_ll;
        ImageView unread_message_tv;

        public ChildHolderOne(View convertView) {
            this.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            this.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
            this.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            this.view_ll = convertView.findViewById(R.id.view_ll);
            this.unread_message_tv = (ImageView) convertView.findViewById(R.id.unread_message_tv);
        }
    }


    class GroupHolder {
        ImageView icon_iv;
        TextView title_tv;
        TextView desc_tv;

        public GroupHolder(View view) {
            this.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            this.title_tv = (TextView) view.findViewById(R.id.title_tv);
            this.desc_tv = (TextView) view.findViewById(R.id.desc_tv);
        }
    }

    /**
     * Hands the tapped view, with its position tag, to the callback.
     */
    @Override
    public void onClick(View v) {
        mCallback.click(v);

    }

    /**
     * Implemented by whichever screen hosts the message list, to act on a tapped message.
     */
    public interface MessageViewCallback {
        public void click(View v);
    }
}
