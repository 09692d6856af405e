/*
 * Shows an AlertDialog holding a DatePicker above a 24-hour TimePicker, both preset to one
 * starting time. When "设置" is pressed, the chosen values go back into the same Calendar and are
 * written into the given EditText as yyyy-MM-dd HH:mm.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期时间选择对话框，选好后以 TimeUtil.longToDate1 的格式（yyyy-MM-dd HH:mm）写入输入框
 */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final String initDateTime;

    /**
     * @param initDateTime 初始时间（yyyy-MM-dd HH:mm）；为空时取输入框里的时间，再为空取当前时间
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final EditText inputDate) {
        // The constructor's time is used when non-empty; otherwise the text already in the field
        // is used.
        String init = TextUtils.isEmpty(initDateTime) ? inputDate.getText().toString() : initDateTime;
        long time = TimeUtil.dateToLong1(init);
        final Calendar calendar = Calendar.getInstance();
        // Only a positive result replaces the calendar's time, so unparsable input leaves the
        // pickers at the current time.
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar months run from 0, as DatePicker expects, so no adjustment is needed here or
        // when reading back.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(TimeUtil.longToDate1(calendar.getTimeInMillis()))
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are set to 0, so the stored time is a whole minute, matching the
                        // minute-precision format.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute(), 0);
                        inputDate.setText(TimeUtil.longToDate1(calendar.getTimeInMillis()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Styling is applied after show(), once the dialog's views exist.
        DialogUtil.dialogTitleLineColor(dialog, activity);
    }
}
