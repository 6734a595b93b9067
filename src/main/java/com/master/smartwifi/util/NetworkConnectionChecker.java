/*
 * Background thread that checks whether the internet can be reached without a login page and
 * reports through LoginCallback. run calls onStartCheckConnection, makes one blocking HTTP
 * request, then passes the result code and the caller's requestCode to needLogin.
 */
package com.master.smartwifi.util;

import android.content.Context;

import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.network.ServerUrl;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * 检测网络连接状态
 */
@SuppressWarnings("WeakerAccess")
public final class NetworkConnectionChecker extends Thread {
    LoginCallback callback;
    String country;
    int requestCode = -1;

    public NetworkConnectionChecker(Context context, LoginCallback callback, int requestCode) {
        this.callback = callback;
        country = AppSettings.getInstance(context).getCurrentCountry();
        this.requestCode = requestCode;
    }

    /**
     * Returns 1 when the probe yields 204 (or an empty 200), 0 for any other status, and -1 when
     * the request throws, including after a 10 s timeout.
     */
    private int probeConnection() {
        String probeUrl = "http://clients3.google.com/generate_204";
        // The country stored by AppSettings selects a different probe host for 中国.
        if ("中国".equals(this.country)) {
            probeUrl = "http://www.google.cn";
        }
        HttpURLConnection connection = null;
        boolean reachable = false;
        int result = 0;
        try {
            URL url = new URL(ServerUrl.of(probeUrl));
            connection = (HttpURLConnection) url.openConnection();
            // Not following redirects keeps a 3xx reply from being counted as success.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.getInputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200 && connection.getContentLength() == 0) {
                responseCode = 204;
            }

            if (responseCode == 204) {
                reachable = true;
            }

            result = reachable ? 1 : 0;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onStartCheckConnection();
            int result = this.probeConnection();
            // Re-read because setNeedLoginCallBack may replace the callback while the probe
            // blocks.
            if (this.callback != null) {
                this.callback.needLogin(result, requestCode);
            }
        }

    }

    @SuppressWarnings("unused")
    public final void setNeedLoginCallBack(LoginCallback callback) {
        this.callback = callback;
    }
}
