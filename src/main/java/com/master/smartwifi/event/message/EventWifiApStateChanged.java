/*
 * The state is stored as given, so values other than 11 and 13 also pass through.
 */
package com.master.smartwifi.event.message;

/**
 * Portable hotspot state from the AP state broadcast: 11 disabled, 13 enabled.
 */
public final class EventWifiApStateChanged {
    public int state;

    public EventWifiApStateChanged(int state) {
        this.state = state;
    }
}
