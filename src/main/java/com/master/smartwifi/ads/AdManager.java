package com.master.smartwifi.ads;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WifiInfo2;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WifiConfigDao;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.network.bean.WifiSettingResponse;
import com.master.smartwifi.util.CoordinateConverter;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.HttpUtil;
import com.master.smartwifi.util.SignUtils;
import com.master.smartwifi.view.AutoKeyToastView;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the record of each Wi-Fi network the phone checks (WIFI_CONFIG: security result, speed,
 * place), uploads the records that changed, and fetches the server's daily key setting. Not an
 * ad class, whatever its name.
 */
public final class AdManager {
    private static AdManager instance;
    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** A new session each call, so no row remembered from an earlier call is written back. */
    private WifiConfigDao dao() {
        DaoSession session = DaoManager.createDaoSession(context, true);
        return session == null ? null : session.getWifiConfigDao();
    }

    /**
     * The record of the network connected now, with its name, security and place brought up to
     * date and marked for upload; null off Wi-Fi.
     */
    private WifiInfo2 currentRecord(WifiConfigDao dao) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (dao == null || info == null || info.getBSSID() == null) {
            return null;
        }
        WifiInfo2 record = dao.load(info.getBSSID());
        if (record == null) {
            record = new WifiInfo2();
            record.setRssid(info.getBSSID());
            record.setSecurityLevel(2);
        }
        if (info.getSSID() != null) {
            record.setSsid(info.getSSID().replace("\"", ""));
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (info.getBSSID().equals(result.BSSID) && result.capabilities != null) {
                    record.setSecurityLevel(AutoKeyToastView.fillWifiInfoBean(result).getEncryptionMode() - 1);
                }
            }
        }
        try {
            String[] latLng = CoordinateConverter.getLatLng(context, false);
            record.setLatitude(Double.valueOf(latLng[0]));
            record.setLongitude(Double.valueOf(latLng[1]));
        } catch (Exception ignored) {
        }
        record.setUploadFlag(1);
        return record;
    }

    /**
     * Stores the security check's result for the connected network: the failing step 1-4, or 5
     * when all passed.
     */
    public void updateSafe(int step) {
        WifiConfigDao dao = dao();
        WifiInfo2 record = currentRecord(dao);
        if (record != null) {
            record.setSafeTestResult(step);
            record.setSafeTestTime(System.currentTimeMillis());
            dao.insertOrReplace(record);
        }
    }

    /**
     * Stores a speed test's result (bytes per second) for the connected network.
     */
    public void updateSpeed(long speed) {
        WifiConfigDao dao = dao();
        WifiInfo2 record = currentRecord(dao);
        if (record != null) {
            record.setHistorySpeed(speed);
            record.setHistorySpeedTime(System.currentTimeMillis());
            dao.insertOrReplace(record);
        }
    }

    /**
     * Uploads the records marked for upload and clears their mark once the server has them. A
     * password goes out encrypted, prefixed with its three-digit length.
     */
    public void uploadNeedUpWifiInfo(Context context) {
        WifiConfigDao dao = dao();
        if (dao == null) {
            return;
        }
        try {
            List<WifiInfo2> records = dao.queryBuilder().where(WifiConfigDao.Properties.uploadFlag.eq(1)).list();
            if (records.isEmpty()) {
                return;
            }
            JSONArray wifis = new JSONArray();
            for (WifiInfo2 record : records) {
                JSONObject wifi = new JSONObject();
                record.loadUploadParam(wifi);
                if (!TextUtils.isEmpty(record.getPassword())) {
                    wifi.put("password", SignUtils.edEncode(
                            String.format(Locale.US, "%03d", record.getPassword().length()) + record.getPassword(), true));
                }
                wifi.put("lati", record.getLatitude());
                wifi.put("longi", record.getLongitude());
                wifi.put("speed", record.getHistorySpeed());
                wifi.put("safe", record.getSafeTestResult());
                wifis.put(wifi);
            }
            JSONObject data = new JSONObject();
            data.put("wifis", wifis);
            BaseResponseBean<Object> bean = HttpUtil.request(context, ServiceFactory.getStandardUrlService(),
                    "upload_wifi_info", data, new TypeToken<BaseResponseBean<Object>>() {
                    }.getType());
            if (bean != null && bean.isSuccess()) {
                for (WifiInfo2 record : records) {
                    record.setUploadFlag(0);
                }
                dao.updateInTx(records);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the key setting (how nearby keys are looked up, which discovery mode shows) in the
     * background and stores it with today's date.
     */
    public static void requestKeySetting(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponseBean<WifiSettingResponse> bean = HttpUtil.request(context,
                        ServiceFactory.getStandardUrlService(), "wifi_setting", new JSONObject(),
                        new TypeToken<BaseResponseBean<WifiSettingResponse>>() {
                        }.getType());
                if (bean != null && bean.isSuccess() && bean.getData() != null) {
                    AppSettings settings = AppSettings.getInstance(context);
                    settings.setWifiQueryWay(bean.getData().getQuery_way());
                    settings.setDiscoveryAdType(bean.getData().getDiscovery_ad_type());
                    settings.setServerWifiEnableDay(FormatUtils.getTodayDayInYear());
                }
            }
        }).start();
    }

    /**
     * Nothing to let go of: each call opens and drops its own session.
     */
    public void onDestroy() {
    }
}
