/*
 * Arguments run new, black, online, then ssid, and are stored unchecked, so swapping two of the
 * int arguments still compiles.
 */
package com.master.smartwifi.event.message;

/**
 * Counts of new and blacklisted devices found on the Wi-Fi network ssid.
 */
public final class EventScanWifiDeviceUpdateNew {
    public int newDeviceCount;
    public int blackDeviceCount;
    public int onlineDeviceCount;
    public String ssid;

    public EventScanWifiDeviceUpdateNew(int newDeviceCount, int blackDeviceCount, int onlineDeviceCount, String ssid) {
        this.newDeviceCount = newDeviceCount;
        this.blackDeviceCount = blackDeviceCount;
        this.onlineDeviceCount = onlineDeviceCount;
        this.ssid = ssid;
    }
}
