package com.ixvivel.mobilebzt.yx.expression;

import android.view.View;

import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;

import java.util.List;

/**
 * Pager adapter over the expression grid pages.
 */
public class MyPagerAdapter extends AbstractViewPageAdapter {

	public MyPagerAdapter(List<? extends View> views) {
		super(views);
	}
}
