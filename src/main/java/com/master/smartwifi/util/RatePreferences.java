/*
 * Typed getters and setters over one private SharedPreferences file that holds rating, boost,
 * cleaning and promotion bookkeeping. Getters return 0, 0L or true when a key was never written.
 * Each setter opens a fresh editor and commits it synchronously. ExitAdsChecker reads the
 * promotion's last shown time, and isOverData builds on the install date.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class RatePreferences {
    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("android_rate_pref_file", 0);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", 0).edit();
    }

    public static int getCleanTimes(Context context) {
        return getPreferences(context).getInt("android_rate_optimize_times", 0);
    }

    public static int getExportDownloadIndex(Context context) {
        return getPreferences(context).getInt("export_download_index", 0);
    }

    public static long getExportDownloadLastShownTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("export_download_lastshown_time", 0L);
    }

    public static long getInstallDate(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("android_rate_install_date", 0L);
    }

    public static boolean getIsAgreeShowDialog(Context context) {
        // Creates the LanguageManager singleton on first use, through getLocale.
        String language = LanguageManager.getLocale(context).getLanguage();
        // Even with the stored flag true, users whose current locale language is in or hi get
        // false.
        return getPreferences(context).getBoolean("android_rate_is_agree_show_dialog", true)
                && !"in".equals(language) && !"hi".equals(language);
    }

    public static long getLastBoostTime(Context context) {
        return getPreferences(context).getLong("android_rate_lastboost_time", 0L);
    }

    public static int getTodayBoostTimes(Context context) {
        return getPreferences(context).getInt("android_rate_todayboost_times", 0);
    }

    public static boolean isOverData(Context context) {
        // 3*24*60*60*1000 is 259200000 ms (three days) and stays within int range. An unset date
        // of 0 always gives false, so setInstallDate must have run. Installed at t and checked at
        // t+259200000 gives true.
        return getInstallDate(context)!= 0 && new Date().getTime() - getInstallDate(context) >= 3*24*60*60*1000;
    }

    public static void setAgreeShowDialog(Context context, boolean isagree) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean("android_rate_is_agree_show_dialog", isagree);
        editor.commit();
    }

    public static void setCleanTimes(Context context, int cleantimes) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt("android_rate_optimize_times", cleantimes);
        editor.commit();
    }

    public static void setExportDownloadIndex(Context context, int index) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt("export_download_index", index);
        editor.commit();
    }

    public static void setExportDownloadLastShownTime(Context context, long time) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong("export_download_lastshown_time", time);
        editor.commit();
    }

    public static void setInstallDate(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // Overwrites the date on every call, so calling it again restarts the three-day window.
        editor.putLong("android_rate_install_date", new Date().getTime());
        editor.commit();
    }

    public static void setLastBoostTime(Context context, long times) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong("android_rate_lastboost_time", times);
        editor.commit();
    }

    public static void setTodayBoostTimes(Context context, int times) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt("android_rate_todayboost_times", times);
        editor.commit();
    }
}
