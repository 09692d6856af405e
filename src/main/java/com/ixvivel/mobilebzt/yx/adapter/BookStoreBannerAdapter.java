/*
 * Banner pager that appears endless: it reports Integer.MAX_VALUE pages and maps each page to a
 * banner by position modulo the list size. Page views removed in destroyItem go into a queue, and
 * instantiateItem takes from that queue before inflating a new one. Tapping a banner whose
 * pressType is 0 opens its web URL in WebActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.bean.BookBannerNewsJson;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.LinkedList;
import java.util.List;

public class BookStoreBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<BookBannerNewsJson.BannerNewsInfo> infos;
	/**
	 * Holds views detached by destroyItem so they can be reused. The queue only grows by pages
	 * that scroll off.
	 */
	private LinkedList<View> views = new LinkedList<View>();

	public BookStoreBannerAdapter() {
		super();
	}

	public BookStoreBannerAdapter(Context context,
			List<BookBannerNewsJson.BannerNewsInfo> bannerNewsInfos) {
		this.mContext = context;
		this.infos = bannerNewsInfos;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 banners, page 7 shows banner 7 % 3 = 1. The list must not be empty, because a
		// size of 0 makes the modulo throw ArithmeticException.
		String url = infos.get(position % infos.size()).imgUrl;
		final int press = infos.get(position % infos.size()).pressType;
		final String web_url = infos.get(position % infos.size()).webUrl;
		final String product_id = infos.get(position % infos.size()).productId;
		View child = null;
		ImageView imageView = null;
		// A reused view keeps its old click listener until it is replaced below, and its image is
		// loaded again for the new banner.
		if (views.size() > 0) {
			child = views.getFirst();
			views.removeFirst();
			imageView = (ImageView) child.findViewById(R.id.imageview);
		} else {
			child = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_photo, null);
			imageView = (ImageView) child.findViewById(R.id.imageview);
		}
		PicassoUtil.displayImage(mContext, url, R.drawable.banner_default, imageView);
		container.addView(child);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (press == 0) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", web_url);
					mContext.startActivity(intent);
				} else if (press == 1) {
				}
			}
		});
		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached from the pager first and then queued, so the queue never holds an
		// attached view.
		container.removeView((View) object);
		if (object != null) {
			views.addLast((View) object);
		}
	}

	@Override
	public int getCount() {
		// Large enough that the pager, started near the middle, cannot be scrolled to either end
		// in practice.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
