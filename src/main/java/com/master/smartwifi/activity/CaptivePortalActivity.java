/*
 * Shows a WebView that loads a fixed probe address so a captive-portal login page can appear,
 * without caching. While the screen is alive it subscribes to network-state events: registerEvent
 * in onCreate, unregisterEvent in onDestroy. It shows a toast whenever the reported network is not
 * fully connected. Back steps through page history before leaving.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.event.message.EventNetworkStateChanged;
import com.master.smartwifi.network.ServerUrl;
import com.master.smartwifi.view.ActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptivePortalActivity extends BaseActivity {
    private WebView webView = null;

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads the current page instead of building a new one.
		webView.reload();
		super.onNewIntent(intent);
	}

	ProgressBar progressBar;

    @Override
    public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_captive_portal);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        CaptivePortalWebViewClient webViewClient = new CaptivePortalWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CaptivePortalChromeClient(this));
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        // No cache, so each load hits the network and a portal's redirect is not hidden by a
        // stored response.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.action_bar_title_weblogin);
        String country = AppSettings.getInstance(this).getCurrentCountry();
        String url = "";
        // The stored country value picks one of the two probe addresses.
        if("中国".equals(country)){
        	url = "http://www.google.cn";
        }else{
        	url = "http://clients3.google.com/generate_204";
        }
		webView.loadUrl(ServerUrl.of(url));
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registration here is paired with unregisterEvent in onDestroy, so events stop once the
        // activity is destroyed.
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }
    
    /**
     * Delivered on the main thread, so the toast can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNetworkStateChanged event) {
		if (event != null && event.intent != null) {
			NetworkInfo info = event.intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Any detailed state other than CONNECTED, including connecting states, triggers the
			// hint.
			if (info.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
				Toast.makeText(this, R.string.wifi_disconnected_hint,
						Toast.LENGTH_SHORT).show();
			}
		}
    }
    
}
