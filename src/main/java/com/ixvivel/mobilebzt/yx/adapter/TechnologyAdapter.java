/*
 * Shows technology items as rows with an image, title, subtitle and date, and opens the item's url
 * in WebActivity when a row is tapped. When a keyword is given, the first occurrence of it in the
 * title is colored red through an HTML font tag.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.net.info.TechnologyInfos;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class TechnologyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, which may be null, and getCount
     * then reports zero rows.
     */
    private List<TechnologyInfos.TechnologyInfo> mTechNologyList = new ArrayList<TechnologyInfos.TechnologyInfo>();
    private String mKeyWord;
    private int mType;


    public TechnologyAdapter(Context context, List<TechnologyInfos.TechnologyInfo> technologyList, String keyword) {
        mTechNologyList = technologyList;
        mContext = context;
        mKeyWord = keyword;
    }

    @Override
    public int getCount() {
        return mTechNologyList != null ? mTechNologyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTechNologyList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_technology, parent, false);
            holder.techIv = (ImageView) convertView.findViewById(R.id.iv_news_icon);
            holder.techTitleTv = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.techSubTitleTv = (TextView) convertView.findViewById(R.id.tv_sub_title);
            holder.techDateTv = (TextView) convertView.findViewById(R.id.tv_published_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TechnologyInfos.TechnologyInfo techinfo = mTechNologyList.get(position);

        String name = techinfo.title;
        // An empty or null keyword shows the title as plain text, and a null title is passed
        // through unchanged.
        if (TextUtils.isEmpty(mKeyWord)) {
            holder.techTitleTv.setText(name);
        } else {
            if (null == name) {
                holder.techTitleTv.setText(name);
            } else {
                if (name.contains(mKeyWord)) {
                    // Only the first match is wrapped. For example, title "abcXYZdef" with keyword
                    // "XYZ" gives index 3 and length 3, which produces "abc<font
                    // color=#FF0000>XYZ</font>def" before Html.fromHtml turns it into styled text.
                    int index = name.indexOf(mKeyWord);
                    int len = mKeyWord.length();
                    Spanned temp = Html.fromHtml(name.substring(0, index) + "<font color=#FF0000>" + name.substring(index, index + len) + "</font>" + name.substring(index + len, name.length()));
                    holder.techTitleTv.setText(temp);
                } else {
                    holder.techTitleTv.setText(name);
                }
            }
        }
        // An empty or missing subtitle falls back to the title, without the keyword highlight.
        if (!TextUtils.isEmpty(techinfo.subTitle)) {
            holder.techSubTitleTv.setText(techinfo.subTitle);
        } else {
            holder.techSubTitleTv.setText(techinfo.title);
        }

        holder.techDateTv.setText(techinfo.date);

        PicassoUtil.displayImage(mContext, techinfo.imgurl, R.drawable.default_kjcg, holder.techIv);

        // The listener is set on every bind, so a recycled row opens the url of the item it now
        // shows, captured here as techinfo. The "tag" extra is always 5.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", techinfo.url);
                intent.putExtra("tag", 5);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView techIv;
        TextView techTitleTv;
        TextView techSubTitleTv;
        TextView techDateTv;
    }


}
