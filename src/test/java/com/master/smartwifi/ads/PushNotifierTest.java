/*
 * Posts device-scan and CPU events on EventBus and runs MainService's repeating check, then reads
 * which notification ids were posted. Id 8 is for new or blocked devices with protection on, 9 for
 * the scan reminder with protection off, 12 for the CPU alert and 13 for the speed reminder.
 * Throttles are tested by moving the clock and the stored push times instead of waiting:
 * MainServiceTest.localTime sets the day and hour, and hoursPass ages every stored time. Each test
 * starts at noon, with the app in the background and the service older than a minute, where pushes
 * are allowed.
 */
package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.activity.NetworkSpeedActivity;
import com.master.smartwifi.activity.SpyProtectActivity;
import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.beans.CpuSummary;
import com.master.smartwifi.event.message.EventNotificationCpuInfo;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdateNew;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.service.MainServiceTest;
import com.master.smartwifi.util.ConfigPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The reminder notifications and their throttles. */
public class PushNotifierTest extends AppTestCase {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<MainService> controller;

    @Before
    public void startAMinuteAgoAtNoonInTheBackground() {
        MainServiceTest.localTime(0, 12);
        foreground(false);
        controller = MainServiceTest.startService();
        // Back-dated by 61 s, just past the one-minute wait after the service starts.
        controller.get().createTime -= 61000;
    }

    @After
    public void stop() {
        // Puts back the zone saved when the class loaded, so the clock set during the test does
        // not reach other test classes.
        TimeZone.setDefault(ZONE);
        controller.destroy();
    }

    private void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        // Only this app's own process is listed, so its importance alone decides background or
        // foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Moves every stored push time back, as if the hours had passed. */
    public static void hoursPass(int hours) {
        SharedPreferences prefs = ConfigPrefs.getInstance(RuntimeEnvironment.getApplication()).getSp();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().endsWith("_time")) {
                // e.g. hoursPass(3) moves each time back by 10,800,000 ms; every key ending in
                // _time must hold a Long, or the cast throws.
                prefs.edit().putLong(entry.getKey(), (Long) entry.getValue() - hours * 3600000L).apply();
            }
        }
    }

    /** The notification posted since the last call under the id, or null; then clears them all. */
    private Notification posted(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Clearing after each read means the next call sees only what was pushed since.
        notifications.cancelAll();
        return notification;
    }

    private void devicesFound(int newDevices, int blackDevices) {
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(newDevices, blackDevices, 5, "HomeNet"));
    }

    private void cpuHigh() {
        // A 95 summary with no per-process detail is enough to raise the alert.
        EventBus.getDefault().post(new EventNotificationCpuInfo(new CpuSummary(95, new HashMap<Integer, CpuInfo>())));
    }

    @Test
    public void newDevicesAreReportedAndTheTapOpensTheProtectionRecords() {
        AppSettings.getInstance(app).setDeviceProtectStatus(true);
        devicesFound(2, 0);
        Notification notification = shadowOf(notifications).getNotification(8);
        TextView title = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_push_title);
        assertEquals("2 new devices joined your Wi-Fi", title.getText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SpyProtectActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("from", -1));
        assertEquals("click_notification_wifi_scan_newdev", tap.getStringExtra("NOTIFICATION_FLAG"));
    }

    @Test
    public void remindersWaitForTheServiceTheBackgroundTheDayHoursAndTheGaps() {
        // With protection off, the reminder that opens the device scan waits for a minute after the
        // service starts, for the app to be in the background and for 07:00-22:59.
        controller.get().createTime += 61000;
        devicesFound(1, 0);
        assertNull(posted(9));
        controller.get().createTime -= 61000;
        foreground(true);
        devicesFound(1, 0);
        assertNull(posted(9));
        foreground(false);
        // 23:00 is outside the reminder hours.
        MainServiceTest.localTime(0, 23);
        devicesFound(1, 0);
        assertNull(posted(9));
        MainServiceTest.localTime(0, 12);
        devicesFound(1, 0);
        Intent scan = shadowOf(posted(9).contentIntent).getSavedIntent();
        assertEquals(DevicesActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(5, scan.getIntExtra("from", -1));

        // Within the hour after any push only the CPU alert goes out, also on the service's own check.
        Intent check = new Intent("com.master.smartwifi.action.SystemREPEATING");
        // Start id 2, and a new id on each later command.
        controller.withIntent(check).startCommand(0, 2);
        assertNull(posted(13));
        // The CPU alert is still allowed while the other kinds wait out the hour.
        assertTrue(PushNotifier.checkShowCondition("last_cpu_time", "cpu_usage", 3, app));
        cpuHigh();
        assertNotNull(posted(12));
        hoursPass(1);
        // One hour on, the same check posts the speed reminder under 13.
        controller.withIntent(check).startCommand(0, 3);
        Intent speed = shadowOf(posted(13).contentIntent).getSavedIntent();
        assertEquals(NetworkSpeedActivity.class.getName(), speed.getComponent().getClassName());
        assertTrue(speed.getBooleanExtra("enter_tools_bar", false));

        // A kind waits 2.5 h after its own last push.
        cpuHigh();
        // The last CPU push is now one hour old, under its own 2.5 h gap; two more hours make it
        // three.
        assertNull(posted(12));
        hoursPass(2);
        cpuHigh();
        assertNotNull(posted(12));
    }

    @Test
    public void eachKindCountsItsOwnDay() {
        // Three CPU alerts yesterday reach that day's cap.
        MainServiceTest.localTime(-1, 12);
        // Each round ages all push times by 3 h, past every gap, so only the day's cap can stop
        // the fourth alert.
        for (int i = 0; i < 4; i++) {
            hoursPass(3);
            cpuHigh();
            assertEquals(i < 3, posted(12) != null);
        }
        // Today a device push does not carry yesterday's CPU count over.
        MainServiceTest.localTime(0, 12);
        AppSettings.getInstance(app).setDeviceProtectStatus(true);
        hoursPass(3);
        // With protection on, one blocked device and no new ones still posts under 8.
        devicesFound(0, 1);
        assertNotNull(posted(8));
        hoursPass(3);
        cpuHigh();
        assertNotNull(posted(12));

        // The protection-off reminder comes once in three days, whatever else was pushed.
        AppSettings.getInstance(app).setDeviceProtectStatus(false);
        hoursPass(3);
        devicesFound(0, 0);
        assertNotNull(posted(9));
        MainServiceTest.localTime(2, 12);
        hoursPass(3);
        devicesFound(0, 0);
        // Two days after the last reminder it is still held back; on day three it goes out without
        // any time being moved.
        assertNull(posted(9));
        MainServiceTest.localTime(3, 12);
        devicesFound(0, 0);
        assertNotNull(posted(9));
    }
}
