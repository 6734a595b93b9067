/*
 * Keeps a reference to the received Intent itself, so readers see its extras as delivered.
 */
package com.master.smartwifi.event.message;

import android.content.Intent;

/**
 * Carries the Wi-Fi network state change broadcast as received.
 */
public final class EventNetworkStateChanged {
    public Intent intent;

    public EventNetworkStateChanged(Intent intent) {
        this.intent = intent;
    }
}
