/*
 * Binder observer that totals a package's storage figures from PackageStats and writes the sum
 * into the AppUsageRecord given at construction.
 */
package com.master.smartwifi.lockscreen;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;

import com.master.smartwifi.beans.AppUsageRecord;

 /*package */final class PackageStatsCallback extends IPackageStatsObserver.Stub {
    AppUsageRecord info = null;

    public PackageStatsCallback(AppUsageRecord info) {
        this.info = info;
    }

    @Override
    @SuppressLint("NewApi")
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
        //适配大部分android版本获取程序占用的空间
        long dataSize = 0;
        long codeSize = 0;
        long cacheSize = pStats.cacheSize;
        dataSize = pStats.dataSize;
        codeSize = pStats.codeSize;
        long total = 0;
        // API 14 and later add the external code, cache, data, media and OBB sizes to the sum;
        // older versions count only code, data and cache.
        if (Build.VERSION.SDK_INT >= 14) {
            long externalCodeSize = pStats.externalCodeSize;
            long externalCacheSize = pStats.externalCacheSize;
            long externalDataSize = pStats.externalDataSize;
            long externalMediaSize = pStats.externalMediaSize;
            long externalObbSize = pStats.externalObbSize;


            // Example: code 40, data 10, cache 5 and all external sizes 0 give a total of 55.
            total = codeSize + dataSize + cacheSize + externalCodeSize + externalCacheSize + externalDataSize + externalMediaSize + externalObbSize;
        } else {

            total = codeSize + dataSize + cacheSize;
        }
        // The record is changed in place, so any list holding it sees the new size; the succeeded
        // flag plays no part in the total.
        info.setSize(total);
    }
}
