/*
 * Tracks a horizontal gesture from raw touch coordinates. On finger up, it either slides the
 * attached view fully off to the right or brings it back, with a 300 ms translation. The caller
 * sets the view and then feeds each MotionEvent to processEvent. mMovedOut remembers which side
 * the view is on, so each swipe toggles it at most once.
 */
package com.ixvivel.mobilebzt.yx.util.living;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 直播界面左右滑动：向右滑把控制层移出屏幕，向左滑再移回来
 */
public class TCSwipeAnimationController {

    private static final long DURATION = 300;

    private final int mScreenWidth;
    private final int mMinSwipe;
    private View mAnimationView;
    private float mDownX;
    private boolean mMovedOut;

    public TCSwipeAnimationController(Context context) {
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A swipe must travel more than a fifth of the screen width: more than 216 px on a screen
        // 1080 px wide.
        mMinSwipe = mScreenWidth / 5;
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    public boolean processEvent(MotionEvent event) {
        if (mAnimationView == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw coordinates are relative to the screen, so the distance stays correct while the
            // view itself moves.
            mDownX = event.getRawX();
            break;
        case MotionEvent.ACTION_UP:
            float dx = event.getRawX() - mDownX;
            // Returns true only when an animation starts; a short swipe, or one toward the side
            // the view is already on, returns false so the caller can treat it as an ordinary
            // touch.
            if (!mMovedOut && dx > mMinSwipe) {
                mMovedOut = true;
                mAnimationView.animate().translationX(mScreenWidth).setDuration(DURATION).start();
                return true;
            } else if (mMovedOut && dx < -mMinSwipe) {
                mMovedOut = false;
                mAnimationView.animate().translationX(0).setDuration(DURATION).start();
                return true;
            }
            break;
        }
        return false;
    }
}
