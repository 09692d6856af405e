package com.ixvivel.mobilebzt.yx.view.scrolleview;

/**
 * Scroller adapter interface
 * 
 */

public interface ScrollerAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of items
	 */
	public int getItemsCount();

	/**
	 * Gets a scroller item at the given index
	 * 
	 * @param index
	 *            the item index
	 * @return the scroller item value
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used by the scroller to resize views
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
