/*
 * Shows a flat list of items, each row displaying its name and date. Tapping a row opens
 * WebActivity with that item's url.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.net.info.FlfgInfos;

import java.util.ArrayList;
import java.util.List;

public class FlfgAdapter extends BaseAdapter {

    /**
     * The empty list is overwritten by whatever the constructor receives, which may be null.
     * getCount then reports zero rows.
     */
    private List<FlfgInfos.FlfgInfo> mFlfgList = new ArrayList<>();
    private Context mContext;
    public FlfgAdapter(Context context,List<FlfgInfos.FlfgInfo> newsDynamics) {

        this.mFlfgList = newsDynamics;
        mContext = context;
    }


    @Override
    public int getCount() {
        return mFlfgList != null ? mFlfgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFlfgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flfg, parent, false);
            holder.iv_news_icon = (ImageView) convertView.findViewById(R.id.iv_news_icon);
            holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
            holder.tv_published_time = (TextView) convertView.findViewById(R.id.tv_published_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener can capture this row's item. The listener is set again on
        // every bind, so a recycled view opens the url of the row it currently shows.
        final FlfgInfos.FlfgInfo flfgInfo = mFlfgList.get(position);
        holder.tv_news_title.setText(flfgInfo.name);
        holder.tv_published_time.setText(flfgInfo.date);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext both builds the intent and starts it, so the adapter must be given a
                // context that can start activities.
                Intent it =new Intent(mContext, WebActivity.class);
                it.putExtra("url", flfgInfo.url);
                it.putExtra("tag", 11);
                mContext.startActivity(it);
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView iv_news_icon;
        TextView tv_news_title;
        TextView tv_sub_title;
        TextView tv_published_time;
    }
}
