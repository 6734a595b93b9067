/*
 * Handles banner AdView events for AdManager2. A load shows the banner container unless
 * keepContainerHidden is set, and hides the Audience Network one. A first failure of the current
 * admob step moves the waterfall on, and opens reach the callback.
 */
package com.master.smartwifi.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdmobBannerListener extends AdListener {
    final AdManager2 manager;

    AdmobBannerListener(AdManager2 adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onAdLoaded() {
        if (!manager.keepContainerHidden) {
            manager.admobContainer.setVisibility(View.VISIBLE);
        }

        if (manager.callback != null) {
            manager.callback.onAdmobLoaded();
        }

        // Stamping the time makes loadAdAt wait out the interval before the next load.
        manager.lastLoadTime = System.currentTimeMillis();
        // Hides the Audience Network container only once the banner is actually visible.
        if (manager.admobContainer != null
                && manager.admobContainer.getVisibility() == View.VISIBLE
                && manager.fbContainer != null) {
            manager.fbContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (manager.context != null && manager.context instanceof Activity
                && !((Activity) manager.context).isFinishing()) {
            // E.g. with sources [admob, facebook], a failure at 0 sets admobFailed and loads
            // facebook at 1; a repeated failure does nothing.
            if ((manager.currentIndex == manager.ecpmIndex && !manager.ecpmFailed)
                    || (manager.currentIndex == manager.admobIndex && !manager.admobFailed)) {
                // The eCPM check comes first, so it wins when both indexes match.
                if (manager.currentIndex == manager.ecpmIndex) {
                    manager.ecpmFailed = true;
                } else if (manager.currentIndex == manager.admobIndex) {
                    manager.admobFailed = true;
                }
                manager.currentIndex++;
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

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdClosed() {
    }
}
