/*
 * Feeds one page of expressions to an AbsListView as square image cells. ExpressionUtil ends each
 * page with a cell whose id is -1, and this adapter draws that cell as the delete key.
 */
package com.ixvivel.mobilebzt.yx.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;

import java.util.List;

/**
 * One grid page of expression pictures; a cell with a negative drawable id shows the delete key.
 */
public class ExpressionImageAdapter extends BaseAdapter {
	private Context context;
	private List<Expression> expressions;

	public ExpressionImageAdapter(Context context, List<Expression> expressions) {
		this.context = context;
		this.expressions = expressions;
	}

	@Override
	public int getCount() {
		return expressions.size();
	}

	@Override
	public Object getItem(int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is an ImageView made by this method, so it is reused as it is, and only
		// its picture changes.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 32 dp square, e.g. 96 px at density 3.0.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Expression e = expressions.get(position);
		iv.setImageResource(e.getDrawableId() < 0 ? R.drawable.expression_delete : e.getDrawableId());
		return iv;
	}
}
