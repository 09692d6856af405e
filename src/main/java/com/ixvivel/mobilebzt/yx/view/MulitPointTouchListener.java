/*
 * Acts as a touch listener that keeps one Matrix for an ImageView's picture: one finger moves it,
 * and a second finger starts a pinch that scales it around the midpoint between the two fingers.
 * Each down event saves the current matrix. Each move rebuilds the matrix from that saved copy
 * plus the total offset or scale since then, so small steps do not pile up. All state is held per
 * listener, so each listener serves one view at a time.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags an ImageView's picture with one finger and zooms it with two (the view's scale type is set
 * to MATRIX).
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private int mode = NONE;
	/**
	 * Finger spacing when the pinch started; it is the denominator of the zoom scale.
	 */
	private float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// On the first touch, the matrix the view is drawing with is copied in before switching to
		// MATRIX, so the picture starts from where it is shown.
		if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
			matrix.set(view.getImageMatrix());
			view.setScaleType(ImageView.ScaleType.MATRIX);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A pinch that starts with the fingers 10 px or less apart is ignored, and the mode
			// stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; with one finger still down, moves do nothing
			// until a fresh ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 100 px apart at the start and 150 px now give scale 1.5,
					// applied to the saved matrix around mid.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		default:
			break;
		}
		// Applies the matrix on every event; returning true keeps the rest of the gesture coming
		// to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		// With one pointer it returns 0, which fails both 10 px checks.
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
