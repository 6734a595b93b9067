package com.master.smartwifi.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemUtils;

/**
 * Mirrors BaseActivity without the activity registry, so finishAll and the intent lookups never
 * see these screens.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    private static volatile int activeCount = 0;
    protected ApplicationEx app;
    private boolean dayStatSent = false;

    public abstract int getCurrentIndex();

    public void hideSystemUiBarFromView(View view) {
        try {
            int systemUiVis = view.getWindowVisibility();
            // only apply the fullscreen flags when bit 0x1000 is not already set
            if ((systemUiVis | 4096) != systemUiVis) {
                // 3841 is 0xF01. Flags are added by SDK level, and any exception is swallowed.
                int newSystemUiVis = systemUiVis | 3841;
                if (Build.VERSION.SDK_INT >= 14) {
                    newSystemUiVis |= 2;
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    newSystemUiVis |= 4;
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    newSystemUiVis |= 4096;
                }
                view.setSystemUiVisibility(newSystemUiVis);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.switchResourcesScale(getResources());
        LanguageManager.getInstance(this).refreshLanguage();
        FacebookSdk.sdkInitialize(getApplicationContext());
        this.app = (ApplicationEx) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {
        }
        FlurryAgent.onPageView();
        // send the daily base statistics at most once per activity instance
        if (AppSettings.getInstance(this).getStatisticUsedDayBase() != FormatUtils.getTodayDayInYearGMT8() && !this.dayStatSent) {
            this.dayStatSent = true;
            new Thread(new SendFragmentBaseDataRunnable(this)).start();
        }
    }

    @Override
    protected void onStart() {
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    public void setNotifiCount(int count) {
    }
}
