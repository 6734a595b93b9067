/*
 * Runs the Wi-Fi device screen, its offline list and its protection records against a faked
 * connection and ARP table. connect() puts the phone on the quoted SSID, arp() replaces the table
 * text that the ArpTable shadow serves, and scanned() seeds the database as if an earlier scan had
 * run, with scanTime deciding whether the screen trusts it or scans again. A scan needs
 * MainService to be created so its scanner can answer. awaitScan() then waits until the screen is
 * idle, before the test reads rows through the adapter. The public static helpers let other
 * screens' tests set up the same network.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.beans.DeviceRecord;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.dialog.ProtectDialog;
import com.master.smartwifi.event.message.EventDeviceRefresh;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdateNew;
import com.master.smartwifi.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Who is on my Wi-Fi, offline devices, device protection and its records. */
@Config(shadows = ArpTable.class)
public class DevicesActivityTest extends AppTestCase {
    /**
     * The SSID in quotes is the key the database and intents use; the screen shows it without
     * quotes, as the first test asserts.
     */
    static final String SSID = "\"Home\"";
    /**
     * ME is the phone's own MAC from connect(). In every MAC here, the last two hex digits become
     * the IP's last octet in devices().
     */
    public static final String ME = "02:00:00:00:00:01", GATEWAY = "14:cc:20:00:00:02", APPLE = "00:1b:63:00:00:03";
    /**
     * Column header placed before the rows that row() builds.
     */
    static final String HEADER = "IP address       HW type     Flags       HW address            Mask     Device\n";

    @Test
    public void toolsTabScansTheNetworkAndListsItsDevicesOwnPhoneFirst() throws Exception {
        connect();
        arp(row("127.0.0.2", GATEWAY, "0x2"), row("127.0.0.3", APPLE, "0x2"), row("127.0.0.4", "00:00:00:00:00:00", "0x0"),
                row("10.1.1.9", "5c:51:4f:00:00:09", "0x2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_maintab_tools).performClick();
        // Runs the main thread's pending work so the tools tab has finished switching before its
        // item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tools_item_spy).performClick();
        // Opens the device screen with the very intent the tools item started.
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Robolectric.buildService(MainService.class).create();
        awaitScan(activity);

        assertEquals("Home", text(activity, R.id.tv_ssid));
        List<EventScanWifiDeviceUpdate.DeviceInfo> rows = activity.adapter.getData();
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList(ME, GATEWAY, APPLE), Arrays.asList(rows.get(0).mac, rows.get(1).mac, rows.get(2).mac));
        assertEquals("127.0.0.1", rows.get(0).ip);
        List<EventScanWifiDeviceUpdate.DeviceInfo> saved = DeviceDatabase.getInstance(activity).queryDeviceInfoList(SSID, true);
        assertEquals(3, saved.size());
        assertEquals(ME, saved.get(0).mac);

        // Vendor, category and known type are filled in by background lookups after the scan, so
        // the test waits for them before reading the row.
        EventScanWifiDeviceUpdate.DeviceInfo gateway = awaitLookup(activity, GATEWAY);
        assertEquals("TP-LINK Technologies Co., Ltd.", gateway.vendor);
        assertEquals(6, gateway.category);
        assertEquals(1, gateway.knownType);
        assertEquals(activity.getString(R.string.device_know), text(activity.adapter.getView(1, null, null), R.id.add));
        EventScanWifiDeviceUpdate.DeviceInfo apple = awaitLookup(activity, APPLE);
        assertEquals(2, apple.category);
        assertEquals(0, apple.knownType);
        View row = activity.adapter.getView(2, null, null);
        assertEquals(activity.getString(R.string.device_macbook), text(row, R.id.deviceCategory));
        assertEquals("(Apple)", text(row, R.id.vendor));
        assertEquals("Apple", text(row, R.id.name));
        assertEquals("127.0.0.3", text(row, R.id.ip));
        assertEquals(activity.getString(R.string.device_strange), text(row, R.id.add));
        // The phone's own row hides the known/strange toggle.
        assertEquals(View.GONE, activity.adapter.getView(0, null, null).findViewById(R.id.add).getVisibility());
    }

    @Test
    public void rowsMarkADeviceKnownOrStrangeAndTheDialogSavesItsRemark() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        scanned(SSID, System.currentTimeMillis(), false, ME, APPLE);
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class, ActivityNavigator.getDevicesIntent(app, -1)).setup().get();
        awaitScan(activity);
        // scanned a moment ago: the list comes from the database and no scan is asked for
        assertNull(EventBus.getDefault().getStickyEvent(EventDeviceRefresh.class));
        assertEquals(2, activity.adapter.getCount());

        View row = activity.adapter.getView(1, null, null);
        // Each click flips knownType between 0 and 1 in the database and relabels the same row
        // view.
        row.findViewById(R.id.add).performClick();
        assertEquals(1, DeviceDatabase.getInstance(app).queryDeviceInfo(APPLE, null).knownType);
        assertEquals(activity.getString(R.string.device_know), text(row, R.id.add));
        row.findViewById(R.id.add).performClick();
        assertEquals(0, DeviceDatabase.getInstance(app).queryDeviceInfo(APPLE, null).knownType);
        assertEquals(activity.getString(R.string.device_strange), text(row, R.id.add));

