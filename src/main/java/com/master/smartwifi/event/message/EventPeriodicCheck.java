package com.master.smartwifi.event.message;

/**
 * Marker event with no data. Only its type carries meaning.
 */
public final class EventPeriodicCheck {
}
