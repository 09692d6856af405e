/*
 * Shows GridInfo items as numbered cells in a grid, with the background colour marking whether
 * each item is selected. The list comes from the constructor or setmList and is read directly on
 * every getView.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.GridInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalLiveGridViewAdapter extends BaseAdapter {

    private List<GridInfo> mList = new ArrayList<>();
    private Context mContext;

    public LocalLiveGridViewAdapter(Context context, List<GridInfo> list) {
        mContext = context;
        mList = list;
    }

    public List<GridInfo> getmList() {
        return mList;
    }

    /**
     * Only the reference is swapped and nothing is notified, so the caller must call
     * notifyDataSetChanged afterward.
     */
    public void setmList(List<GridInfo> mList) {
        this.mList = mList;
    }

    public int getCount() {
        return mList.size();
    }

    public GridInfo getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the number TextView in the cell's tag so recycled cells skip findViewById.
     */
    class ChildHolderOne {
        TextView tvTitle;// 序号标题
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolderOne holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_local_live_show, parent, false);
            holder = new ChildHolderOne();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolderOne) convertView.getTag();
        }

        GridInfo gridInfo = mList.get(position);
        // Both branches set a colour because a recycled cell still shows the previous item's
        // background.
        if (gridInfo.isSelect() == true) {
            holder.tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.grays));
        } else {
            holder.tvTitle.setBackgroundColor(mContext.getResources().getColor(R.color.gray_max));
        }
        String number = gridInfo.getTitle();
        holder.tvTitle.setText(number);

        return convertView;
    }

}
