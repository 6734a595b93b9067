/*
 * Resets CaptivePortalActivity's progress bar whenever the WebView is about to follow a link. The
 * decision is then left to the default WebViewClient, which returns false so the WebView loads the
 * URL itself.
 */
package com.master.smartwifi.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CaptivePortalWebViewClient extends WebViewClient {
    final CaptivePortalActivity activity;

    CaptivePortalWebViewClient(CaptivePortalActivity captivePortalActivity) {
        this.activity = captivePortalActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.activity.progressBar.setProgress(0);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
