/*
 * Clips the ImageView's normal drawing to the largest circle centered in the view, so the picture
 * shows round while the rest of ImageView's behavior is unchanged.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (for head portraits).
 */
public class CircularImageView extends ImageView {
	private final Path mPath = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw from the current size, so a resize takes effect; one
		// Path object is reused across draws.
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		// save and restore keep the clip from reaching later drawing on the same canvas.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
