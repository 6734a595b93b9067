/*
 * Stops the named package's app through a sequence of steps: restartPackage, then
 * ActivityManager's non-public forceStopPackage reached by reflection, then signal 9 to each
 * matching running process, then killBackgroundProcesses. The steps share one try block. If any
 * step throws, for example when getDeclaredMethod cannot find the method, the remaining steps are
 * skipped and the exception is only printed.
 */
package com.master.smartwifi.util;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

public final class AppKiller {
    public final void  killapp(Context context, String pkgName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            activityManager.restartPackage(pkgName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod(
                    "forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, pkgName);

            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                // Only a process whose name equals the package name exactly is signalled, so a
                // process named like "pkg:remote" is left running.
                if (proc.processName.equals(pkgName)) {
                    android.os.Process.sendSignal(proc.pid, 9);
                }
            }

            activityManager.killBackgroundProcesses(pkgName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
