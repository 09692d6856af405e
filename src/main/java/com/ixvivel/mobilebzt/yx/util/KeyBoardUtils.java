/*
 * Hides the soft keyboard, and guesses whether it is showing from how far the window's visible
 * frame has shrunk.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view still supplies the window token the input
            // manager needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 软键盘是否弹出：可见区域比窗口矮出三分之一以上
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // With a 1920-pixel decor view, the keyboard counts as shown when the visible bottom is
        // above 1280.
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
