/*
 * Keeps a LinearLayout of TextView tabs inside a horizontal scroll view and paints an underline,
 * an indicator under the current tab and dividers between tabs in onDraw. setViewPager installs
 * the strip as the pager's page listener, builds one tab per adapter page, and forwards every page
 * event to the listener given to setOnPageChangeListener. mCurrentPosition places the indicator
 * and follows scrolling, while mSelectedPosition picks the highlighted text color. setViewPager
 * must come before notifyDataSetChanged, and setShouldExpand rebuilds the tabs only once a pager
 * is set.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs named by the pager adapter's page titles, with an indicator under the current
 * page. A tap on a tab shows its page; page changes are passed on to setOnPageChangeListener's
 * listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Child index i is the tab for page i.
	 */
	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegateListener;
	/**
	 * Page whose tab the indicator sits under; onPageScrolled updates it during a swipe.
	 */
	private int mCurrentPosition;
	/**
	 * Page whose title is drawn in mSelectedTextColor.
	 */
	private int mSelectedPosition;
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mDividerColor = 0x1A000000;
	private int mUnderlineColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mTextSize;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the container stretch to the strip's width, which weighted tabs need in order to
		// fill it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this turns drawing on so the lines get painted.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// 3 dp indicator, 2 dp underline and 14 sp text are converted to pixels once: at density 2
		// the indicator is 6 px and the underline 4 px.
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (2 * density);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener already on the pager; other code should listen through the strip's
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The scroll offset is not used: the indicator stays under the page at the left of
				// the scroll and moves a whole tab when position changes.
				mCurrentPosition = position;
				invalidate();
				if (mDelegateListener != null) {
					mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				mSelectedPosition = position;
				mCurrentPosition = position;
				updateTabStyles();
				if (mDelegateListener != null) {
					mDelegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegateListener != null) {
					mDelegateListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Starts both positions on the pager's current page before the tabs are built.
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		// Reads mPager, so setViewPager must have run; a pager with no adapter gives no tabs.
		int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			// Each tab gets 12 dp of padding on each side.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// With mShouldExpand, each tab has zero width and weight 1, so the tabs share the
			// width equally; otherwise each tab is as wide as its title and the row scrolls.
			mTabsContainer.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	/**
	 * Reapplies background, text size and color to every tab; rebuilds and style setters call it
	 * because new tabs start unstyled.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// With the default mTabBackground of 0, each tab's background is cleared.
			tab.setBackgroundResource(mTabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		mPaint.setColor(mUnderlineColor);
		// The underline spans the whole tab row, which can be wider than the visible strip.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
		// getChildAt gives null for an index out of range, for example before any tabs exist, and
		// then no indicator is drawn.
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			mPaint.setColor(mIndicatorColor);
			canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
		}
		mPaint.setColor(mDividerColor);
		for (int i = 0; i < mTabsContainer.getChildCount() - 1; i++) {
			View t = mTabsContainer.getChildAt(i);
			// Draws a divider at the right edge of every tab except the last, over the middle half
			// of the height.
			canvas.drawLine(t.getRight(), height / 4, t.getRight(), height * 3 / 4, mPaint);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	/**
	 * Moves the highlight and the indicator without changing the pager's page.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		mCurrentPosition = position;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Rebuilds only when a pager is attached; otherwise the flag takes effect in setViewPager.
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		mUnderlineHeight = height;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setTabBackground(int resId) {
		mTabBackground = resId;
		updateTabStyles();
	}
}
