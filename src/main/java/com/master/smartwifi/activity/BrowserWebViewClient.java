/*
 * Handles every link navigation in BrowserActivity's WebView itself. While the activity's
 * goingBack flag is set, the activity finishes. Otherwise mailto links become an ACTION_SEND email
 * intent and all other links load in the same WebView.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.activity.goingBack && url != null && url.startsWith("")) {
            this.activity.finish();
        } else {
            this.activity.goingBack = false;
            this.activity.progressBar.setProgress(0);
            if (url.startsWith("mailto:")) {
                // MailTo splits the link into recipient, subject, cc and body, which fill the
                // standard email extras. The page is then reloaded.
                MailTo mailTo = MailTo.parse(url);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                this.activity.startActivity(emailIntent);
                view.reload();
            } else {
                view.loadUrl(url);
            }
        }
        // Returning true in every branch stops the WebView from loading the URL by itself, so
        // pages load only through the loadUrl call above.
        return true;
    }
}
