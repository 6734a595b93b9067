/*
 * Signs and sends portal requests: request fills data with the action and common app and device
 * fields, posts its JSON text with a salted MD5 as a form map, blocks on the call and parses the
 * body with Gson. Any failure, from unreadable fields to network or parse errors, comes back as
 * null.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.location.Md5Utils;
import com.master.smartwifi.network.PortalApi;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Builds, signs and reads the requests of the portal API: a form POST of "data", a JSON object
 * that names its action, and "v", the MD5 of that JSON plus the salt.
 */
public final class HttpUtil {
    /**
     * Appended to the JSON text before hashing, so any change to it changes every v sent.
     */
    static final String SIGN_SALT = "_YOUR_SIGN_SALT";

    /**
     * Puts the action and the fields that every request carries into data; false when they can't
     * be read.
     */
    public static boolean makeBasicParam4Json(Context context, JSONObject data, String action) {
        try {
            data.put("action", action);
            data.put("pkg", context.getPackageName());
            data.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            // JSONObject.put drops the key when the value is null, so a device without an
            // ANDROID_ID sends no android_id.
            data.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("lang", Locale.getDefault().getLanguage());
            AppSettings settings = AppSettings.getInstance(context);
            data.put("ch", settings.getChannel());
            data.put("dhid", settings.getDhid());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the body as JSON of the given type and closes it; null for no body or unreadable JSON.
     */
    public static <T> T parseResponse(ResponseBody body, Type type) {
        if (body == null) {
            return null;
        }
        try {
            // The whole body is read into a string; an empty body makes Gson return null.
            return new Gson().fromJson(body.string(), type);
        } catch (Exception e) {
            return null;
        } finally {
            body.close();
        }
    }

    /**
     * Adds the common fields to data, sends it signed and blocks for the answer; null when the
     * fields can't be read, the server can't be reached or its answer can't be read.
     */
    public static <T> T request(Context context, PortalApi api, String action, JSONObject data, Type type) {
        // data is filled in place, so the caller's object carries the common fields afterwards.
        if (context == null || !makeBasicParam4Json(context, data, action)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", data.toString());
        // v covers the exact text sent as data, so both have to come from the same unchanged
        // object.
        map.put("v", Md5Utils.MD5Encode(data.toString() + SIGN_SALT));
        try {
            // execute blocks the calling thread, so this must not run on the main thread.
            return parseResponse(api.getStandardCall(map).execute().body(), type);
        } catch (Exception e) {
            return null;
        }
    }
}
