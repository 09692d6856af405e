// Replacement for the com.daimajia.swipe library's SwipeLayout: a row whose first child is the
// bottom view (the actions) and whose last child is the surface. Swiping the surface left opens
// the row and shows the bottom view at the right; swiping right or close() closes it. A tap is the
// row's click, or, when the row has no click listener and sits in a list, the list's item click;
// two taps within the double-tap time also go to the double-click listener.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only two callbacks, where the library's SwipeListener also has onStartOpen, onStartClose,
     * onUpdate and onHandRelease.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private DoubleClickListener doubleClickListener;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float downY;
    private boolean dragging;
    private long lastTapTime;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getBottomView().setVisibility(INVISIBLE);
        }
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Jumps straight to the open place with no animation, unlike the library, whose open() slides
     * the surface by default.
     */
    public void open() {
        getBottomView().setVisibility(VISIBLE);
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
        if (!open) {
            open = true;
            for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    /**
     * Also snaps shut at once, without the library's slide.
     */
    public void close() {
        getSurfaceView().setTranslationX(0);
        getBottomView().setVisibility(INVISIBLE);
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnabled
                && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The surface does not follow the finger while dragging, as it does in the
                // library; the row only jumps open or closed on release.
                if (swipeEnabled && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Any release left of the press opens the row, whereas the library weighs how
                    // far and how fast the surface was dragged.
                    if (ev.getX() < downX) {
                        open();
                    } else {
                        close();
                    }
                } else {
                    tap();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void tap() {
        long now = System.currentTimeMillis();
        if (doubleClickListener != null
                && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
            doubleClickListener.onDoubleClick(this, !open);
        }
        lastTapTime = now;
        if (!hasOnClickListeners() && getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) getParent();
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        performClick();
    }
}
