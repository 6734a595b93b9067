/*
 * Drives CaptivePortalActivity's progress bar from the WebView's load progress. The bar follows
 * each reported value and is cleared back to 0 once loading reaches 100.
 */
package com.master.smartwifi.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CaptivePortalChromeClient extends WebChromeClient {
    final CaptivePortalActivity activity;

    CaptivePortalChromeClient(CaptivePortalActivity captivePortalActivity) {
        this.activity = captivePortalActivity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            this.activity.progressBar.setProgress(0);
        }
        super.onProgressChanged(view, newProgress);
    }
}
