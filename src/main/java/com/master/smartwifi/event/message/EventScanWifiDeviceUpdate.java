/*
 * Carries a snapshot of a LAN device scan in public fields with no constructor, so a sender fills
 * only the fields it needs. Devices can travel in two maps, devices and results, both keyed by
 * strings the sender chooses. progress and maxProgress are plain counters.
 */
package com.master.smartwifi.event.message;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of a LAN device scan of type 37. code is 0 for an update and -1 for the last one,
 * which carries the full results.
 */
public final class EventScanWifiDeviceUpdate {
    public int type;
    public int code;
    public String ssid;
    public String channel;
    public Map<String, DeviceInfo> devices;
    public HashMap<String, DeviceInfo> results;
    public int maxProgress;
    public int progress;

    /**
     * One device on the LAN. name and group are its NetBIOS name and domain.
     */
    public static class DeviceInfo {
        public String ip;
        public String mac;
        public String name;
        public String group;
        public String hostName;
        public String vendor;
        public String remark;
        public String mdnsName;
        public int category;
        public int knownType;
        public long scanTime;
        public long historySpeed;

        public String getDisplayName() {
            if (TextUtils.isEmpty(name)) {
                // Falls back to the mDNS name when the NetBIOS name is null or empty; that
                // fallback can itself be null.
                return mdnsName;
            }
            return name;
        }

        public String getCustomCategoryName() {
            String displayName = getDisplayName();
            // Only a device whose vendor is exactly "Apple" and that has a display name gets a
            // category from the util DeviceInfo.checkCategory; every other device returns null.
            if (!TextUtils.isEmpty(displayName) && "Apple".equals(vendor)) {
                return com.master.smartwifi.util.DeviceInfo.checkCategory(displayName);
            }
            return null;
        }
    }
}
