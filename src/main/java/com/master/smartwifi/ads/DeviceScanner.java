/*
 * Queues background detail lookups for scanned Wi-Fi devices and classifies the results. addQuery
 * skips devices that are incomplete or already pending, records the MAC as pending and submits a
 * DeviceQueryTask. The task clears the MAC when it finishes and posts its result to ScanHandler,
 * which calls the registered listener. deviceClassify turns the gathered fields into a numeric
 * category.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.util.LookupTables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceScanner {
    Context context;

    /**
     * Up to five lookups run at once; after shutdown, addQuery replaces this with a single-thread
     * pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * MACs with a lookup in progress, checked to keep the same device from being submitted twice.
     */
    private List<String> queriedAddresses = new ArrayList<String>();
    OnDeviceQueryListener listener;
    /**
     * Created with the field, so the scanner must be built on a thread with a Looper; listener
     * calls arrive on that thread.
     */
    Handler handler = new ScanHandler(this);
    public DeviceScanner(Context context) {
        this.context = context;
    }

    final synchronized List<String> getPendingAddresses() {
        return queriedAddresses;
    }

    public final void addQuery(EventScanWifiDeviceUpdate.DeviceInfo wiFiDevice, String ssid,
            String ipAddress) {
        boolean isGateway;
        if (wiFiDevice == null || TextUtils.isEmpty(wiFiDevice.mac)
                || TextUtils.isEmpty(wiFiDevice.ip) || getPendingAddresses().contains(wiFiDevice.mac)) {
            return;
        }
        getPendingAddresses().add(wiFiDevice.mac);
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        ExecutorService executorService = executor;
        if (wiFiDevice.ip.equals(ipAddress)) {
            isGateway = true;
        } else {
            isGateway = false;
        }
        executorService.submit(new DeviceQueryTask(this, wiFiDevice, ssid, isGateway));
    }

    public final void setOnDevicesQueryListener(OnDeviceQueryListener l) {
        listener = l;
    }

    public final void shutdown() {
        executor.shutdown();
    }

    /**
     * Checks run in a fixed order and the first match wins: 1 for the name My Device, 2 or 3 for
     * Apple with or without a NetBIOS name, then 6, 5 and 4 by vendor tables and names, and 0
     * otherwise. Tables are keyed by the lowercased first word of the vendor, so Foo Systems Inc
     * is looked up as foo.
     */
    public static int deviceClassify(EventScanWifiDeviceUpdate.DeviceInfo info) {
        if ("My Device".equals(info.name)) {
            return 1;
        }
        if (info.vendor != null) {
            if (info.vendor.equals("Apple")) {
                if (info.name != null) {
                    return 2;
                }
                return 3;
            }
            if ((LookupTables.routerVendors.containsKey(info.vendor.split(" ")[0].toLowerCase())
                    && info.group == null) || (LookupTables.priorityBrands.containsKey(info.vendor.split(" ")[0].toLowerCase()) && info.group != null)) {
                return 6;
            }
            if (info.vendor.startsWith("Android")) {
                return 5;
            }
            if (LookupTables.computerVendors.containsKey(info.vendor.split(" ")[0].toLowerCase())
                    || (info.name != null && info.name.toLowerCase().endsWith("pc"))
                    || (info.group != null && info.group.toLowerCase().equals("workgroup"))) {
                return 4;
            }
            if ((info.hostName != null && info.hostName.toLowerCase().startsWith("android"))
                    || LookupTables.phoneBrands.containsKey(info.vendor.split(" ")[0].toLowerCase())) {
                return 5;
            }
            return 0;
        }
        // Without a vendor, only the workgroup, NetBIOS name and host name decide between 4, 5 and
        // 0.
        if ((info.group != null && info.name.toLowerCase().endsWith("pc")) || (info.group != null && info.group.toLowerCase().equals("workgroup"))) {
            return 4;
        }
        if (info.hostName != null && info.hostName.toLowerCase().startsWith("android")) {
            return 5;
        }
        return 0;
    }
}
