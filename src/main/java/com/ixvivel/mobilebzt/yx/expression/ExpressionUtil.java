package com.ixvivel.mobilebzt.yx.expression;

import com.ixvivel.mobilebzt.yx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression set: codes "[#1]" to "[#20]" with their pictures, split into grid pages that
 * each end with a delete cell (drawable id -1).
 */
public class ExpressionUtil {
	private static final int[] DRAWABLES = { R.drawable.expression_1, R.drawable.expression_2,
			R.drawable.expression_3, R.drawable.expression_4, R.drawable.expression_5, R.drawable.expression_6,
			R.drawable.expression_7, R.drawable.expression_8, R.drawable.expression_9, R.drawable.expression_10,
			R.drawable.expression_11, R.drawable.expression_12, R.drawable.expression_13, R.drawable.expression_14,
			R.drawable.expression_15, R.drawable.expression_16, R.drawable.expression_17, R.drawable.expression_18,
			R.drawable.expression_19, R.drawable.expression_20 };

	public static List<Expression> initExpression() {
		List<Expression> list = new ArrayList<Expression>();
		for (int i = 0; i < DRAWABLES.length; i++) {
			list.add(new Expression(DRAWABLES[i], "[#" + (i + 1) + "]"));
		}
		return list;
	}

	/** Splits the expressions into pages of pageCount, each followed by the delete cell. */
	public static List<List<Expression>> initGridViewData(List<Expression> list, int pageCount) {
		List<List<Expression>> pages = new ArrayList<List<Expression>>();
		for (int start = 0; start < list.size(); start += pageCount) {
			List<Expression> page = new ArrayList<Expression>(list.subList(start, Math.min(start + pageCount, list.size())));
			page.add(new Expression(-1, ""));
			pages.add(page);
		}
		return pages;
	}
}
