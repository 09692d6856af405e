// Replacement for the com.daimajia.swipe library's SimpleSwipeListener: a SwipeLayout.SwipeListener
// that does nothing, to override in part.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
