/*
 * Puts both the ViewPager's touch handling and its interception behind one flag. When the flag is
 * off, touches reach the pages' children and the pager neither swipes nor takes them over;
 * setCurrentItem still works.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off with setScrollble(false); pages still change by code.
 */
public class NoScrollViewPager extends ViewPager {
	private boolean isScrollable = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollable) {
		this.isScrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// && short-circuits, so with the flag off super is never called and the event is reported
		// as unhandled.
		return isScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable && super.onInterceptTouchEvent(ev);
	}
}
