/*
 * Robolectric tests for the toolbar notification that MainService posts under id 90100. They read
 * it by inflating its RemoteViews into real views, so a test can read its texts and click its
 * buttons. A click fires the view's pending intent. When that intent targets the service, tap()
 * hands it to the service controller by hand and then returns the activity it started. Terms
 * acceptance on the splash screen and the switch on the settings screen decide whether the
 * notification is posted at all.
 */
package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.activity.PortableHotspotActivity;
import com.master.smartwifi.activity.SettingActivity;
import com.master.smartwifi.activity.SplashActivity;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.service.MainServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The toolbar notification and its buttons. */
public class ToolBarNotifierTest extends AppTestCase {
    /**
     * Shared with the ApplicationEx instance that keepTheApplication sets, so launches made
     * through either one land in the same recorded list.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MainService> controller;

    /** AppTestCase drops ApplicationEx's instance too, which AppStoreLauncher opens apps through. */
    @Before
    public void keepTheApplication() throws Exception {
        // Runs before each test and sets the private static field by reflection, because
        // AppTestCase clears it.
        Field instance = ApplicationEx.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
    }

    @After
    public void stop() {
        if (controller != null) {
            // Destroying the service ends its work, so it cannot post into the next test.
            controller.destroy();
        }
    }

    private Notification toolbar() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(90100);
    }

    private View shown() {
        // Inflates the latest posted RemoteViews into a fresh parent on each call, so every read
        // reflects the current notification.
        return toolbar().contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    /** Taps the view of the notification and returns the screen that it opens. */
    private Intent tap(int id) {
        shown().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        // The service intent is only recorded, not delivered. Passing it to the controller runs
        // onStartCommand, which may start an activity.
        if (started != null) {
            controller.withIntent(started).startCommand(0, 2);
        }
        // Null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSplashShowsItSettingsHideItAndItsTapsOpenTheApp() {
        MainServiceTest.wifi("HomeNet");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = MainServiceTest.startService();
        // Before the terms are accepted, no toolbar is posted.
        assertNull(toolbar());

        splash.findViewById(R.id.btn_accept).performClick();
        ShadowLooper.idleMainLooper();
        // Drops the activity the splash opened after acceptance, so the next read sees only
        // toolbar launches.
        shadowOf(app).getNextStartedActivity();
        assertEquals("HomeNet", text(R.id.tv_push_title));
        // The title shows the SSID, and the content shows the not-protected text.
        assertEquals(app.getString(R.string.tools_bar_notprotected), text(R.id.tv_push_content));

        // The content intent is delivered to the service the same way tap() does, and it opens
        // MainActivity marked with enter_tools_bar.
        controller.withIntent(shadowOf(toolbar().contentIntent).getSavedIntent()).startCommand(0, 2);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("enter_tools_bar", false));
        assertEquals(MainActivity.class.getName(), tap(R.id.tv_push_title).getComponent().getClassName());
        Intent hotspot = tap(R.id.tv_tools_hotspot);
        assertEquals(PortableHotspotActivity.class.getName(), hotspot.getComponent().getClassName());
        assertTrue(hotspot.getBooleanExtra("enter_tools_bar", false));

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        View toolbarSwitch = settings.get().findViewById(R.id.setting_toolbar).findViewById(R.id.iv_switch);
        // The first click on the settings switch removes the notification, and the second one
        // posts it again with the same title.
        toolbarSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(toolbar());
        toolbarSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("HomeNet", text(R.id.tv_push_title));
        settings.destroy();
    }

    @Test
    public void thePromotedAppRotatesEveryTwoHoursAndOpensOrIsDownloaded() {
        AppSettings settings = AppSettings.getInstance(app);
        // Terms already accepted, so the service posts the toolbar on start.
        settings.setTermsPrivacyAccepted(true);
        controller = MainServiceTest.startService();

        Intent store = tap(R.id.iv_tools_lion);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The promoted package is not installed, so the tap opens its market: details link.
        assertTrue(store.getDataString().startsWith("market://details?id=com.applock.master&"));

        // Under two hours the same app stays; then the next one takes its place.
        controller.withIntent(new Intent("com.master.smartwifi.action.SystemREPEATING")).startCommand(0, 3);
        assertEquals("com.applock.master", settings.getLionToolbarLastPkg());
        // 7200000 ms = 2 h back, so the next repeating tick moves to the next package.
        settings.getSp().edit().putLong("lion_toolbar_switch_time", System.currentTimeMillis() - 7200000).apply();
        controller.withIntent(new Intent("com.master.smartwifi.action.SystemREPEATING")).startCommand(0, 4);
        assertEquals("com.master.app.locker", settings.getLionToolbarLastPkg());

        // Installs the package with a MAIN/LAUNCHER activity, so the tap now opens that activity
        // instead of the store link.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.master.app.locker";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName("com.master.app.locker", "com.master.app.locker.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, tap(R.id.iv_tools_lion).getComponent());
    }
}
