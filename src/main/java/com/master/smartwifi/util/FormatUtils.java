/*
 * Turns numbers, CPU ticks, byte counts, past times and signal strengths into display values, and
 * reads app labels and day-of-year numbers. DateUtils here is android.text.format.DateUtils,
 * because the single-type import hides the same-package class.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 格式化工具类
 */
public final class FormatUtils {

    /**
     * Digits and separators of the app's language, e.g. 1000 gives "1,000" in English.
     */
    public static String formatNumber(Context context, double number) {
        return NumberFormat.getInstance(LanguageManager.getLocale(context)).format(number);
    }

    /**
     * CPU time in clock ticks of 1/100 s, as /proc/[pid]/stat gives it, shown as "MM:SS" or
     * "H:MM:SS".
     */
    public static String formatTime(Context context, long ticks) {
        // Integer division drops part-seconds, e.g. 12345 ticks is 123 s and reads "02:03".
        return DateUtils.formatElapsedTime(ticks / 100);
    }

    /**
     * The application label, or "" when the package is not installed.
     */
    public static String getNameByPackage(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * How long ago time was, e.g. "1 hour ago". A time of 0 or less, which means unknown, gives
     * defaultText, or "" when that is null.
     */
    public static String getDuringTime(Context context, long time, String defaultText) {
        if (time <= 0) {
            return defaultText == null ? "" : defaultText;
        }
        // MINUTE_IN_MILLIS is the smallest unit shown, so spans under a minute are given in
        // minutes rather than seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Fixed to GMT+8 rather than the device zone, so near midnight it can name a different day
     * than getTodayDayInYear.
     */
    public static int getTodayDayInYearGMT8() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Signal strength in dBm as a percentage from 0 to 100.
     */
    public static int levelPercentAndSingleImprove(int rssi) {
        // Asks for 101 levels, so the result spans 0 to 100; strengths beyond the platform's range
        // clamp to the ends.
        return WifiManager.calculateSignalLevel(rssi, 101);
    }

    /**
     * A byte count with a binary unit, e.g. 204800 gives "200K" and 1638400 gives "1.6M".
     */
    public static String formatFileSize(long size) {
        String[] units = {"B", "K", "M", "G"};
        double value = size;
        int unit = 0;
        // Stops at G, so larger sizes stay in G, e.g. 2048G rather than 2T.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // One decimal only below 100 with a fraction, e.g. 1638400 is 1.5625 M, shown "1.6M",
        // while 204800 is exactly 200 K; Locale.US keeps the dot as separator.
        String pattern = value < 100 && value != Math.floor(value) ? "%.1f" : "%.0f";
        return String.format(Locale.US, pattern, value) + units[unit];
    }
}
