/*
 * Builds two NumberPickers of equal weight, hours 0 to 23 and minutes 0 to 59, both set to the
 * current time. A move on either wheel sends both current values to the listener, not only the one
 * that changed.
 */
package com.ixvivel.mobilebzt.yx.view.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Hour (0-23) and minute wheels starting at the current time; each change goes to the listener.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}

	private final NumberPicker mHour;
	private final NumberPicker mMinute;
	private OnChangeListener mOnChangeListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour field, which matches the 0-23 range.
		mHour = add(context, 23, c.get(Calendar.HOUR_OF_DAY));
		mMinute = add(context, 59, c.get(Calendar.MINUTE));
	}

	/**
	 * Every wheel starts at 0; only the top value and the start value differ between them.
	 */
	private NumberPicker add(Context context, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange(mHour.getValue(), mMinute.getValue());
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}
}
