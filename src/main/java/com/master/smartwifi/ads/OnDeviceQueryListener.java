/*
 * Receives each device whose lookup finished, on the scanner's handler thread.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;

public interface OnDeviceQueryListener {
    void onDeviceQueryFinish(EventScanWifiDeviceUpdate.DeviceInfo wiFiDevice);
}
