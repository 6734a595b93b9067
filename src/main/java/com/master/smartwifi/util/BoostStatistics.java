/*
 * Helpers for process boosting: the white list read from the greenDAO database as a
 * package-to-description map, a check of whether this app's process is in the foreground, and an
 * apk size measured either inline or on the shared thread pool.
 */
package com.master.smartwifi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.master.smartwifi.beans.ProcessInfo;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BoostStatistics {

    /**
     * The white-listed packages, each mapped to its description; empty when the database cannot be
     * opened.
     */
    public static Map<String, String> getWhiteListAppIgnorePg(Context context) {
        Map<String, String> packages = new HashMap<String, String>();
        DaoSession daoSession = DaoManager.createDaoSession(context, false);
        if (daoSession != null) {
            for (WhiteListEntry entry : daoSession.getWhiteListDao().loadAll()) {
                // Two entries with the same package keep the description of the one loaded last.
                packages.put(entry.getPackagsname(), entry.getDescription());
            }
        }
        return packages;
    }

    /**
     * True while this app's process is the one in the foreground.
     */
    public static boolean isProcessForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system may return null here, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only this process's entry decides; if it is absent from the list the answer is
                // false.
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The size of the package's apk file in bytes, or 0 when it is not installed.
     */
    public static long setPacakgeSize(String pkg, PackageManager packageManager) {
        try {
            // Only the base apk at sourceDir is counted; File.length also gives 0 when that file
            // does not exist.
            return new File(packageManager.getApplicationInfo(pkg, 0).sourceDir).length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Measures the same size off the calling thread and hands it to callback there.
     */
    public static void setPacakgeSize(final String pkg, ProcessInfo processInfo,
            final PackageManager packageManager, final SizeCallback callback) {
        // The callback runs on a pool thread, so work on views inside it has to be posted to the
        // main thread.
        ThreadPool.instance().submit(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(setPacakgeSize(pkg, packageManager));
            }
        });
    }
}
