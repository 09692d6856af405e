/*
 * Compares Pickers by getSortLetter alone; ordinary letters fall back to String.compareTo.
 */
package com.ixvivel.mobilebzt.yx.util;

import com.ixvivel.mobilebzt.yx.bean.Pickers;

import java.util.Comparator;

/**
 * 按首字母排序，"@" 排在最前，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Pickers> {

	@Override
	public int compare(Pickers o1, Pickers o2) {
		// Tested first so that two "@" entries or two "#" entries tie instead of reaching the -1
		// branch.
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		}
		if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}
