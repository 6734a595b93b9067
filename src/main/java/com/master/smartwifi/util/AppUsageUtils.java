/*
 * Converts between dp, px and sp using the system display metrics, and reports whether the app's
 * usage-stats app op is allowed. Both permission checks follow the same order. Below API 21, or
 * when no activity handles the usage-access settings intent, they report no restriction. Otherwise
 * they read the op mode for this package's uid through AppOpsManager. hasUsageAccessSetting
 * decides that second step.
 */
package com.master.smartwifi.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 助手类
 * 
 */
public final class AppUsageUtils {

    /**
     * These are read once from the system resources when the class loads, so later changes to the
     * display metrics are not seen here.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    private static final float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    private static final Canvas canvas = new Canvas();
    
    public static int dp2Px(int dpValue) {
        // Rounds to the nearest pixel: with density 1.5, 3 dp gives 4.5, which rounds to 5 px.
        return Math.round(dpValue * density);
    }

    public static int px2Dp(int pxValue) {
        // With density 1.5, 5 px gives 3.33, which rounds to 3 dp.
        return Math.round(pxValue / density);
    }
    /**
     * Gives the opposite answer to isUsageStatsPermissionGranted. It returns true when the op mode
     * read is anything but MODE_ALLOWED. It also returns true when reading the mode throws,
     * because the initial true is kept.
     */
    public static boolean UsagetatsPermissionIsBlocking(Context mContext) {
    	boolean isBloking = true;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
    		isBloking = false;
    	}
    	else if (Build.VERSION.SDK_INT >= 21 && !AppUsageUtils.hasUsageAccessSetting(mContext)) {
    		isBloking =  false;
    	}
    	else {
    		try {
    			ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
    			AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
    			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
    			isBloking = (mode != AppOpsManager.MODE_ALLOWED);
    		} catch (PackageManager.NameNotFoundException e) {
    		} catch (Exception e){
    		}
    	}
		return isBloking;
    }
    public static int px2sp(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds non-negative values: 20 px at scaledDensity 1.5 is
        // 13.33, plus 0.5 is 13.83, which truncates to 13.
        return (int) (pxValue / scaledDensity + 0.5f);
    }
    
    /**
     * The result starts as true, so an exception during the query leaves it true. The permission
     * checks then go on to read the op mode.
     */
    public static boolean hasUsageAccessSetting(Context mContext) {
        boolean result = true;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                // it means device support UsageStatsManager
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

	


	/**
	 * Only NameNotFoundException is caught here, so other exceptions from the AppOpsManager calls
	 * reach the caller. If the package lookup fails, isGranted stays false.
	 */
	@SuppressLint("NewApi")
	public static boolean isUsageStatsPermissionGranted(Context mContext) {
		boolean isGranted = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 5.0版本以上才有此功能
			isGranted = true;
		}
		else if (Build.VERSION.SDK_INT >= 21 && !AppUsageUtils.hasUsageAccessSetting(mContext)) {
			// 设备没有Settings.ACTION_USAGE_ACCESS_SETTINGS设置时，视为已授权
			isGranted = true;
		}
		else {
			
			try {
				ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
				AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
				isGranted = (mode == AppOpsManager.MODE_ALLOWED);
			}
			catch (PackageManager.NameNotFoundException e) {
			}
		}
		return isGranted;
	}
}
