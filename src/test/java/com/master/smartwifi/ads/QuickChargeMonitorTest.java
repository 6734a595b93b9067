/*
 * Robolectric tests that drive MainService only through broadcasts and shadowed system services,
 * then check what it does in response: which activity it starts and with which flags, which
 * broadcasts it sends, and whether it posts notification 90099. Each helper first changes the
 * shadow state (power, telephony, usage stats) and then sends or idles the main looper, so the
 * service's receivers and posted work run before the next assertion. AppSettings is the state
 * shared between the test and the service. Tests set its quick-charge switch and its timestamps to
 * pick which branch the service takes. startService empties the recorded launches and broadcasts,
 * so counts cover only what follows.
 */
package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BoostChargingNoteActivity;
import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

/** The charging screen opened by the service, and the offer to turn it on. */
public class QuickChargeMonitorTest extends AppTestCase {
    /**
     * Actions the service broadcasts. sent() counts them among the recorded broadcasts, which
     * startService empties.
     */
    private static final String BOOST = "com.master.smartwifi.ACTION_SCREEN_BOOST";
    private static final String FINISH = "com.master.smartwifi.action_finish_lock_screen";

    private Application app;
    private AppSettings settings;
    private MainService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
    }

    private void startService() {
        // setupService runs onCreate. Idling then lets receivers register and posted startup work
        // run, and the clears drop whatever that startup launched or sent.
        service = Robolectric.setupService(MainService.class);
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearBroadcastIntents();
    }

    private Intent battery(boolean plugged) {
        // EXTRA_PLUGGED 0 means on battery. Any non-zero source, USB here, counts as plugged in.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                plugged ? BatteryManager.BATTERY_PLUGGED_USB : 0);
    }

    private void screen(boolean on) {
        // Set before the broadcast, so a service that asks PowerManager while handling
        // SCREEN_ON/OFF sees the same state the broadcast reports.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        send(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    private void plug(boolean plugged) {
        send(battery(plugged));
    }

    private void call(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        // The call state change reaches listeners through the main looper, so idling is needed
        // before asserting on its effect.
        ShadowLooper.idleMainLooper();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** The class of the next started activity, or null; with flags, checks them too. */
    private String started(int flags) {
        // getNextStartedActivity removes the intent it returns, so each started() call consumes
        // exactly one launch, and a second call sees the next one or null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && flags != 0) {
            // Compares the whole flag set, so any extra flag on the launch fails the test. flags 0
            // skips the check.
            assertEquals(flags, intent.getFlags());
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private int sent(String action) {
        int count = 0;
        // Counts every recorded broadcast with that action, including ones the test sent itself,
        // since the last clear.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Puts a launcher in front, as isHome reads it from usage stats. */
    private void atHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.launcher";
        // Makes the launcher package the resolver's answer for the home intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, info);
        long now = System.currentTimeMillis();
        // A usage entry last used now puts the launcher first in recent usage, so the service sees
        // the home screen in front.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.launcher").setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @Test
    public void chargingWithTheScreenOffOpensTheChargingScreenOverTheLock() {
        startService();
        settings.setQuickChargeOn(true);
        // Flags expected when the page is relaunched after an earlier launch, as opposed to
        // NEW_TASK alone on the first one.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        screen(false);
        // Screen off without charging opens nothing.
        assertNull(started(0));

        plug(true);
        assertTrue(service.isCharging());
        // Plugging in while the screen is already off opens the page at once, with NEW_TASK only.
        assertEquals(QuickChargingActivity.class.getName(), started(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(settings.isQuickChargeShowing());

        screen(true);
        screen(false);
        assertEquals(QuickChargingActivity.class.getName(), started(flags));
        // Two boost broadcasts by now, one for the plug-in launch and one for the screen-off
        // relaunch.
        assertEquals(2, sent(BOOST));
        // After five more seconds a delayed relaunch fires once more with the same flags.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(QuickChargingActivity.class.getName(), started(flags));

        // Screen on with the page still flagged as showing: it comes back after 1.5 s.
        screen(true);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(QuickChargingActivity.class.getName(),
                started(flags | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));

        // A ringing call makes the service broadcast FINISH once to close the page.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, sent(FINISH));
    }

    @Test
    public void aServiceStartedOnTheChargerOpensTheScreenOnlyWhenTheScreenGoesOff() {
        settings.setQuickChargeOn(true);
        // Sticky, so the service finds the charger already plugged in when it registers its
        // battery receiver on start.
        app.sendStickyBroadcast(battery(true));
        startService();
        assertTrue(service.isCharging());
        // Charging at start does not open the page by itself. It takes a screen-off event.
        assertNull(started(0));
        screen(false);
        assertEquals(QuickChargingActivity.class.getName(), started(0));
    }

    @Test
    public void theScreenStaysShutWithoutChargingInACallWithTheCoverClosedOrWithTheFeatureOff() {
        startService();
        settings.setQuickChargeOn(true);
        screen(false);
        // Feature on but not charging: nothing.
        assertNull(started(0));

        settings.setQuickChargeOn(false);
        plug(true);
        screen(true);
        screen(false);
        // Charging, but the feature is off: nothing.
        assertNull(started(0));

        settings.setQuickChargeOn(true);
        // An off-hook call blocks the launch until the state returns to idle.
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        screen(true);
        screen(false);
        assertNull(started(0));
        call(TelephonyManager.CALL_STATE_IDLE);

        // A closed cover both closes any open page (one FINISH) and blocks later launches.
        send(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        assertEquals(1, sent(FINISH));
        screen(true);
        screen(false);
        assertNull(started(0));
        // This cover event with state 0 lifts the block, so the next screen-off opens the page
        // again.
        send(new Intent("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")
                .putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0));
        screen(true);
        screen(false);
        assertEquals(QuickChargingActivity.class.getName(), started(0));

        // Dismissed by a swipe just now: the delayed relaunch holds back.
        settings.setQuickChargeLastPresentTime(System.currentTimeMillis());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(started(0));

        // Unplugging clears isCharging, and screen-off launches stop.
        plug(false);
        assertFalse(service.isCharging());
        screen(true);
        screen(false);
        assertNull(started(0));
    }

    @Test
    public void chargingAtHomeWithTheFeatureOffOffersItOnce() {
        startService();
        // With a launcher in front and the screen on, plugging in while the feature is off offers
        // the note instead of the page.
        atHome();
        screen(true);
        plug(true);
        assertEquals(BoostChargingNoteActivity.class.getName(), started(Intent.FLAG_ACTIVITY_NEW_TASK));

        BoostChargingNoteActivity note = Robolectric.buildActivity(BoostChargingNoteActivity.class).setup().get();
        // Creating the note activity itself records that the note was shown.
        assertTrue(settings.isChargingNoteShowed());
        note.findViewById(R.id.ok_button).performClick();
        // OK turns the feature on, finishes the note and opens the charging page with from=2.
        assertTrue(settings.isQuickChargeOn());
        assertTrue(note.isFinishing());
        Intent open = shadowOf(note).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("from", 0));

        // Turned off again: no second offer, neither as a screen nor as a notification.
        settings.setQuickChargeOn(false);
        plug(false);
        // The note time is moved 25 hours back, yet no second offer comes, because the shown flag
        // set above still holds.
        settings.setChargingNoteTime(System.currentTimeMillis() - 25 * 3600000L);
        plug(true);
        assertNull(started(0));
        screen(false);
        plug(false);
        plug(true);
        assertNull(started(0));
        // Nor is the offer posted as notification 90099 when charging with the screen off.
        assertNull(shadowOf(notifications()).getNotification(90099));
    }

    @Test
    public void chargingWithTheScreenOffOffersANotificationAfterTheFirstMinuteAtMostDaily() {
        startService();
        // First launch just now: within the first minute no notification is offered.
        settings.setFirstLaunchTime(System.currentTimeMillis());
        screen(false);
        plug(true);
        assertNull(shadowOf(notifications()).getNotification(90099));
        plug(false);

        // 61000 ms puts the first launch 61 s back, past the one-minute wait.
        settings.setFirstLaunchTime(System.currentTimeMillis() - 61000);
        plug(true);
        assertNull(started(0));
        assertNotNull(shadowOf(notifications()).getNotification(90099));
        Intent open = shadowOf(shadowOf(notifications()).getNotification(90099).contentIntent).getSavedIntent();
        assertEquals(QuickChargingActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the page with from=1, where the note used 2.
        assertEquals(1, open.getIntExtra("from", 0));

        plug(false);
        // Unplugging cancels the notification, and replugging the same day does not post it again.
        assertNull(shadowOf(notifications()).getNotification(90099));
        plug(true);
        assertNull(shadowOf(notifications()).getNotification(90099));
        plug(false);
        // A note time exactly 24 h back (86400000 ms) counts as a day passed, so the next plug-in
        // posts it again.
        settings.setChargingNoteTime(System.currentTimeMillis() - 24 * 3600000L);
        plug(true);
        assertNotNull(shadowOf(notifications()).getNotification(90099));
    }
}
