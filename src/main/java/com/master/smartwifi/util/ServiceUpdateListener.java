/*
 * Receives a fresh copy of the resolved services after each change.
 */
package com.master.smartwifi.util;

import java.util.List;

@SuppressWarnings("unused")
public interface ServiceUpdateListener {
    void onUpdate(List<javax.jmdns.ServiceEvent> events);
}
