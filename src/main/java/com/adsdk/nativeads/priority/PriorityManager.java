package com.adsdk.nativeads.priority;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that loads, per name, a list of ad type strings from a four-hour
 * preference cache or from the server, and reports the result through the handler.
 */
public class PriorityManager {
    Context context;
    private static PriorityManager instance = null;
    int clientId;
    String channel = "googleplay";
    String androidId = "";
    int versionCode;
    String packageName = "";
    private Map<String, List<String>> priorityMap;
    private List<String> priorityNames;
    long firstLaunch;

    PriorityHandler handler;

    /**
     * Stored under "ch". The fetch thread reads it before each request, so it overrides the
     * manifest channel from the next fetch on.
     */
    public void setChannel(String channel) {
        context.getSharedPreferences("ADPRIORITY", Context.MODE_PRIVATE).edit()
                .putString("ch", channel).commit();
    }

    /**
     * Told of each load's result, on the main thread.
     */
    public void setPriorityListener(PriorityListener listener) {
        handler.setListener(listener);
    }

    /**
     * Sent unchanged as "first_launch". It is 0 if this is never called.
     */
    public void setFirstLaunch(long fl) {
        context.getSharedPreferences("ADPRIORITY", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", fl).commit();
    }

    /**
     * If reading package info or meta-data throws, the fields not yet assigned keep their
     * defaults. For example, versionCode is set before clientId and channel, so it survives a
     * later failure.
     */
    private PriorityManager(Context context) {
        this.context = context;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            clientId = ai.metaData.getInt("LionMobiClientID");
            channel = ai.metaData.getString("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Concurrent collections, because the fetch thread replaces map entries while callers read
        // them.
        priorityNames = new CopyOnWriteArrayList<>();
        priorityMap = new ConcurrentHashMap<>();
        handler = new PriorityHandler();
    }

    /**
     * Expects a JSON object mapping each name to an array of strings, skipping empty entries. For
     * example, {"DEFAULT":["a","","b"]} gives DEFAULT -> [a, b]. Empty input or unparsable JSON
     * leaves the current map untouched. The map is cleared only after the object has parsed.
     */
    final void parsePriorityData(String priorityData) {
        if (TextUtils.isEmpty(priorityData))
            return;
        try {
            JSONObject priorityObject = new JSONObject(priorityData);
            Iterator<String> keys = priorityObject.keys();
            priorityMap.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray priorityArray = priorityObject.getJSONArray(key);
                List<String> priorityList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < priorityArray.length(); i++) {
                    String type = priorityArray.getString(i);
                    if (!TextUtils.isEmpty(type))
                        priorityList.add(type);
                }
                priorityMap.put(key, priorityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean fetching = false;

    /**
     * The context from the first call is kept for the process lifetime. Contexts passed later are
     * ignored.
     */
    public static PriorityManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PriorityManager.class) {
                if (instance == null) {
                    instance = new PriorityManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reuses cached data for 1000*60*240 = 14,400,000 ms (four hours) after the last successful
     * fetch. Otherwise it fetches on a new thread. Results arrive only through handler messages.
     */
    @SuppressWarnings("deprecation")
    public void getAdPriorityData() {
        if (context == null) {
            handler.obtainMessage(PriorityHandler.TYPE_ON_ERROR,
                    PriorityHandler.ARG_CONTEXT_NULL, 0).sendToTarget();
            return;
        }
        long cur = new Date().getTime();
        long diff = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences("ADPRIORITY",
                    Context.MODE_PRIVATE);

            // A stored time of 0 means no fetch has ever succeeded, so the cache is not used.
            priorityTime = sp.getLong("Priority_Data_Time", 0);
            diff = cur - priorityTime;
            // cached data is reused for four hours
            if (diff < 1000 * 60 * 240 && priorityTime > 0) {
                String data = sp.getString("Priority_Data", "");
                if (!TextUtils.isEmpty(data)) {
                    parsePriorityData(data);
                    handler.obtainMessage(PriorityHandler.TYPE_SUCCESS)
                            .sendToTarget();

                    return;
                }
            }
        } catch (Exception e) {
        }

        // Any exception while reading the cache falls through to a network fetch.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // While a request is running, a new one returns here without posting any message.
                if (fetching) {
                    return;
                }
                fetching = true;
                HttpURLConnection con = null;
                try {
                    SharedPreferences sp = context.getSharedPreferences(
                            "ADPRIORITY", Context.MODE_PRIVATE);

                    // the very first request is delayed
                    if (sp.getBoolean("first_check_channel", true)) {
                        // The very first fetch waits 10 s. The flag is cleared before the request
                        // is sent, so the delay happens once even if that request fails.
                        Thread.sleep(10000);
                    }
                    sp.edit().putBoolean("first_check_channel", false).commit();
                    channel = sp.getString("ch", channel);

                    firstLaunch = sp.getLong("first_launch", 0);

                    con = (HttpURLConnection) new URL(com.master.smartwifi.network.ServerUrl.of(
                            "https://www.ad-server.example/app-load/ad_manager/api.php"))
                            .openConnection();
                    // A connect or read timeout throws and is reported as ARG_PROTOCOL_EXCEPTION.
                    con.setConnectTimeout(5000);
                    con.setUseCaches(false);
                    con.setReadTimeout(5000);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    con.connect();

                    // The request body is one form field, "data", holding the URL-encoded JSON.
                    JSONObject object = new JSONObject();
                    object.put("action", "native_ads_priority");
                    object.put("android_id", androidId);
                    object.put("pkg_name", packageName);
                    object.put("client_id", clientId);
                    object.put("api_level", Build.VERSION.SDK_INT);
                    object.put("ver", versionCode);
                    object.put("first_launch", firstLaunch);
                    object.put("ch", channel);
                    String data = "data="
                            + URLEncoder.encode(object.toString(), "UTF-8");

                    OutputStream os = con.getOutputStream();
                    // URL-encoded output is ASCII, so the default charset does not change the
                    // bytes.
                    os.write(data.getBytes());
                    os.flush();
                    os.close();
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len = is.read(buffer, 0, 1024);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while (len != -1) {
                            baos.write(buffer, 0, len);
                            len = is.read(buffer, 0, 1024);
                        }
                        String json = new String(baos.toByteArray(), "UTF-8");
                        baos.close();
                        JSONObject inData = new JSONObject(json);
                        // Only code 0 counts as success. Any other code, or a missing one (-1),
                        // sends no message.
                        int code = inData.optInt("code", -1);
                        if (code == 0) {
                            final String priorityData = inData.optString(
                                    "data", "");
                            if (context != null) {
                                String old = context.getSharedPreferences(
                                        "ADPRIORITY", Context.MODE_PRIVATE)
                                        .getString("Priority_Data", "");

                                String newly = priorityData;

                                // The data is reparsed and stored only when it differs from the
                                // cached copy. The timestamp below is refreshed either way,
                                // restarting the four-hour window.
                                if (!old.equals(newly)) {
                                    parsePriorityData(priorityData);

                                    sp = context.getSharedPreferences(
                                            "ADPRIORITY", Context.MODE_PRIVATE);
                                    sp.edit()
                                            .putString("Priority_Data",
                                                    priorityData).commit();

                                }
                                sp = context.getSharedPreferences("ADPRIORITY",
                                        Context.MODE_PRIVATE);
                                sp.edit()
                                        .putLong("Priority_Data_Time",
                                                new Date().getTime()).commit();
                            }
                            handler.obtainMessage(PriorityHandler.TYPE_SUCCESS)
                                    .sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(PriorityHandler.TYPE_ON_ERROR,
                                PriorityHandler.ARG_SERVER_ERROR, 0)
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(PriorityHandler.TYPE_ON_ERROR,
                            PriorityHandler.ARG_PROTOCOL_EXCEPTION, 0)
                            .sendToTarget();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                    // Cleared even after a failure, so the next call can fetch again.
                    fetching = false;
                }
            }
        }).start();
    }

    private long priorityTime;

    /**
     * Starts a load and then reads the map immediately, so the result reflects data loaded so far.
     * An unknown name falls back to "DEFAULT", and null is returned if neither exists. The
     * returned list is the map's own list.
     */
    public List<String> getPriorityList(String name) {
        getAdPriorityData();
        List<String> nameList = priorityMap.get(name);
        if (nameList == null) {
            nameList = priorityMap.get("DEFAULT");
        }
        return nameList;
    }
}
