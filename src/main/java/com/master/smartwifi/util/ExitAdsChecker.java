/*
 * Decides whether the exit promotion may show. It needs a non-null context, a connected network,
 * no showing recorded earlier today, and at least one promoted package from ProductRepository that
 * is not installed.
 */
package com.master.smartwifi.util;

import android.content.Context;

import com.master.smartwifi.ads.ProductRepository;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class ExitAdsChecker {

    //判断是否显示退出时的推广广告
    public static boolean isShowExitLionAds(Context context) {
        if (context == null) {
            return false;
        }
        boolean isToday = DateUtils.isSameToady(RatePreferences.getExportDownloadLastShownTime(context));
        boolean isInstallAllToolbars = isSelfToolbarsAllInstalled(context);
        return NetworkUtils.isNetWorkConnected(context) && !isToday && !isInstallAllToolbars;
    }

    //判断自己推广的产品是否都安装
    private static boolean isSelfToolbarsAllInstalled(Context context) {
        boolean isAllInstalled = true;
        ArrayList<String> toolBarsList = ProductRepository.getInstance().toolbarProducts;
        // An empty product list counts as all installed, so the promotion is then suppressed.
        for (int i = 0; i < toolBarsList.size(); i++) {
            String packageName = toolBarsList.get(i);
            boolean isInstalled = SystemUtils.isAppInstalled(context, packageName);
            if (!isInstalled) {
                isAllInstalled = false;
                break;
            }
        }
        return isAllInstalled;
    }
}
