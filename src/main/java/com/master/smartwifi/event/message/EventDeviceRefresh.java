/*
 * The type is stored as given; no value is checked here.
 */
package com.master.smartwifi.event.message;

/**
 * Asks for a device scan of the given type; 37 is the LAN device scan.
 */
public final class EventDeviceRefresh {
    public int type;

    public EventDeviceRefresh(int type) {
        this.type = type;
    }
}
