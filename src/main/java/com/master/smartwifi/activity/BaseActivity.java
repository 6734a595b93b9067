/*
 * Base class for the app's plain activities. It keeps a static list of live instances, starts
 * MainService and refreshes scale and language on create, and reports lifecycle and notification
 * clicks to Facebook and Flurry. With the list, finishAll can close every tracked screen, and
 * other code can read the newest intent or the MainActivity intent. Uploads of notification clicks
 * and daily base statistics run on new background threads through the runnables in this package.
 */
package com.master.smartwifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.event.message.EventCloseActivities;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {
    private static volatile int activeCount = 0;
    /**
     * Holds instances in creation order. onCreate adds each entry and onDestroy removes it, so the
     * last entry is the newest live activity.
     */
    private static final List<Activity> activities = new ArrayList();
    protected ApplicationEx app;
    private boolean dayStatSent = false;

    /**
     * Finishes every tracked activity, then ends the process 200 ms later through ExitAppRunnable.
     * It loops over a copy of the list, so removals made in onDestroy cannot disturb the loop. new
     * Handler() binds to the calling thread's looper, so this must be called on a looper thread
     * such as the main thread.
     */
    public static void finishAll() {
        Iterator it = new ArrayList(activities).iterator();
        while (it.hasNext()) {
            ((Activity) it.next()).finish();
        }
        new Handler().postDelayed(new ExitAppRunnable(), 200);
    }

    /**
     * Returns null when no tracked activity is left.
     */
    public static Intent getLatestActiveIntent() {
        return activities.size() > 0 ? activities.get(activities.size() - 1).getIntent() : null;
    }

    /**
     * Returns the intent of the first MainActivity in creation order, or null if none is alive.
     */
    public static Intent getMainActiveIntent() {
        for (Activity activity : activities) {
            if ((activity instanceof MainActivity)) {
                return activity.getIntent();
            }
        }
        return null;
    }

    public void fbAdLog() {
    }

    protected boolean isEnterToolsbar() {
        return getIntent().getBooleanExtra("enter_tools_bar", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        startService(new Intent(this, MainService.class));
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
        activities.remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCloseActivities event) {
        if (!(this instanceof MainActivity)) {
            finish();
        }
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
        // The get*Intent builders put this flag on the intent. A known value is logged to Flurry,
        // and any non-null value is uploaded on a new background thread.
        String notificationType = getIntent().getStringExtra("NOTIFICATION_FLAG");
        if (notificationType != null) {
            if (notificationType.equals("click_notification_wifi_scan_newdev")) {
                FlurryAgent.logEvent("消息通知新增设备--蹭网检测");
            } else if (notificationType.equals("click_notification_device_protect_notopen")) {
                FlurryAgent.logEvent("消息通知开启蹭网保护--蹭网检测");
            } else if (notificationType.equals("click_notification_cpu")) {
                FlurryAgent.logEvent("消息通知--CPU使用率高");
            }
            new Thread(new NotificationClickRunnable(this, notificationType)).start();
            getIntent().putExtra("NOTIFICATION_FLAG", "");
        }
        // send the daily base statistics at most once per activity instance
        if (AppSettings.getInstance(this).getStatisticUsedDayBase() != FormatUtils.getTodayDayInYearGMT8() && !this.dayStatSent) {
            this.dayStatSent = true;
            new Thread(new SendBaseDataRunnable(this)).start();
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

    protected void registerEvent() {
        // The isRegistered check makes repeated calls harmless, since EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
