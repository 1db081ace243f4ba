/*
 * Converts between Date values and date text, using yyyy-MM-dd for days, and computes month
 * boundaries from the current time. Parsing goes through stringToDate, computeLongs tries several
 * patterns on top of it, and computeDays turns that result into a local day count. Formatting
 * creates a new SimpleDateFormat on each call, so no formatter is shared between threads.
 */
package com.belravia.baselibs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期文本均为 yyyy-MM-dd
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Same as format; an unparsable source date (null) gives "".
     */
    public static String formatDateByFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return format(date, pattern);
    }

    /**
     * 文本转日期，格式不符时返回 null
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 时间文本的毫秒值。Accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; other
     * text gives 0.
     */
    public static long computeLongs(String time) {
        // Longest pattern first: SimpleDateFormat.parse may stop before the end of the text, so a
        // date-only pattern tried first would accept a text with a time and drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DAY_PATTERN};
        for (String pattern : patterns) {
            Date date = stringToDate(time, pattern);
            if (date != null) {
                return date.getTime();
            }
        }
        return 0;
    }

    /**
     * 日期 (yyyy-MM-dd) 距 1970-01-01 的天数，两个日期相减即相差的天数
     */
    public static long computeDays(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(computeLongs(date));
        // The zone offset is added back so that local midnights fall on whole days.
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // floorDiv rounds days before 1970 down rather than toward zero.
        return Math.floorDiv(local, DAY_MILLIS);
    }

    /**
     * 本月最后一天
     */
    public static String getMonthLastDay() {
        return getMonthLastDay(1);
    }

    /**
     * 第 monthsCount 个月的最后一天，本月算第 1 个月：1 为本月底，2 为下月底
     */
    public static String getMonthLastDay(int monthsCount) {
        Calendar calendar = Calendar.getInstance();
        // Starting from day 1, adding monthsCount - 1 months reaches the target month: 1 stays in
        // this month, 3 goes two months on, 0 goes back one. The day is then set to that month's
        // real length, 28 to 31.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthsCount - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar.getTime(), DAY_PATTERN);
    }

    /**
     * 下月第一天
     */
    public static String getNextMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return format(calendar.getTime(), DAY_PATTERN);
    }

    /**
     * 下月最后一天
     */
    public static String getNextMonthLastDay() {
        return getMonthLastDay(2);
    }
}
