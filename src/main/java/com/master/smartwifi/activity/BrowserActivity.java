/*
 * Opens a URL passed in the intent in an in-app WebView, with a progress bar and custom web and
 * chrome clients that get this activity. The system back key walks the WebView history before
 * leaving. The action bar's back button closes the screen at once.
 */
package com.master.smartwifi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.master.smartwifi.R;
import com.master.smartwifi.view.ActionBar;

public class BrowserActivity extends BaseActivity {
    ProgressBar progressBar;
    private WebView webView = null;
    boolean goingBack = false;
    String url = "";
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // The flag is set just before going back in history and is left for the clients to
            // read.
            goingBack = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_PROGRESS); // progress bar
        setContentView(R.layout.activity_browser);
        this.webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        final BrowserWebViewClient webViewClient = new BrowserWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        try {
            this.webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setTitleSingleLine();
        // This local shadows the field. Without the "fromAboutUsURL" extra it stays empty, and
        // that empty string is loaded.
        String url = "";
        if (getIntent().hasExtra("fromAboutUsURL")) {
            url = getIntent().getStringExtra("fromAboutUsURL");
            actionBar.setTitle(getIntent().getStringExtra("fromAboutUsTitle"));
        }
        this.url = url;


        webView.loadUrl(url);


        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }
}
