package com.ixvivel.mobilebzt.yx.view.viewpagerindicator;

/**
 * Maps each adapter page index to an icon resource for the indicator.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * @return The number of pages in the adapter.
	 */
	int getCount();
}
