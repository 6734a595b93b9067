/*
 * Handles failures and opens for AdManager2's native AdLoader requests; loaded ads go to
 * AppInstallListener and ContentListener instead. With a live Activity, the first failure of the
 * current eCPM or admob step marks it failed, loads the next priority position and then reports
 * the error code, the same rule AdmobBannerListener applies.
 */
package com.master.smartwifi.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

final class AdmobListener extends AdListener {

    final AdManager2 manager;

    AdmobListener(AdManager2 adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // A finishing Activity stops the waterfall here.
        if (manager.context != null && manager.context instanceof Activity
                && !((Activity) manager.context).isFinishing()) {
            if ((manager.currentIndex == manager.ecpmIndex && !manager.ecpmFailed)
                    || (manager.currentIndex == manager.admobIndex && !manager.admobFailed)) {
                if (manager.currentIndex == manager.ecpmIndex) {
                    manager.ecpmFailed = true;
                } else if (manager.currentIndex == manager.admobIndex) {
                    manager.admobFailed = true;
                }
                manager.currentIndex ++;
                manager.loadAdAt(manager.currentIndex);
                if (manager.callback != null) {
                    manager.callback.onAdmobFailed(errorCode);
                }
            }
        }
    }

    @Override
    public final void onAdOpened() {
        if (manager.callback != null) {
            manager.callback.onAdmobOpened();
        }
    }
}
