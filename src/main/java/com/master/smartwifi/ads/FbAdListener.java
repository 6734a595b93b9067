/*
 * Handles Audience Network native ad events for AdManager2. A load of the manager's current ad
 * fills and shows its container and hides the admob one. The first error at the current facebook
 * step moves the waterfall on, and clicks reach the callback.
 */
package com.master.smartwifi.ads;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class FbAdListener implements AdListener {

    final AdManager2 manager;

    FbAdListener(AdManager2 adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Loads from an ad that loadFbAd has since replaced, or loads that arrive before a
        // container was found, are dropped without stamping lastLoadTime.
        if (manager.fbNativeAd == null || manager.fbNativeAd != ad
                || manager.fbContainer == null) {
            return;
        }
        manager.lastLoadTime = System.currentTimeMillis();
        if (!manager.keepContainerHidden) {
            manager.fbContainer.setVisibility(View.VISIBLE);
        }

        // Clears any earlier view binding before inflateAd registers the inflated view.
        manager.fbNativeAd.unregisterView();
        manager.inflateAd(manager.fbNativeAd, manager.fbInflatedView);

        // Reached only when inflateAd left the badge null; this badge becomes the first child.
        if (manager.adChoicesView == null) {
            if (manager.context != null && manager.context instanceof Activity
                    && !((Activity) manager.context).isFinishing()) {
                manager.adChoicesView = new AdChoicesView(manager.context, manager.fbNativeAd);
                manager.fbInflatedView.addView(manager.adChoicesView, 0);
            }
        }

        if (manager.callback != null) {
            manager.callback.onFbLoaded();
        }

        if (manager.fbContainer != null
                && manager.fbContainer.getVisibility() == View.VISIBLE
                && manager.admobContainer != null) {
            manager.admobContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Ad ad,
                              AdError adError) {
        // E.g. with [facebook, admob], an error at 0 sets fbFailed and loads admob at 1, and the
        // error code is reported after that.
        if (manager.currentIndex == manager.fbIndex && !manager.fbFailed) {
            manager.fbFailed = true;
            manager.currentIndex ++;
            manager.loadAdAt(manager.currentIndex);
            if (manager.callback != null) {
                manager.callback.onFbFailed(adError.getErrorCode());
            }
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        if (manager.callback != null) {
            manager.callback.onFbClicked();
        }
    }
}
