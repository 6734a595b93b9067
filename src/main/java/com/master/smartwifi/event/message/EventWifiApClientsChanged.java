/*
 * The count is stored as given; nothing here keeps it non-negative.
 */
package com.master.smartwifi.event.message;

/**
 * Number of clients connected to the portable hotspot.
 */
public final class EventWifiApClientsChanged {
    public int count;

    public EventWifiApClientsChanged(int count) {
        this.count = count;
    }
}
