package com.master.smartwifi.service;

import static com.master.smartwifi.activity.DevicesActivityTest.APPLE;
import static com.master.smartwifi.activity.DevicesActivityTest.GATEWAY;
import static com.master.smartwifi.activity.DevicesActivityTest.arp;
import static com.master.smartwifi.activity.DevicesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.activity.ArpTable;
import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.activity.DevicesActivityTest;
import com.master.smartwifi.activity.SplashActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.NetworkDeviceScanner;
import com.master.smartwifi.ads.PushNotifierTest;
import com.master.smartwifi.event.message.EventCheckConnectionResult;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventDeviceRefresh;
import com.master.smartwifi.event.message.EventHighFrequencyScan;
import com.master.smartwifi.event.message.EventNetworkStateChanged;
import com.master.smartwifi.event.message.EventPeriodicCheck;
import com.master.smartwifi.event.message.EventText;
import com.master.smartwifi.event.message.EventWifiApStateChanged;
import com.master.smartwifi.event.message.EventWifiStateChanged;
import com.master.smartwifi.util.ConfigPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** MainService, its alarms, its receiver and the events it republishes. */
public class MainServiceTest extends AppTestCase {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<EventNetworkStateChanged> stateEvents = new ArrayList<>();
    private int deviceScans;
    private ServiceController<MainService> controller;

