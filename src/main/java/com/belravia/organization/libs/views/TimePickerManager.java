/*
 * Builds a date wheel and an optional 24-hour time wheel from one inflated layout, and converts
 * between the wheel positions and formatted strings. showTimePickerView must run first, because it
 * stores both pickers in the fields that setTime, getYMD and getTime read. setSpacing only has an
 * effect when called before showTimePickerView, since the margin is copied into the layout params
 * there. Values go into the wheels through setCalendar and come back out through getCalendar,
 * which rebuilds a Calendar from the wheels.
 */
package com.belravia.organization.libs.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.TimePickerView;
import com.dradeno.agency.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期/时间滚轮：年月日，YEAR_MONTH_DAY_HOUR_MIN 时再加时分
 */
public class TimePickerManager {

    private int spacing;
    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * 日期与时间滚轮之间的间距 (px)
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 创建滚轮，初始为当前时间
     */
    public ViewGroup showTimePickerView(Context context, TimePickerView.Type type) {
        // Inflated with a null parent; the caller attaches the returned view.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_time_picker, null);
        datePicker = view.findViewById(R.id.time_picker_date);
        timePicker = view.findViewById(R.id.time_picker_time);
        timePicker.setIs24HourView(true);
        // The time wheel is only made visible for the hour-minute type; other types leave the
        // layout's own visibility untouched.
        if (type == TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN) {
            timePicker.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) timePicker.getLayoutParams()).leftMargin = spacing;
        }
        setCalendar(Calendar.getInstance());
        return view;
    }

    /**
     * 按 pattern 解析 date 并显示，解析不了时不变
     */
    public void setTime(String date, String pattern) {
        try {
            // Parses with the caller's pattern; if the text does not parse, the exception is
            // caught below and the wheels keep their previous position.
            Date time = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            setCalendar(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setCalendar(Calendar calendar) {
        // Calendar.MONTH is zero-based, and so is the month argument of updateDate, so the value
        // passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the milliseconds of the current time, so two reads of unchanged wheels
        // give the same instant; seconds are set to 0 below.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return calendar;
    }

    /**
     * 选中的日期 yyyy-MM-dd
     */
    public String getYMD() {
        // Both wheels are read here too, but hour and minute are not part of this format.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(getCalendar().getTime());
    }

    /**
     * 选中的日期和时间 yyyy-MM-dd HH:mm:ss (秒为 00)
     */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(getCalendar().getTime());
    }
}
