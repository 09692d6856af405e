/*
 * Pages a fixed list of views. Each position shows the view at that index, added to the container
 * on demand and removed when the pager releases it.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views.
 */
public abstract class AbstractViewPageAdapter extends PagerAdapter {
	protected List<? extends View> mListViews;

	public AbstractViewPageAdapter(List<? extends View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view that is still attached is not added again, since addView throws for a child that
		// already has a parent.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
