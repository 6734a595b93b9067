/*
 * Fixed-rate estimates of charging time per battery percent, and a split of milliseconds into
 * hours and minutes.
 */
package com.master.smartwifi.util;

/**
 * 时间工具类
 */
public final class TimeUtils {
    /**
     * One minute per percent while charging; the slow rate doubles it to two.
     */
    private static final long CHARGING_ONE_PERCENT_TIME = 60 * 1000;
    private static final long SLOW_CHARGING_ONE_PERCENT_TIME = 2 * CHARGING_ONE_PERCENT_TIME;

    /**
     * Estimated milliseconds to gain one percent of battery; slower while plugged in but not
     * reported as charging.
     */
    public static long getChargingTimeForOnePercent(boolean charging) {
        return charging ? CHARGING_ONE_PERCENT_TIME : SLOW_CHARGING_ONE_PERCENT_TIME;
    }

    /**
     * Splits a duration in milliseconds into whole hours and the minutes left over.
     */
    public static long[] getHMStringByTime(long time) {
        // Integer division drops seconds: 5,430,000 ms is 90 minutes, which returns {1, 30}.
        long minutes = time / (60 * 1000);
        return new long[]{minutes / 60, minutes % 60};
    }
}
