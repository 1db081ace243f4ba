/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.TimePickerView: the app only names its
 * Type constants (which fields the date/time picker shows), so only that enum is here. The picker itself is
 * the app's own TimePickerManager.
 */
package com.bigkoo.pickerview;

public class TimePickerView {

    /**
     * YEAR_MONTH_DAY picks a date; YEAR_MONTH_DAY_HOUR_MIN picks a date and a time of day.
     */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }
}
