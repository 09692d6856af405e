/*
 * Makes a Button that counts down after a click. It installs itself as its own click listener and
 * forwards each click to the caller's listener. If a positive length has been set by then, it
 * disables itself and steps a Handler-posted Runnable once a second until the time runs out. Each
 * countdown consumes the length, so setLenght must be called again before the next click to start
 * another one.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮。点击时先执行外部设置的点击监听；监听里调用了 setLenght 时开始倒计时，
 * 倒计时中按钮不可点，显示“剩余秒数 + textAfter”，结束后恢复 textBefore
 */
public class TimeButton extends Button implements View.OnClickListener {

    /**
     * Pending countdown in milliseconds; it is reset to 0 as soon as a countdown starts.
     */
    private long length;
    private String textAfter = "";
    private String textBefore = "";
    private OnClickListener mOnClickListener;
    private final Handler handler = new Handler();
    /**
     * Milliseconds left in the running countdown.
     */
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: length 60000 shows 60 at the click and 59 one second later; after 1 is
            // shown, the next tick brings remaining to 0, restores textBefore and enables the
            // button.
            remaining -= 1000;
            if (remaining <= 0) {
                setText(textBefore);
                setEnabled(true);
            } else {
                setText(remaining / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the button itself through super's setter, because the overridden setter below
        // only stores the caller's listener.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first, so it can call setLenght during this same click and
        // still start the countdown.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        if (length > 0) {
            remaining = length;
            length = 0;
            setEnabled(false);
            setText(remaining / 1000 + textAfter);
            // Drops any tick already queued, so only one countdown runs at a time.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        return this;
    }

    /**
     * 倒计时长度（毫秒）
     */
    public TimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking once the view leaves the window, so the Runnable no longer updates a
        // detached button.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
