/*
 * Drives BrowserActivity's progress bar from the WebView's load progress. The bar follows each
 * reported value and drops back to 0 once loading reaches 100.
 */
package com.master.smartwifi.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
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
