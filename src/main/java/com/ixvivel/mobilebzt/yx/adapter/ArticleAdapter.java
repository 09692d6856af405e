/*
 * Shows news articles with a title, a subtitle, a publish time and an image loaded through
 * PicassoUtil. Tapping a row logs an analytics event and opens WebActivity with the article URL
 * and the adapter's flag. When the static StandardFragment.type equals 100, the article id, the
 * title and any linked standard's fields are added to that Intent.
 */
package com.ixvivel.mobilebzt.yx.adapter;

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
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.fragment.StandardFragment;
import com.ixvivel.mobilebzt.yx.net.info.NewsInfos;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private List<NewsInfos.NewsInfo> mNewsDynamics = new ArrayList<NewsInfos.NewsInfo>();
	private Context mContext;
	/**
	 * Passed to WebActivity unchanged as the "tag" extra.
	 */
	private int flag = -1;

	public ArticleAdapter(Context context, List<NewsInfos.NewsInfo> mNewsDynamics, int flag) {
		this.mNewsDynamics = mNewsDynamics;
		this.mContext = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mNewsDynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflating with the parent but without attaching keeps the row's layout params from
			// the item layout.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.article_item, parent, false);
			holder.iv_news_icon = (ImageView) convertView
					.findViewById(R.id.iv_news_icon);
			holder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			holder.tv_sub_title = (TextView) convertView
					.findViewById(R.id.tv_sub_title);
			holder.tv_published_time = (TextView) convertView
					.findViewById(R.id.tv_published_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsInfos.NewsInfo newsInfo = mNewsDynamics.get(position);
		holder.tv_news_title.setText(newsInfo.newsTitle);
		
		// A null or empty subtitle falls back to the title, so the second line is never blank.
		if (!TextUtils.isEmpty(newsInfo.subTitle)) {
			holder.tv_sub_title.setText(newsInfo.subTitle);
		} else {
			holder.tv_sub_title.setText(newsInfo.newsTitle);
		}
		
		holder.tv_published_time.setText(newsInfo.publishedTime);
		
		int code = 24;
		if (code == 1) {
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon_bj, holder.iv_news_icon);
		}else if (code == 27) {
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon_gx, holder.iv_news_icon);
			
		}else {
			PicassoUtil.displayImage(mContext, newsInfo.imageUrl, R.drawable.defelt_icon, holder.iv_news_icon);
		}
		
		// The listener is set again on each bind and captures the article for this position, so
		// recycled rows open the right URL.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is sent before the activity starts, on every tap.
				MobclickAgent.onEvent(mContext, "click_bzdt_wzlb");
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("url", newsInfo.newsUrl);
				intent.putExtra("tag", flag);
				// StandardFragment.type is static and shared, so its value at the moment of the
				// tap decides which extras are sent, not its value when the row was bound.
				if(StandardFragment.type == 100){
					intent.putExtra("type", StandardFragment.type);
					intent.putExtra("id", newsInfo.newsId);
					intent.putExtra("newsTitle", newsInfo.newsTitle);
					// The standard extras are added only when the article has a linked standard,
					// so WebActivity must cope when they are missing.
					if(newsInfo.standard != null){
						intent.putExtra("standardId", newsInfo.standard.standardId);
						intent.putExtra("standardSerialnumber", newsInfo.standard.standardSerialnumber);
						intent.putExtra("standardName",newsInfo.standard.standardName);
						intent.putExtra("datamode", newsInfo.standard.datamode);
					}
				}
				mContext.startActivity(intent);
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
