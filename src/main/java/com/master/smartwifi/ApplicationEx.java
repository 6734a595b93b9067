package com.master.smartwifi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.adsdk.nativeads.priority.PriorityManager;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.LookupTables;
import com.master.smartwifi.util.RatePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationEx extends Application {
    private static ApplicationEx instance;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LanguageManager.init(this);
        AppSettings settings = AppSettings.getInstance(this);
        if (settings.getFirstLaunchTime() == 0) {
            long now = System.currentTimeMillis();
            settings.setFirstLaunchTime(now);
            PriorityManager.getInstance(this).setFirstLaunch(now);
            RatePreferences.setInstallDate(this);
        }
    }

    /**
     * The domains for the DNS test, as last sent by the server.
     */
    public List<String> getListDomain() {
        return new ArrayList<String>(AppSettings.getInstance(this).getCheckDomainUrls());
    }

    /**
     * The speed test download for the index-th attempt, going round the server's list, or the
     * built-in list while the server has sent none.
     */
    public String getTestHttpUrl(int index) {
        List<String> urls = getServerSpeedTestUrls();
        if (urls.isEmpty()) {
            urls = LookupTables.speedTestUrls;
        }
        return urls.get(index % urls.size());
    }

    /**
     * The country of the server getTestHttpUrl gives for the same index; "" for the built-in list.
     */
    public String getCountry(int index) {
        List<String> urls = getServerSpeedTestUrls();
        if (urls.isEmpty()) {
            return "";
        }
        String[] countries = AppSettings.getInstance(this).getCountry().split(",");
        int i = index % urls.size();
        return i < countries.length ? countries[i] : "";
    }

    private List<String> getServerSpeedTestUrls() {
        String[] urls = AppSettings.getInstance(this).getSpeedTestUrl().split(",");
        if (urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return new ArrayList<String>();
        }
        return Arrays.asList(urls);
    }

    /**
     * Opens the system page of an installed app, where the user can stop it. An activity gets the
     * result under requestCode.
     */
    public static void showInstalledAppDetails(Context context, String packageName, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
