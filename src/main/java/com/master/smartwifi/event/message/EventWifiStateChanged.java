/*
 * Holds the raw int from the broadcast; nothing here maps it to a constant name.
 */
package com.master.smartwifi.event.message;

/**
 * Wi-Fi state from the WifiManager state broadcast, e.g. WifiManager.WIFI_STATE_ENABLED.
 */
public final class EventWifiStateChanged {
    public int state;

    public EventWifiStateChanged(int state) {
        this.state = state;
    }
}
