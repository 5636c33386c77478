/*
 * Builds a new Dialog in code on every show call from what the setters stored, so setter changes
 * apply at the next show. show clamps the date into the range, fixes the year wheel to the range's
 * years and calls updateWheels. updateWheels narrows the month and day wheels to what is valid for
 * the chosen year and month, and any wheel change runs it again with the current values. Months
 * are 1-based throughout and become Calendar's 0-based months only in newDate and when
 * Calendar.MONTH is read.
 */
package com.ll.melbelix.widget.common.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog with year / month / day wheels (month and day 1-based), a title, optional
 * "年/月/日" labels and weekday line, and cancel / confirm buttons. Confirm reports the date to
 * the OnDateSetListener as strings (year, two-digit month, two-digit day). The date range is
 * from the minimum date to today unless set otherwise.
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    private final Activity mActivity;
    private Calendar mMinDate = newDate(1900, 1, 1);
    /**
     * The latest date and the start date default to the moment of construction, time of day
     * included.
     */
    private Calendar mMaxDate = Calendar.getInstance();
    private Calendar mDate = Calendar.getInstance();
    /**
     * Applies to all three wheels and is read each time the wheels are updated.
     */
    private boolean mCyclic = true;
    private boolean mShowWeekday = true;
    private boolean mShowLabel = true;
    private CharSequence mTitle;
    private OnDateSetListener mListener;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private TextView mWeekdayText;

    public DatePickerDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets the earliest date, the latest date and the current date; a null leaves that one as
     * it is.
     */
    public void setRange(Calendar minDate, Calendar maxDate, Calendar date) {
        // Calendars are stored as given, not copied, so if the caller changes one afterwards the
        // dialog's range changes too.
        if (minDate != null) {
            mMinDate = minDate;
        }
        if (maxDate != null) {
            mMaxDate = maxDate;
        }
        if (date != null) {
            mDate = date;
        }
    }

    /**
     * Whether the wheels wrap around.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setShowWeekday(boolean showWeekday) {
        mShowWeekday = showWeekday;
    }

    public void setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
    }

    /**
     * month is 1-based: setMinDate(2000, 1, 15) means the 15th of the first month of 2000.
     */
    public void setMinDate(int year, int month, int day) {
        mMinDate = newDate(year, month, day);
    }

    public void setDate(int year, int month, int day) {
        mDate = newDate(year, month, day);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mListener = listener;
    }

    public void show() {
        // All views are built anew on each call, and the wheel fields are reassigned to the ones
        // in this dialog.
        final Dialog dialog = new Dialog(mActivity);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        if (mTitle != null) {
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }

        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mYearPicker = addWheel(wheels, "年");
        mMonthPicker = addWheel(wheels, "月");
        mDayPicker = addWheel(wheels, "日");
        root.addView(wheels);

        mWeekdayText = new TextView(mActivity);
        mWeekdayText.setGravity(Gravity.CENTER);
        // The weekday text is created and updated even when hidden, because updateWheels writes to
        // it unconditionally.
        mWeekdayText.setVisibility(mShowWeekday ? TextView.VISIBLE : TextView.GONE);
        root.addView(mWeekdayText);

        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = new Button(mActivity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                // Month and day are zero-padded, so month 3 is reported as "03"; the year is not
                // padded.
                mListener.onDateSet(String.valueOf(mYearPicker.getValue()),
                        String.format(Locale.getDefault(), "%02d", mMonthPicker.getValue()),
                        String.format(Locale.getDefault(), "%02d", mDayPicker.getValue()));
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        // Clamps the start date into the range so the wheel values set below lie inside the wheel
        // bounds.
        if (mDate.before(mMinDate)) {
            mDate = (Calendar) mMinDate.clone();
        } else if (mDate.after(mMaxDate)) {
            mDate = (Calendar) mMaxDate.clone();
        }
        // The year bounds are fixed for this dialog; only the month and day bounds change later.
        mYearPicker.setMinValue(mMinDate.get(Calendar.YEAR));
        mYearPicker.setMaxValue(mMaxDate.get(Calendar.YEAR));
        mYearPicker.setValue(mDate.get(Calendar.YEAR));
        updateWheels(mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
        // A single listener serves all three wheels. It ignores oldVal and newVal and reads the
        // wheels, since the changed wheel already holds its new value.
        NumberPicker.OnValueChangeListener listener =
                (picker, oldVal, newVal) -> updateWheels(mMonthPicker.getValue(), mDayPicker.getValue());
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        mDayPicker.setOnValueChangedListener(listener);

        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout parent, String label) {
        NumberPicker picker = new NumberPicker(mActivity);
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening the
        // keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        // With labels off, the wheels sit next to each other with no unit text.
        if (mShowLabel) {
            TextView labelView = new TextView(mActivity);
            labelView.setText(label);
            parent.addView(labelView);
        }
        return picker;
    }

    /**
     * Limits the month and day wheels to the range of the chosen year and month.
     */
    private void updateWheels(int month, int day) {
        int year = mYearPicker.getValue();
        // Month bounds narrow only in the first or last year of the range: if the maximum date
        // falls in month 3 and its year is chosen, the wheel runs 1..3 and a kept month 7 becomes
        // 3.
        int minMonth = year == mMinDate.get(Calendar.YEAR) ? mMinDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == mMaxDate.get(Calendar.YEAR) ? mMaxDate.get(Calendar.MONTH) + 1 : 12;
        month = Math.max(minMonth, Math.min(month, maxMonth));
        setWheelRange(mMonthPicker, minMonth, maxMonth, month);

        // The first day of the month is enough to ask Calendar for that month's length, e.g. 29
        // for February of a leap year.
        Calendar monthStart = newDate(year, month, 1);
        // Day bounds narrow only in the boundary month of a boundary year; elsewhere they run from
        // 1 to the month's length.
        boolean minMonthSelected = year == mMinDate.get(Calendar.YEAR) && month == minMonth;
        boolean maxMonthSelected = year == mMaxDate.get(Calendar.YEAR) && month == maxMonth;
        int minDay = minMonthSelected ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = maxMonthSelected ? mMaxDate.get(Calendar.DAY_OF_MONTH)
                : monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(minDay, Math.min(day, maxDay));
        setWheelRange(mDayPicker, minDay, maxDay, day);

        // setWheelRange is not used for the year wheel, so its wrapping is set here.
        mYearPicker.setWrapSelectorWheel(mCyclic);
        Calendar date = newDate(year, month, day);
        // The %tA conversion with Locale.CHINA gives the weekday name in Chinese.
        mWeekdayText.setText(String.format(Locale.CHINA, "%tA", date));
    }

    private void setWheelRange(NumberPicker picker, int min, int max, int value) {
        // The range is widened first so the new bounds are always accepted.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The value is set after both bounds, so it is checked against the final range.
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
    }

    private static Calendar newDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the time of the current moment, so dates made here carry no time of day.
        calendar.clear();
        // month - 1 converts the 1-based month to Calendar's 0-based field.
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
