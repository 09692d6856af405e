/*
 * Puts a tappable text line above the groups and a second one, hidden until enabled, below them,
 * and turns taps on them into listener calls. A header tap starts a refresh only when none is
 * running and a listener is set. It marks the refresh as running and shows a busy label until
 * stopRefresh clears the flag and restores the idle label. The footer keeps no such flag, so every
 * tap on it calls onLoadMore.
 */
package com.ixvivel.mobilebzt.yx.view.xlistview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An ExpandableListView whose header line ("refresh") and, when enabled, footer line ("load more")
 * call the IXListViewListener when tapped; stopRefresh() ends a refresh and setRefreshTime shows
 * when the last one finished.
 */
public class XExpandableListView extends ExpandableListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private boolean mRefreshing;
	private String mLastTime = "";

	public XExpandableListView(Context context) {
		this(context, null);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ten density-independent pixels converted to device pixels (for example 20 px at density
		// 2.0), used above and below both lines.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, pad, 0, pad);
		mHeader.setText("点击刷新");
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mRefreshing && mListener != null) {
					// The flag is set before the listener runs, so a second tap made during
					// onRefresh is ignored.
					mRefreshing = true;
					mHeader.setText("正在刷新…");
					mListener.onRefresh();
				}
			}
		});
		addHeaderView(mHeader);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setText("加载更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setText(mLastTime.length() == 0 ? "点击刷新" : "点击刷新  上次更新：" + mLastTime);
	}

	public void setRefreshTime(long time) {
		mLastTime = DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
		// While a refresh runs, the busy label stays; the new time first appears at the next
		// stopRefresh.
		if (!mRefreshing) {
			stopRefresh();
		}
	}
}
