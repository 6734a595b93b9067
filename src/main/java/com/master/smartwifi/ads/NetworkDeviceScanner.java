/*
 * Runs one scan at a time on ThreadPool, guarded by the scanning flag that onEvent sets and run
 * clears. scan works out the subnet from DhcpInfo, adds the phone itself, then probes address by
 * address and reads the ARP table after every 32 sends and once at the end. results keeps every
 * device by MAC across these reads, while each progress event carries only the devices new since
 * the one before. The constructor registers on the bus, so onDestroy must be called to drop the
 * subscription.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.event.message.EventDeviceRefresh;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdateNew;
import com.master.smartwifi.util.FileUtils;
import com.master.smartwifi.util.ThreadPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Answers EventDeviceRefresh(37): finds the devices of the connected Wi-Fi network and reports them
 * as EventScanWifiDeviceUpdate of type 37, code 0 for each round and -1 with all results at the
 * end. Each address of the phone's subnet gets a packet on UDP port 137, so that the devices that
 * are there answer ARP, and the completed rows of /proc/net/arp are the devices found; the phone
 * itself comes first. New unknown devices of a network scanned before are saved for the device
 * list and announced through EventScanWifiDeviceUpdateNew.
 */
public final class NetworkDeviceScanner implements Runnable {
    Context context;
    /**
     * Written from the posting thread and from the pool thread, hence volatile.
     */
    volatile boolean scanning = false;

