/*
 * Fetches this device's account token from the server and stores it in AppSettings. A process-wide
 * singleton does the work and holds only the application context.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Client of the Wi-Fi sharing account: gets this device's account token from the server and
 * keeps it in AppSettings.
 */
public final class SwiftWifiClient {
    private static SwiftWifiClient instance;
    private final Context context;

    private SwiftWifiClient(Context context) {
        // Only the application context is kept, so the singleton holds no activity or service.
        this.context = context.getApplicationContext();
    }

    public static synchronized SwiftWifiClient getInstance(Context context) {
        if (instance == null) {
            instance = new SwiftWifiClient(context);
        }
        return instance;
    }

    /**
     * Blocks for the server's answer; the stored token stays as it was when none comes.
     */
    public void getUserAccount() {
        // The request body is an empty JSON object, and the answer's data is read as a map of
        // strings.
        BaseResponseBean<Map<String, String>> bean = HttpUtil.request(context, ServiceFactory.getStandardUrlService(),
                "user_account", new JSONObject(), new TypeToken<BaseResponseBean<Map<String, String>>>() {
                }.getType());
        // A missing or empty token is treated like no answer, so a stored token is never replaced
        // by an empty one.
        if (bean != null && bean.isSuccess() && bean.getData() != null && !TextUtils.isEmpty(bean.getData().get("token"))) {
            AppSettings.getInstance(context).setSwiftToken(bean.getData().get("token"));
        }
    }
}
