/*
 * Three ChistaNumberPicker wheels share one row in equal widths. Changes on the year and month
 * wheels reset the day wheel's maximum from PersianCalendar.getDaysInMonth. The constructor ends
 * by showing today, and the getters rebuild a PersianCalendar from the three wheel values.
 */
package ir.veldelor.passenger.widgets.persindatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.persindatepicker.util.PersianCalendar;

import java.util.Date;

/**
 * Date picker in the Persian calendar: year, month (by name) and day wheels, starting at today.
 * The day wheel follows the length of the chosen month.
 */
public class PersianDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Index 0 is shown for month value 1, because displayed values map from the wheel's minimum.
     */
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        yearPicker.setMinValue(1300);
        yearPicker.setMaxValue(1500);
        // With wrapping off, scrolling stops at 1300 and 1500 instead of jumping from one end to
        // the other.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        dayPicker.setMinValue(1);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        setDisplayPersianDate(new PersianCalendar());
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new ChistaNumberPicker(context);
        // Keeps focus out of the wheel's value field, so values can't be typed and come only from
        // scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the year and month wheels are registered. When the new maximum is below the current
        // day, NumberPicker lowers the day: 31 Shahrivar becomes 30 after moving to Mehr.
        updateDayRange();
    }

    private void updateDayRange() {
        dayPicker.setMaxValue(PersianCalendar.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));
    }

    public void setDisplayPersianDate(PersianCalendar date) {
        yearPicker.setValue(date.getPersianYear());
        monthPicker.setValue(date.getPersianMonth());
        // The range has to match the new month before the day is set, or a day such as 31 could
        // not be held under the previous month's shorter range.
        updateDayRange();
        dayPicker.setValue(date.getPersianDay());
    }

    /** The chosen date at the current time of day. */
    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar date = new PersianCalendar();
        date.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }

    public Date getDisplayDate() {
        return getDisplayPersianDate().getTime();
    }
}
