package com.ixvivel.mobilebzt.yx.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter over the guide page views.
 */
public class ViewPagerAdapter extends AbstractViewPageAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