    public NetworkDeviceScanner(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The request is posted sticky, so one made before this subscriber registered is answered too;
     * it is taken off the bus so that it is answered once. A request during a scan is dropped.
     */
    @Subscribe(sticky = true)
    public final void onEvent(EventDeviceRefresh event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Requests of any other type are consumed too, but start nothing.
        if (event.type == 37 && !scanning) {
            scanning = true;
            ThreadPool.instance().submit(this);
        }
    }

    @Override
    public final void run() {
        try {
            scan();
        } finally {
            // Clearing the flag in finally lets a later request start a scan even after one that
            // threw.
            scanning = false;
        }
    }

    private void scan() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String ssid = DevicesActivity.getDevicesSSID(wifiInfo);
        long scanTime = System.currentTimeMillis();
        // DhcpInfo keeps the first octet in the low byte; turned around, a mask of 0 (unknown) or
        // one wider than a /24 leaves the phone's own /24.
        int address = dhcpInfo == null ? 0 : Integer.reverseBytes(dhcpInfo.ipAddress);
        int prefix = (dhcpInfo == null ? 0 : Integer.reverseBytes(dhcpInfo.netmask)) | 0xffffff00;
        int network = address & prefix;
        // The gateway is null when DhcpInfo is missing or reports 0.
        String gateway = dhcpInfo == null || dhcpInfo.gateway == 0 ? null : toIp(Integer.reverseBytes(dhcpInfo.gateway));
        // LinkedHashMap keeps devices in discovery order, so the phone comes first in the results.
        HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> results = new LinkedHashMap<>();
        Map<String, EventScanWifiDeviceUpdate.DeviceInfo> found = new LinkedHashMap<>();
        // The phone is added only with a known address and a nonempty MAC. The first event carries
        // it alone, with progress 0.
        if (address != 0 && wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            addDevice(toIp(address), wifiInfo.getMacAddress(), scanTime, found, results);
        }
        // ~prefix is the host part, so count excludes the network and broadcast addresses. A /24
        // gives 255 - 1 = 254, and a /26 gives 63 - 1 = 62.
        int count = address == 0 ? 0 : ~prefix - 1;
        post(0, ssid, gateway, found, null, count, 0);
        // Reset so that the phone, already posted, does not appear again among the final event's
        // new devices when no probing happens.
        found = new LinkedHashMap<>();
        DatagramSocket socket = null;
        try {
            // Without an address, or if the socket cannot be opened, probing is skipped. The final
            // event then still reports the phone in results.
            socket = address == 0 ? null : new DatagramSocket();
        } catch (IOException ignored) {
        }
        // All probes reuse one 32-byte buffer of zeros.
        byte[] probe = new byte[32];
        // A failed send to one address is ignored, and the loop goes on to the next.
        for (int i = 1; i <= count && socket != null; i++) {
            try {
                socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(toIp(network + i)), 137));
            } catch (IOException ignored) {
            }
            // Every 32 addresses the table is read and the devices found since are reported.
            if (i % 32 == 0 && i < count) {
                // A 100 ms pause comes before each read, so a 254-address scan sleeps 0.7 s in
                // these reads plus 1 s at the end.
                SystemClock.sleep(100);
                post(0, ssid, gateway, readArpTable(prefix, network, scanTime, results), null, count, i);
            }
        }
        if (socket != null) {
            socket.close();
            // the last answers get a second to come in
            SystemClock.sleep(1000);
            found = readArpTable(prefix, network, scanTime, results);
        }
        // Saved before the closing event is posted, so EventScanWifiDeviceUpdateNew is already
        // sticky when listeners receive code -1.
        saveNewDevices(ssid, results);
        post(-1, ssid, gateway, found, results, count, count);
    }

    /**
     * Reads the completed rows (flags 0x2) of the kernel's ARP table that lie in the subnet, and
     * returns those not found before.
     */
    private Map<String, EventScanWifiDeviceUpdate.DeviceInfo> readArpTable(int prefix, int network, long scanTime,
            HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> results) {
        Map<String, EventScanWifiDeviceUpdate.DeviceInfo> found = new LinkedHashMap<>();
        try {
            Scanner scanner = new Scanner(new String(FileUtils.readFile("/proc/net/arp")));
            while (scanner.hasNextLine()) {
                String[] split = scanner.nextLine().trim().split("\\s+");
                // A row needs at least four columns, flags exactly 0x2 and a nonzero MAC; the
                // header row never matches. The subnet test uses the same prefix and network as
                // the probing, so entries outside the subnet are dropped.
                if (split.length > 3 && "0x2".equals(split[2]) && !split[3].equals("00:00:00:00:00:00")
                        && (toInt(InetAddress.getByName(split[0]).getAddress()) & prefix) == network) {
                    addDevice(split[0], split[3], scanTime, found, results);
                }
            }
        } catch (IOException ignored) {
        }
        return found;
    }

    private static void addDevice(String ip, String mac, long scanTime, Map<String, EventScanWifiDeviceUpdate.DeviceInfo> found,
            HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> results) {
        // Devices are keyed by MAC, so one seen on several reads, or under a new IP, keeps its
        // first IP. Only first sightings enter found.
        if (!results.containsKey(mac)) {
            EventScanWifiDeviceUpdate.DeviceInfo info = new EventScanWifiDeviceUpdate.DeviceInfo();
            info.ip = ip;
            info.mac = mac;
            info.scanTime = scanTime;
            results.put(mac, info);
            found.put(mac, info);
        }
    }

    /**
     * On a network that has been scanned before, the devices that are neither stored for it nor
     * known are queued as new (and recorded while protection is on); the count of those queued now
     * is announced.
     */
    private void saveNewDevices(String ssid, HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> results) {
        // With no SSID, nothing is saved and no new-device event is posted.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        int newCount = 0;
        // On a network never scanned before, nothing is saved and the count stays 0. The event
        // still goes out with the total found.
        if (results.size() > 0 && DevicesActivity.isWifiScanInited(context, ssid)) {
            DeviceDatabase database = DeviceDatabase.getInstance(context);
            List<String> stored = database.getStoreDevice(results.keySet(), ssid);
            List<String> known = database.selectKnownDevice(results.keySet());
            Map<String, EventScanWifiDeviceUpdate.DeviceInfo> newDevices = new HashMap<>();
            for (String mac : results.keySet()) {
                if (!stored.contains(mac) && !known.contains(mac)) {
                    newDevices.put(mac, results.get(mac));
                }
            }
            newCount = database.saveNewDevices(newDevices, ssid, context);
        }
        // Posted sticky, so a subscriber that registers later still receives the last scan's
        // counts.
        EventBus.getDefault().postSticky(new EventScanWifiDeviceUpdateNew(newCount, 0, results.size(), ssid));
    }

    /**
     * channel carries the gateway's address, which the device list marks known.
     */
    private static void post(int code, String ssid, String gateway, Map<String, EventScanWifiDeviceUpdate.DeviceInfo> devices,
            HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> results, int maxProgress, int progress) {
        EventScanWifiDeviceUpdate event = new EventScanWifiDeviceUpdate();
        event.type = 37;
        event.code = code;
        event.ssid = ssid;
        event.channel = gateway;
        event.devices = devices;
        // results is null on progress rounds and holds the full map only on the closing -1 event.
        event.results = results;
        event.maxProgress = maxProgress;
        event.progress = progress;
        EventBus.getDefault().post(event);
    }

    private static String toIp(int address) {
        return (address >>> 24) + "." + ((address >> 16) & 0xff) + "." + ((address >> 8) & 0xff) + "." + (address & 0xff);
    }

    private static int toInt(byte[] address) {
        // Any address that is not 4 bytes, such as an IPv6 one, becomes 0.
        return address.length != 4 ? 0 : ((address[0] & 0xff) << 24) | ((address[1] & 0xff) << 16) | ((address[2] & 0xff) << 8) | (address[3] & 0xff);
    }
}
