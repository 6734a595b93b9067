/*
 * Wraps each server action in one synchronous HttpUtil.request against the standard URL service,
 * named by an action string with a JSON payload. The BaseResponseBean reply is unwrapped into a
 * plain value. A missing, failed or incomplete reply gives an empty result instead of an
 * exception, so callers only test for emptiness. One process-wide instance keeps the application
 * context for these requests.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.beans.WifiSpot;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.ApBean;
import com.master.smartwifi.network.bean.AvailableListResponse;
import com.master.smartwifi.network.bean.AvailablePasswordResponse;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.util.CipherUtils;
import com.master.smartwifi.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the Wi-Fi sharing server: the device id, the nearby networks whose key the server
 * holds, and the shared access points around a point for the map. Every call blocks, so it runs
 * off the main thread.
 */
public final class WifiDataService {
    /**
     * Created lazily under the class lock in getInstance. After that the context passed by any
     * later caller is ignored.
     */
    private static WifiDataService instance;
    private final Context context;

    private WifiDataService(Context context) {
        // The application context is stored, so the singleton does not pin the Activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized WifiDataService getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDataService(context);
        }
        return instance;
    }

    /**
     * The id the server gives this device; "" when it can't be had.
     */
    public String getDhid() {
        BaseResponseBean<Map<String, String>> bean = HttpUtil.request(context, ServiceFactory.getStandardUrlService(),
                "get_dhid", new JSONObject(), new TypeToken<BaseResponseBean<Map<String, String>>>() {
                }.getType());
        // Each link is tested in order, so a null reply, a failure flag, a missing data map and a
        // missing dhid entry all give the same result.
        if (bean == null || !bean.isSuccess() || bean.getData() == null || bean.getData().get("dhid") == null) {
            return "";
        }
        return bean.getData().get("dhid");
    }

    /**
     * The scanned networks whose key the server holds, as BSSID to SSID; empty when none or on
     * failure.
     */
    public HashMap<String, String> getNearByWifiFromWifiMaster(List<WifiInfo2> scanList) {
        HashMap<String, String> found = new HashMap<>();
        try {
            JSONArray aps = new JSONArray();
            // All scanned networks go into a single request; an empty scan list still sends an
            // empty aps array.
            for (WifiInfo2 wifi : scanList) {
                aps.put(wifi.getAvailableParams());
            }
            JSONObject data = new JSONObject();
            data.put("aps", aps);
            BaseResponseBean<AvailableListResponse> bean = HttpUtil.request(context, ServiceFactory.getStandardUrlService(),
                    "query_available_aps", data, new TypeToken<BaseResponseBean<AvailableListResponse>>() {
                    }.getType());
            if (bean != null && bean.isSuccess() && bean.getData() != null && bean.getData().getAps() != null) {
                for (ApBean ap : bean.getData().getAps()) {
                    // If a BSSID appears twice in the reply, the SSID seen last wins.
                    found.put(ap.getBssid(), ap.getSsid());
                }
            }
        } catch (Exception e) {
            // A JSON or request error is caught and logged. The caller still gets the map as
            // filled so far, which is normally empty.
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Asks for the key of each scanned network, as BSSID to password; stops at the first request
     * that gets no answer.
     */
    public HashMap<String, String> getNearByWifiFromWifiKey(List<WifiInfo2> scanList) {
        HashMap<String, String> found = new HashMap<>();
        try {
            // One request per network, in scan order, so a scan of n networks costs up to n round
            // trips.
            for (WifiInfo2 wifi : scanList) {
                BaseResponseBean<AvailablePasswordResponse> bean = HttpUtil.request(context,
                        ServiceFactory.getStandardUrlService(), "query_ap_password", wifi.getAvailableParams(),
                        new TypeToken<BaseResponseBean<AvailablePasswordResponse>>() {
                        }.getType());
                // A null reply ends the loop and keeps the keys already found. A reply that only
                // reports failure moves on to the next network.
                if (bean == null) {
                    break;
                }
                if (bean.isSuccess() && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getKey())) {
                    // The key arrives encrypted. An empty decrypt result is dropped, so only
                    // usable passwords enter the map.
                    String password = CipherUtils.decrypt(bean.getData().getKey(), true);
                    if (!TextUtils.isEmpty(password)) {
                        found.put(wifi.getBssid(), password);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * The shared access points around the point, nearest first; empty when none or on failure.
     */
    public ArrayList<WifiSpot> getNearByMapApList(Context context, double lat, double lng) {
        try {
            JSONObject data = new JSONObject();
            data.put("lat", lat);
            data.put("lng", lng);
            // The context parameter is passed to the request, not the stored application context.
            // A null data list counts as failure and gives a new empty list.
            BaseResponseBean<ArrayList<WifiSpot>> bean = HttpUtil.request(context, ServiceFactory.getStandardUrlService(),
                    "query_map_aps", data, new TypeToken<BaseResponseBean<ArrayList<WifiSpot>>>() {
                    }.getType());
            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                return bean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
