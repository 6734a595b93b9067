/*
 * Base class for fragment-hosting activities. It repeats BaseActivity's setup but has no
 * live-activity list, no MainService start and no notification handling. On create it applies the
 * resource scale and language. On resume it reports to Facebook and Flurry and, once per instance,
 * sends the daily base statistics on a background thread. Subclasses supply getCurrentIndex, may
 * override setNotifiCount, and can call hideSystemUiBarFromView to go fullscreen.
 */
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

public abstract class BaseFragmentActivity extends FragmentActivity {
    private static volatile int activeCount = 0;
    protected ApplicationEx app;
    private boolean dayStatSent = false;

    public abstract int getCurrentIndex();

    /**
     * Combines the base fullscreen and layout flags with the bits read from the view, then applies
     * them with setSystemUiVisibility.
     */
    public void hideSystemUiBarFromView(View view) {
        try {
            int systemUiVis = view.getWindowVisibility();
            // only apply the fullscreen flags when IMMERSIVE_STICKY is not already set
            if ((systemUiVis | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != systemUiVis) {
                // Flags are added by SDK level, and any exception is swallowed.
                int newSystemUiVis = systemUiVis | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                // On API 19 all three version-gated flags are added, giving HIDE_NAVIGATION,
                // FULLSCREEN and IMMERSIVE_STICKY. On API 16 the result has the first two but not
                // IMMERSIVE_STICKY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    newSystemUiVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    newSystemUiVis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    newSystemUiVis |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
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
        // The cast requires the application class to be ApplicationEx; otherwise onCreate throws
        // ClassCastException.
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
            // SendFragmentBaseDataRunnable passes this activity to DataUploader.sendBaseData off
            // the main thread.
            new Thread(new SendFragmentBaseDataRunnable(this)).start();
        }
    }

    @Override
    protected void onStart() {
        // The Flurry session is opened here and closed in onStop, so it spans the period when the
        // activity is started.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void setNotifiCount(int count) {
    }
}
