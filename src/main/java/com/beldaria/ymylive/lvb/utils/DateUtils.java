/*
 * Converts start times between Unix-second strings and display patterns, with helpers for the
 * current time and the minute gap between two formatted times.
 */
package com.beldaria.ymylive.lvb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 开播时间的换算：服务端给 Unix 秒，界面显示和提交用 "yyyy-MM-dd HH:mm"。
 */
public class DateUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm";

    /** Unix 秒 -> "yyyy-MM-dd HH:mm"（编辑页显示并原样提交） */
    public static String getStrTime(String seconds) {
        return format(seconds, FULL);
    }

    /** Unix 秒 -> "MM月dd日 HH:mm"（列表卡片） */
    public static String getStrTime2(String seconds) {
        return format(seconds, "MM月dd日 HH:mm");
    }

    private static String format(String seconds, String pattern) {
        try {
            // Seconds are trimmed, parsed and multiplied by 1000 for Date, so "1700000000" becomes
            // 1700000000000 ms; null or non-numeric input lands in the catch and yields "".
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Instance method, unlike the static formatters, so callers need a DateUtils object.
     */
    public String getNowTime() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    /** end 比 start 晚多少分钟（"yyyy-M-d H:m" 这样不补零的也能解析）；解析不了时为 0。 */
    public float getTimeDifferenceMM(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat(FULL, Locale.CHINA);
        try {
            // Millisecond gap divided by 60000, e.g. 10:00 to 11:30 on one day gives 90, and an
            // end before start gives a negative value.
            return (f.parse(end).getTime() - f.parse(start).getTime()) / 60000f;
        } catch (ParseException e) {
            return 0;
        }
    }
}
