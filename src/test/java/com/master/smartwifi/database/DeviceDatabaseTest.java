/*
 * Tests for DeviceDatabase and VendorDatabaseHelper against the real databases. The scanned() and
 * devices() helpers from DevicesActivityTest feed scan results. The tests check which devices get
 * marked new (connected), when an unread protect record is written, how the new-device queue
 * behaves, when an auto scan is due, and how DeviceScanner.deviceClassify maps vendor, name, group
 * and host name to a type number. AppSettings' device-protect switch is the shared state that
 * decides whether records are written.
 */
package com.master.smartwifi.database;

import static com.master.smartwifi.activity.DevicesActivityTest.devices;
import static com.master.smartwifi.activity.DevicesActivityTest.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.DeviceScanner;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The rules under the device screens: which device is new, the auto-scan window, the vendor and the type it gives. */
public class DeviceDatabaseTest extends AppTestCase {
    /**
     * SSIDs are given in quotes, and each network is keyed by that quoted form. ME is the phone's
     * own MAC. KNOWN and STRANGER share a vendor prefix and differ only in the last byte.
     */
    static final String HOME = "\"Home\"", ME = "02:00:00:00:00:01", KNOWN = "00:1b:63:00:00:02", STRANGER = "00:1b:63:00:00:03";
    final Context app = RuntimeEnvironment.getApplication();
    final DeviceDatabase database = DeviceDatabase.getInstance(app);

    @Test
    public void onlyUnknownDevicesFirstSeenOnAScannedNetworkAreNewAndRecordedWhileProtected() {
        AppSettings.getInstance(app).setDeviceProtectStatus(true);
        // Registers ME as the phone's own device, which is stored with deviceKind 1 and never
        // marked new.
        database.checkMyDeviceInit(ME);
        database.setDeviceKnow(KNOWN, 1);
        scanned(HOME, System.currentTimeMillis(), true, ME, KNOWN, STRANGER);
        assertFalse(database.queryDeviceBean(ME, HOME).connected);
        assertEquals(1, database.queryDeviceBean(ME, HOME).deviceKind);
        // A device flagged known is not new either. Only STRANGER is, and it writes one unread
        // record.
        assertFalse(database.queryDeviceBean(KNOWN, HOME).connected);
        assertTrue(database.queryDeviceBean(STRANGER, HOME).connected);
        assertEquals(1, database.getProtectRecordUnreadCount(HOME, 1));
        scanned(HOME, System.currentTimeMillis(), true, STRANGER);
        // Scanning STRANGER again adds no record, because it is no longer first seen.
        assertEquals(1, database.getProtectRecordUnreadCount(HOME, 1));
        database.clearProtectRecordUnread(HOME);
        assertEquals(0, database.getProtectRecordUnreadCount(HOME, 1));

        // the first scan of a network marks none new; with protection off a new one is not recorded
        scanned("\"Cafe\"", System.currentTimeMillis(), false, STRANGER);
        // The last argument false marks this as the network's first scan, which marks nothing new.
        assertFalse(database.queryDeviceBean(STRANGER, "\"Cafe\"").connected);
        AppSettings.getInstance(app).setDeviceProtectStatus(false);
        scanned("\"Office\"", System.currentTimeMillis(), true, STRANGER);
        // New, but with protection off, no unread record is written.
        assertTrue(database.queryDeviceBean(STRANGER, "\"Office\"").connected);
        assertEquals(0, database.getProtectRecordUnreadCount("\"Cafe\"", 1) + database.getProtectRecordUnreadCount("\"Office\"", 1));

        // found while the list is closed: queued once per network, handed out once
        String later = "00:1b:63:00:00:04";
        // saveNewDevices returns how many devices it queued: 1, then 0 for the same MAC on the
        // same network.
        assertEquals(1, database.saveNewDevices(devices(System.currentTimeMillis(), later), HOME, app));
        assertEquals(0, database.saveNewDevices(devices(System.currentTimeMillis(), later), HOME, app));
        assertTrue(database.popNewDevices(HOME).containsKey(later));
        // A pop hands out the queue and empties it, so a second pop is empty.
        assertTrue(database.popNewDevices(HOME).isEmpty());
    }

    @Test
    public void autoScanWaitsFiveMinutesAfterThePhonesLastScan() {
        // With no earlier scan of the phone on this network, a scan is due.
        assertTrue(database.needAutoScan(HOME, ME));
        // A scan 240000 ms (4 min) ago is inside the five-minute window. A later call with 360000
        // ms (6 min) ago is outside it.
        scanned(HOME, System.currentTimeMillis() - 240000, false, ME);
        assertFalse(database.needAutoScan(HOME, ME));
        scanned(HOME, System.currentTimeMillis() - 360000, false, ME);
        assertTrue(database.needAutoScan(HOME, ME));
        // An empty SSID never asks for an auto scan.
        assertFalse(database.needAutoScan("", ME));
    }

    @Test
    public void vendorComesFromTheMacPrefixAndGivesTheType() {
        VendorDatabaseHelper vendors = VendorDatabaseHelper.getInstance(app);
        assertEquals("TP-LINK Technologies Co., Ltd.", vendors.queryName("14:CC:20:AB:CD:EF"));
        // A prefix with no vendor row gives null.
        assertNull(vendors.queryName("12:34:56:00:00:00"));
        // The name "My Device" gives type 1, the same kind the phone's own entry gets.
        assertEquals(1, type(null, "My Device", null, null));
        assertEquals(6, type("TP-LINK Technologies Co., Ltd.", null, null, null));
        assertEquals(6, type("ZyXEL Communications Corporation", null, null, null));
        assertEquals(6, type("netis systems co., ltd.", null, null, null));
        assertEquals(6, type("Nokia Siemens Networks", null, null, null));
        // A router-like name gives 6 even for a vendor that is not in the router list.
        assertEquals(6, type("Huawei Technologies", "HG8245", "HOME", null));
        assertEquals(2, type("Apple", "Johns-MacBook", null, null));
        assertEquals(3, type("Apple", null, null, null));
        assertEquals(4, type("Dell Inc.", null, null, null));
        assertEquals(4, type(null, "OFFICE-PC", "HOME", null));
        assertEquals(5, type("Samsung Electronics", null, null, null));
        assertEquals(5, type(null, null, null, "android-1234"));
        // A vendor that matches no rule gives 0.
        assertEquals(0, type("Raspberry Pi Foundation", null, null, null));
    }

    @Test
    public void vendorLookupsFromSeveralThreadsAtOnceAllFindTheMaker() throws Exception {
        final VendorDatabaseHelper vendors = VendorDatabaseHelper.getInstance(app);
        ExecutorService pool = Executors.newFixedThreadPool(5);
        List<Future<String>> names = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // 200 lookups of a lower-case MAC from five threads, and every one must return the
            // vendor name, so the lookup must be case-insensitive and hold up under concurrent
            // use.
            names.add(pool.submit(() -> vendors.queryName("14:cc:20:00:00:02")));
        }
        for (Future<String> name : names) {
            assertEquals("TP-LINK Technologies Co., Ltd.", name.get());
        }
        pool.shutdown();
    }

    /**
     * Fills only the four fields the classifier reads and returns its type number.
     */
    static int type(String vendor, String name, String group, String hostName) {
        EventScanWifiDeviceUpdate.DeviceInfo info = new EventScanWifiDeviceUpdate.DeviceInfo();
        info.vendor = vendor;
        info.name = name;
        info.group = group;
        info.hostName = hostName;
        return DeviceScanner.deviceClassify(info);
    }
}
