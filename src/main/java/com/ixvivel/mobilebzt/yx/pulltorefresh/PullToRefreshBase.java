/*
 * A vertical LinearLayout that stacks a header line, the list built by the subclass's
 * createRefreshableView, and a footer line. onInterceptTouchEvent watches finger moves and claims
 * the gesture once a move passes the touch slop in an enabled direction while the list sits at
 * that edge. onTouchEvent then tracks the pull distance and shows the header or footer with a
 * hint. Releasing past 60 dp sets mRefreshing, records the mode and calls the listener. No new
 * pull starts until the caller calls onRefreshComplete.
 */
package com.ixvivel.mobilebzt.yx.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list wrapped with a header and a footer line. Pulling down at the top of the list refreshes
 * (mode 1), pulling up at its end loads more (mode 2). init(mode) enables 1 pull-down, 2 pull-up
 * or 3 both; the listener gets the mode of the pull, and onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/**
	 * The modes are bit flags: MODE_BOTH is 1|2, and onInterceptTouchEvent tests each direction
	 * with &.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	public interface OnRefreshListener {
		void onRefresh(int mode);
	}

	protected T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private int mMode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * Set only when a refresh starts and never cleared, so it keeps the last mode after
	 * completion.
	 */
	private int mCurrentMode;
	private boolean mRefreshing;
	/**
	 * 0 while no pull is claimed, otherwise the direction of the claimed pull (1 or 2).
	 */
	private int mPulling;
	/**
	 * Reset to the finger position at the moment the pull is claimed, so the distance is measured
	 * from there, not from the touch-down.
	 */
	private float mLastY;
	private float mDistance;
	private int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = createLine(context);
		mFooter = createLine(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// The same attrs reach both this layout and the inner list, so clearing the id keeps an
		// XML android:id on the wrapper only.
		mRefreshableView.setId(View.NO_ID);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the list fill whatever space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLine(Context context) {
		TextView line = new TextView(context);
		line.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		line.setPadding(0, pad, 0, pad);
		line.setVisibility(View.GONE);
		return line;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 1 pull-down refresh, 2 pull-up load more, 3 both. */
	public void init(int mode) {
		mMode = mode;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/** The mode of the running (or last) refresh: 1 pull-down, 2 pull-up. */
	public int getCurrentMode() {
		return mCurrentMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private boolean isReadyForPullDown() {
		// An empty list counts as being at the top, so it can still be pulled.
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// At the top only when item 0 is shown and its top edge is not scrolled above the list's
		// top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
	}

	private boolean isReadyForPullUp() {
		int count = mRefreshableView.getCount();
		if (count == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// At the end only when the last item is shown and the bottom child does not reach past the
		// list's height.
		return mRefreshableView.getLastVisiblePosition() >= count - 1
				&& (last == null || last.getBottom() <= mRefreshableView.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh no gesture is claimed, and all touches go to the list.
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			// A positive dy means the finger moved down. The downward pull is tested first, and a
			// mode without a direction's bit ignores pulls that way.
			if (dy > mTouchSlop && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
				mPulling = MODE_PULL_DOWN_TO_REFRESH;
			} else if (-dy > mTouchSlop && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
				mPulling = MODE_PULL_UP_TO_REFRESH;
			}
			// Returning true takes the rest of the gesture from the list, so the following events
			// arrive at onTouchEvent.
			if (mPulling != 0) {
				mLastY = event.getY();
				mDistance = 0;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == 0 || mRefreshing) {
			return false;
		}
		boolean down = mPulling == MODE_PULL_DOWN_TO_REFRESH;
		TextView line = down ? mHeader : mFooter;
		// 60 dp. At density 2 that is 120 px.
		int threshold = (int) (60 * getResources().getDisplayMetrics().density);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Positive in the pull's direction. Moving back toward the start lowers it, and it may
			// go negative.
			mDistance = down ? event.getY() - mLastY : mLastY - event.getY();
			line.setVisibility(View.VISIBLE);
			if (mDistance >= threshold) {
				line.setText(down ? "松开刷新" : "松开加载更多");
			} else {
				line.setText(down ? "下拉刷新" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Uses the distance from the last MOVE. A release short of the threshold just hides
			// the line and clears the pull.
			if (mDistance >= threshold) {
				mRefreshing = true;
				mCurrentMode = mPulling;
				line.setText(down ? "正在刷新…" : "正在加载…");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(mCurrentMode);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		// Returning true keeps the remaining events of the claimed gesture here.
		default:
			return true;
		}
	}
}
