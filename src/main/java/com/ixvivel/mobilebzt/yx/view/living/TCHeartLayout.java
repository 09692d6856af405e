/*
 * Each addFavor call adds a heart glyph in a random one of four colors at the bottom center. It
 * then animates the heart up and sideways while fading it out over two seconds, and removes it
 * when the animation ends.
 */
package com.ixvivel.mobilebzt.yx.view.living;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Floats a heart up from the bottom of the layout and fades it out for each praise (addFavor).
 */
public class TCHeartLayout extends FrameLayout {
	private static final int[] COLORS = { Color.RED, Color.MAGENTA, Color.rgb(255, 136, 0), Color.rgb(255, 64, 129) };
	private final Random mRandom = new Random();

	public TCHeartLayout(Context context) {
		super(context);
	}

	public TCHeartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFavor() {
		final TextView heart = new TextView(getContext());
		heart.setText("\u2665");
		heart.setTextSize(24);
		heart.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
		addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// The heart rises 80% of the layout height and drifts up to a quarter of the width left or
		// right, because nextFloat() - 0.5 lies in [-0.5, 0.5).
		heart.animate().translationY(-getHeight() * 0.8f).translationX((mRandom.nextFloat() - 0.5f) * getWidth() / 2)
				.alpha(0f).setDuration(2000).withEndAction(new Runnable() {
					@Override
					public void run() {
						removeView(heart);
					}
				}).start();
	}
}
