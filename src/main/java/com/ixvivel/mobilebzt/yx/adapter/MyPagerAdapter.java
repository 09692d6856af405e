package com.ixvivel.mobilebzt.yx.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter over a list of page views.
 */
public class MyPagerAdapter extends AbstractViewPageAdapter {

	public MyPagerAdapter(List<? extends View> mListViews) {
		super(mListViews);
	}
}
