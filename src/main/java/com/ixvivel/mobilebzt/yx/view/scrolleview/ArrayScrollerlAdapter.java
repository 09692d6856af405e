package com.ixvivel.mobilebzt.yx.view.scrolleview;

/**
 * ScrollerAdapter for arrays
 * 
 */

public class ArrayScrollerlAdapter<T> implements ScrollerAdapter {

	/**
	 * Passed as length when no maximum item length is given.
	 */
	public static final int DEFAULT_LENGTH = -1;

	private T[] items;
	private int length;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items array
	 * @param length
	 *            the maximum value length
	 */
	public ArrayScrollerlAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Contructor
	 * 
	 * @param items
	 *            the items array
	 */
	public ArrayScrollerlAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	public String getItem(int index) {
		// An index outside 0 to items.length minus one yields null instead of throwing.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}
}