    /**
     * Makes the local time of now the given hour (half past) of today, moved by dayShift days;
     * today is moved to keep clear of the first and last days of the year.
     */
    public static void localTime(int dayShift, int hour) {
        long minutesOfDay = System.currentTimeMillis() / 60000 % 1440;
        int day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);
        dayShift += Math.max(10 - day, Math.min(0, 355 - day));
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30 - minutesOfDay + dayShift * 1440L) * 60000), "test"));
    }

    /** Connects to the Wi-Fi network ssid. */
    public static void wifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /** Starts MainService as a screen does, and runs its first command. */
    public static ServiceController<MainService> startService() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(MainService.class, start != null ? start
                : new Intent(RuntimeEnvironment.getApplication(), MainService.class)).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        TimeZone.setDefault(ZONE);
        if (controller != null) {
            controller.destroy();
        }
    }

    @Subscribe
    public void onEvent(EventNetworkStateChanged event) {
        stateEvents.add(event);
    }

    @Subscribe
    public void onEvent(EventDeviceRefresh event) {
        deviceScans++;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The repeat interval of the alarm that starts MainService with the action. */
    private long interval(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
                return alarm.interval;
            }
        }
        return -1;
    }

    /** Waits for the device scan that the service's scanner runs to be over. */
    private void awaitDeviceScan() throws Exception {
        Field scanning = NetworkDeviceScanner.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        await(() -> !scanning.getBoolean(controller.get().deviceScanner));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSplashStartsItAndItRepublishesTheNetworkWithTheOperator() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier 4G");
        Robolectric.buildActivity(SplashActivity.class).setup();
        controller = startService();

        assertEquals(3, alarms().getScheduledAlarms().size());
        assertEquals(300000, interval("com.master.smartwifi.action.SystemREPEATING"));
        assertEquals(7200000, interval("com.master.smartwifi.action.REPEATING"));
        assertEquals(300000, interval("com.master.smartwifi.action.CHECKINGWIFI"));

        wifi("HomeNet");
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> {
            EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
            return event != null && event.networkType == 4096 && event.connected == 1 && "Carrier".equals(event.extraInfo);
        });

        // The scan alarm's scan answers with a scan-results broadcast, which the service takes in.
        ScanResult result = new ScanResult();
        result.SSID = "Cafe";
        result.BSSID = "00:11:22:33:44:55";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(result));
        controller.withIntent(new Intent("com.master.smartwifi.action.CHECKINGWIFI")).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertTrue(ConfigPrefs.getInstance(app).getLastAutoKeyRequest() > 0);
    }

    @Test
    public void eachBroadcastGivesItsEvent() {
        controller = startService();
        EventBus.getDefault().register(this);

        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(WifiManager.WIFI_STATE_DISABLED, EventBus.getDefault().getStickyEvent(EventWifiStateChanged.class).state);

        send(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        assertEquals(11, EventBus.getDefault().getStickyEvent(EventWifiApStateChanged.class).state);

        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, false));
        send(state);
        assertEquals(1, stateEvents.size());
        assertEquals(state, stateEvents.get(0).intent);

        // The same network again is not posted again.
        wifi("HomeNet");
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(EventBus.getDefault().removeStickyEvent(EventConnectionTypeChanged.class));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class));
    }

    @Test
    public void theChecksFollowTheScreenTheHourAndTheScanSetting() {
        localTime(0, 12);
        controller = startService();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1500000, interval("com.master.smartwifi.action.SystemREPEATING"));
        assertEquals(300000, interval("com.master.smartwifi.action.CHECKINGWIFI"));

        EventBus.getDefault().post(new EventHighFrequencyScan(true));
        assertEquals(30000, interval("com.master.smartwifi.action.CHECKINGWIFI"));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(300000, interval("com.master.smartwifi.action.SystemREPEATING"));
        assertEquals(30000, interval("com.master.smartwifi.action.CHECKINGWIFI"));

        // From 01:00 to 05:59 the screen-off checks slow down to every 150 min.
        localTime(0, 3);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(9000000, interval("com.master.smartwifi.action.SystemREPEATING"));
        assertEquals(9000000, interval("com.master.smartwifi.action.CHECKINGWIFI"));
    }

    @Test
    public void theConnectionMonitorRechecksTheInternetOnWifiUntilTheServiceStops() throws Exception {
        wifi("HomeNet");
        controller = startService();
        controller.withIntent(new Intent("com.master.smartwifi.action.SystemREPEATING")).startCommand(0, 2);
        await(() -> EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class) != null);
        EventCheckConnectionResult result = EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class);
        assertEquals(1, result.errorCode);
        assertEquals(3, result.type);

        Field probe = MainService.class.getDeclaredField("apClientThread");
        probe.setAccessible(true);
        Thread hotspotProbe = (Thread) probe.get(controller.get());
        controller.destroy();
        controller = null;
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventPeriodicCheck.class));
        hotspotProbe.join(5000);
        assertFalse(hotspotProbe.isAlive());
    }

    @Test
    @Config(shadows = ArpTable.class)
    public void onWifiTheCheckScansForNewDevicesInTheBackground() throws Exception {
        localTime(0, 12);
        DevicesActivityTest.connect();
        arp(row("127.0.0.2", GATEWAY, "0x2"));
        controller = startService();
        // the device screen has scanned the network once, and the app went to the background
        ActivityController<DevicesActivity> screen = Robolectric.buildActivity(DevicesActivity.class).setup();
        DevicesActivityTest.awaitScan(screen.get());
        screen.pause().stop().destroy();
        awaitDeviceScan();
        DevicesActivityTest.inBackground();
        controller.get().createTime -= 61000;
        // with speed protection on, its reminder (13) does not hold the device alerts back for an hour
        AppSettings settings = AppSettings.getInstance(app);
        settings.setNetworkProtectStatus(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent check = new Intent("com.master.smartwifi.action.SystemREPEATING");

        settings.setDeviceProtectStatus(true);
        arp(row("127.0.0.2", GATEWAY, "0x2"), row("127.0.0.3", APPLE, "0x2"));
        controller.withIntent(check).startCommand(0, 2);
        await(() -> shadowOf(notifications).getNotification(8));
        awaitDeviceScan();
        PushNotifierTest.hoursPass(3);
        settings.setDeviceProtectStatus(false);
        controller.withIntent(check).startCommand(0, 3);
        await(() -> shadowOf(notifications).getNotification(9));
        awaitDeviceScan();

        // not on Wi-Fi no scan is asked for
        EventBus.getDefault().register(this);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.withIntent(check).startCommand(0, 4);
        assertEquals(0, deviceScans);
    }

    @Test
    public void speedProtectionStopsAreShownInANotification() {
        controller = startService();
        EventBus.getDefault().post(new EventText("Stopped: Video"));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(14));
    }
}
