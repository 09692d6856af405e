/*
 * Builds three NumberPickers of equal weight in a row, all set to today: years from 100 before to
 * 100 after the current one, months 1 to 12, and the days of the current month. Every wheel
 * reports to onValueChange. When the year or month moves, it recomputes the day range, and on
 * every move it passes the date to the listener.
 */
package com.ixvivel.mobilebzt.yx.view.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month (1-12) and day wheels starting at today; each change is reported to the listener.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnChangeListener {
		void onChange(int year, int month, int day);
	}

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;
	private OnChangeListener mOnChangeListener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar c = Calendar.getInstance();
		mYear = add(context, c.get(Calendar.YEAR) - 100, c.get(Calendar.YEAR) + 100, c.get(Calendar.YEAR));
		// Calendar months count from 0, so 1 is added to show them as 1 to 12.
		mMonth = add(context, 1, 12, c.get(Calendar.MONTH) + 1);
		mDay = add(context, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker add(Context context, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != mDay) {
			Calendar c = Calendar.getInstance();
			// Uses day 1 of the chosen month, with the month turned back to 0-based. A leap-year
			// February gives a maximum of 29 and any other February gives 28. NumberPicker lowers
			// the shown day when it is above the new maximum.
			c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
			mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange(getYear(), getMonth(), getDay());
		}
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	public int getYear() {
		return mYear.getValue();
	}

	public int getMonth() {
		return mMonth.getValue();
	}

	public int getDay() {
		return mDay.getValue();
	}
}