        // A row click opens the remark dialog; closing it saves the remark once the main looper
        // has run, and the remark then takes the category's place in the row.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Tablet");
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tablet", DeviceDatabase.getInstance(app).queryDeviceInfo(APPLE, null).remark);
        assertEquals("Tablet", text(row, R.id.deviceCategory));
    }

    @Test
    public void withoutWifiTheScreenOffersToOpenIt() throws Exception {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTermsPrivacyAccepted(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the screen shows its Wi-Fi panel in place of the device list.
        shadowOf(cm).setActiveNetworkInfo(null);
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        await(100, () -> activity.findViewById(R.id.ll_not_connection_wifi).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_connection_wifi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_wifi_devices_info).getVisibility());
        activity.findViewById(R.id.open_wifi_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineFooterListsTheDevicesOfTheNetworkNotSeenInTheLastScan() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        // seen ten minutes ago, so the screen scans again
        scanned(SSID, System.currentTimeMillis() - 600000, false, ME, APPLE);
        // The new table has only the gateway, so of the earlier scan only the other device is
        // missing. The list shows the phone and the gateway, and the footer offers the one device
        // that was not seen.
        arp(row("127.0.0.2", GATEWAY, "0x2"));
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class, ActivityNavigator.getDevicesIntent(app, -1)).setup().get();
        Robolectric.buildService(MainService.class).create();
        awaitScan(activity);
        assertEquals(2, activity.adapter.getCount());
        View footer = activity.findViewById(R.id.btn_device_offline);
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());

        footer.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The offline screen gets the quoted SSID and lists only the device missing from the last
        // scan, at 127.0.0.3.
        assertEquals(SSID, intent.getStringExtra("ssid"));
        DeviceOfflineActivity offline = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        ListView list = offline.findViewById(R.id.lv_offline);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("127.0.0.3", text(list.getAdapter().getView(0, null, list), R.id.ip));
    }

    @Test
    public void newUnknownDeviceIsRecordedAnnouncedAndShownInTheRecords() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        // Protection is on before the first scan, yet that first scan leaves no unread record.
        AppSettings.getInstance(app).setDeviceProtectStatus(true);
        arp(row("127.0.0.2", GATEWAY, "0x2"));
        ActivityController<DevicesActivity> controller = Robolectric.buildActivity(DevicesActivity.class,
                ActivityNavigator.getDevicesIntent(app, -1)).setup();
        DevicesActivity activity = controller.get();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        awaitScan(activity);
        assertEquals(0, DeviceDatabase.getInstance(app).getProtectRecordUnreadCount(SSID, 1));

        // later, with the app in the background, a stranger joins and the scan started before finds it
        arp(row("127.0.0.2", GATEWAY, "0x2"), row("127.0.0.3", APPLE, "0x2"));
        // Shifts the service's recorded creation time 61 000 ms back, as if it had been running
        // for over a minute.
        service.createTime -= 61000;
        // Reports the app's process as cached so that code reading the running processes sees the
        // app as not in the foreground.
        inBackground();
        TimeZone zone = TimeZone.getDefault();
        // Sets an offset so that local time reads noon: at 09 UTC the offset is (12 - 9) h = +3 h,
        // and at 20 UTC it is -8 h. The finally block restores the zone so later tests keep the
        // real one.
        TimeZone.setDefault(new SimpleTimeZone((12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) * 3600000, "noon"));
        try {
            activity.findViewById(R.id.tv_detect).performClick();
            awaitScan(activity);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("1", text(activity, R.id.tv_record_unread_count));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The new device's announcement is posted under id 8.
        Notification notification = shadowOf(notifications).getNotification(8);
        assertNotNull(notification);

        // Opening the records from the notification marks them read, cancels the notification and
        // resets the sticky new-device count to zero.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        SpyProtectActivity records = Robolectric.buildActivity(SpyProtectActivity.class, open).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(APPLE, ((DeviceRecord) list.getAdapter().getItem(0)).getMac());
        assertEquals(0, DeviceDatabase.getInstance(app).getProtectRecordUnreadCount(SSID, 1));
        assertNull(shadowOf(notifications).getNotification(8));
        assertEquals(0, EventBus.getDefault().getStickyEvent(EventScanWifiDeviceUpdateNew.class).newDeviceCount);

        // back to the device list, which takes the read records in
        records.onBackPressed();
        // Going back starts an intent with from = 3; newIntent() hands it to the device screen
        // that is still open, which then hides its unread count.
        Intent back = shadowOf(records).getNextStartedActivity();
        assertEquals(3, back.getIntExtra("from", -1));
        controller.newIntent(back);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_record_unread_count).getVisibility());
    }

    @Test
    public void protectionReminderOpensTheDialogAndTheHeaderTurnsProtectionOff() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        scanned(SSID, System.currentTimeMillis(), false, ME);
        // Passing 5 in place of -1 makes the screen open its protection dialog on start, and that
        // dialog's action turns protection on.
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class, ActivityNavigator.getDevicesIntent(app, 5)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtectDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_action).performClick();
        assertTrue(AppSettings.getInstance(app).isDeviceProtectEnabled());
        awaitScan(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_view_report).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_open_protect).getVisibility());

        // Turning protection off asks for confirmation first; only the dialog's action clears the
        // setting and brings back the open button.
        activity.findViewById(R.id.btn_close_protect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        assertFalse(AppSettings.getInstance(app).isDeviceProtectEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_open_protect).getVisibility());
    }

    @Test
    public void recordsListTenDaysAPageMoreOnScrollAndAreMarkedRead() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setDeviceProtectStatus(true);
        DeviceDatabase database = DeviceDatabase.getInstance(app);
        // Twelve devices, one per day going back from today. The last MAC byte is the day, so day
        // 11 is 0b and its IP is 127.0.0.11.
        for (int day = 0; day < 12; day++) {
            String mac = String.format("00:1b:63:00:01:%02x", day);
            database.saveNewDevices(devices(System.currentTimeMillis() - day * 86400000L, mac), SSID, app);
        }
        // seen again the same day: no second record
        scanned(SSID, System.currentTimeMillis(), true, "00:1b:63:00:01:00");
        assertEquals(12, database.getProtectRecordUnreadCount(SSID, 1));

        SpyProtectActivity records = Robolectric.buildActivity(SpyProtectActivity.class, ActivityNavigator.getSpyProtect(app, SSID, -1)).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        // A page holds ten records, newest first, so row 0 is today's device; opening the screen
        // marks all twelve as read.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("00:1b:63:00:01:00", ((DeviceRecord) list.getAdapter().getItem(0)).getMac());
        assertEquals(0, database.getProtectRecordUnreadCount(SSID, 1));
        assertEquals(View.GONE, records.findViewById(R.id.ll_protect_open).getVisibility());
        records.onLoadMore();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("00:1b:63:00:01:0b", ((DeviceRecord) list.getAdapter().getItem(11)).getMac());
        // Lets main-thread work queued for up to 300 ms run before the next page is asked for; the
        // second call finds nothing left and the count stays at 12.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        records.onLoadMore();
        assertEquals(12, list.getAdapter().getCount());
    }

    /** A scan of the network saved as the screen saves it, after its first look at the network's table. */
    public static void scanned(String ssid, long scanTime, boolean markNew, String... macs) {
        Context app = RuntimeEnvironment.getApplication();
        // needAutoScan runs before the save, as the screen runs it, so the saved result follows
        // that first look.
        DeviceDatabase.getInstance(app).needAutoScan(ssid, ME);
        DeviceDatabase.getInstance(app).saveWifiScanResult(devices(scanTime, macs), ssid, ME, app, markNew);
    }

    /**
     * Builds the scan map keyed by MAC, so a repeated MAC keeps only its last entry. substring(15)
     * takes the last two hex digits: "00:1b:63:00:00:03" gives 3 and IP 127.0.0.3.
     */
    public static HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> devices(long scanTime, String... macs) {
        HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> map = new HashMap<>();
        for (String mac : macs) {
            EventScanWifiDeviceUpdate.DeviceInfo info = new EventScanWifiDeviceUpdate.DeviceInfo();
            info.mac = mac;
            info.ip = "127.0.0." + Integer.parseInt(mac.substring(15), 16);
            info.scanTime = scanTime;
            map.put(mac, info);
        }
        return map;
    }

    public static void arp(String... rows) {
        // Replaces the whole table, so any earlier row not repeated here disappears.
        ArpTable.lines = HEADER + String.join("", rows);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.master.smartwifi",
                android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Waits for the device's lookup (DeviceScanner's threads) to be stored. */
    static EventScanWifiDeviceUpdate.DeviceInfo awaitLookup(Context context, String mac) throws Exception {
        // Gives null while the row or its vendor is missing, and the stored row once the lookup
        // has set the vendor.
        return await(() -> {
            EventScanWifiDeviceUpdate.DeviceInfo info = DeviceDatabase.getInstance(context).queryDeviceInfo(mac, null);
            return info == null || info.vendor == null ? null : info;
        });
    }

    public static String row(String ip, String mac, String flags) {
        // Pads IP, flags and MAC to the header's column widths; "0x2" marks a complete entry, and
        // the test uses "0x0" for the all-zero one.
        return String.format("%-16s 0x1         %-11s %-21s *        wlan0\n", ip, flags, mac);
    }

    /** The phone is on "Home" as 127.0.0.1/24 with the gateway at 127.0.0.2. */
    public static void connect() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setTermsPrivacyAccepted(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setMacAddress(ME);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0x00ffffff;
        dhcp.gateway = 0x0200007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is what makes the screen show its device list rather than the
        // Wi-Fi panel.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets the screen start its scan and MainService's scanner answer it, until the result shows. */
    public static void awaitScan(DevicesActivity activity) throws Exception {
        // Waits until scanState is back to 0 and the detect button shows again. The assert fails
        // the test here if the wait ended without that.
        await(100, () -> activity.scanState == 0 && activity.findViewById(R.id.tv_detect).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_detect).getVisibility());
    }
}
