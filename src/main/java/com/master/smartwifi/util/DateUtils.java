/*
 * Date helpers working in the default time zone.
 */
package com.master.smartwifi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtils {

    /**
     * A new formatter per call, so no SimpleDateFormat state is shared between threads.
     */
    public static String formatDate(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    /**
     * True when time falls on today's date in the default time zone.
     */
    public static boolean isSameToady(long time) {
        // Both calendars use the default zone; the year is compared too, so the same day of
        // another year is not today.
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
