/*
 * Uploads statistics to the portal through HttpUtil.request and keeps a per-key count of shown
 * notifications in its own preferences file. The daily main and base reports store today's GMT+8
 * day of year in AppSettings only after the server answers with success. Notification counts are
 * incremented under the class lock, sent as one map, then lowered by exactly the amounts sent, so
 * showings counted during the upload are kept for the next one.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.network.PortalApi;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the daily use statistics and the notification statistics. Every upload blocks, so it
 * runs off the main thread; shown notifications are only counted, and sent with the daily
 * upload.
 */
public final class DataUploader {
    /**
     * Preferences file whose keys are notification kinds and whose int values are unsent showings.
     */
    private static final String SHOWN_COUNTS = "notification_statistics";

    /**
     * True only when an answer arrived and reports success; request gives null on any failure
     * along the way.
     */
    private static boolean send(Context context, PortalApi api, String action, JSONObject data) {
        BaseResponseBean<Object> bean = HttpUtil.request(context, api, action, data,
                new TypeToken<BaseResponseBean<Object>>() {
                }.getType());
        return bean != null && bean.isSuccess();
    }

    /**
     * The service's daily report that the app is in use.
     */
    public static void sendMainData(Context context) {
        // An empty object, so only the common fields that request adds are sent.
        if (send(context, ServiceFactory.getStandardUrlService(), "statistic_main", new JSONObject())) {
            AppSettings.getInstance(context).setStatisticUsedDay(FormatUtils.getTodayDayInYearGMT8());
        }
    }

    /**
     * The daily report of the device's base data.
     */
    public static void sendBaseData(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Index 0 is sent as latitude and index 1 as longitude.
            String[] latLng = CoordinateConverter.getLatLng(context, false);
            JSONObject data = new JSONObject();
            data.put("model", DeviceInfo.getDeviceModel());
            data.put("os", DeviceInfo.getOSVersion());
            data.put("imei", DeviceInfo.getIMEI(context));
            data.put("sr", metrics.widthPixels + "x" + metrics.heightPixels);
            data.put("lati", latLng[0]);
            data.put("longi", latLng[1]);
            if (send(context, ServiceFactory.getStandardUrlService(), "statistic_base", data)) {
                AppSettings.getInstance(context).setStatisticUsedDayBase(FormatUtils.getTodayDayInYearGMT8());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one showing of the notification of the given kind.
     */
    public static synchronized void postShowNotifyCation(Context context, String key) {
        SharedPreferences counts = context.getSharedPreferences(SHOWN_COUNTS, Context.MODE_PRIVATE);
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }

    /**
     * Sends the counted showings and takes what was sent off the counts.
     */
    public static void uploadNotifyCation(Context context) {
        try {
            SharedPreferences counts = context.getSharedPreferences(SHOWN_COUNTS, Context.MODE_PRIVATE);
            // A snapshot: counts added after this point are not in it and are not sent.
            Map<String, ?> sent = counts.getAll();
            if (sent.isEmpty()) {
                return;
            }
            JSONObject data = new JSONObject();
            data.put("counts", new JSONObject(sent));
            if (send(context, ServiceFactory.getNotifiStatisticUrlService(), "notification_show", data)) {
                synchronized (DataUploader.class) {
                    SharedPreferences.Editor editor = counts.edit();
                    for (Map.Entry<String, ?> entry : sent.entrySet()) {
                        // Subtracts what was sent from the current value, e.g. 3 sent while 2 more
                        // were counted leaves 2; a value no greater than what was sent removes the
                        // key.
                        int left = counts.getInt(entry.getKey(), 0) - (Integer) entry.getValue();
                        if (left > 0) {
                            editor.putInt(entry.getKey(), left);
                        } else {
                            editor.remove(entry.getKey());
                        }
                    }
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a tap on a notification of the given type.
     */
    public static void statisticsNotificationClick(String type, Context context) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            // The result is ignored, so a failed click report is not retried.
            send(context, ServiceFactory.getNotifiStatisticUrlService(), "notification_click", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
