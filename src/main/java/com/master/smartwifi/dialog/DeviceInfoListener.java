/*
 * Callbacks from DeviceInfoDialog for known-status changes and the remark saved on dismissal.
 */
package com.master.smartwifi.dialog;

public interface DeviceInfoListener {
    void onDeviceKnownChanged(int status);

    void onDeviceRemarkSet(String remark);
}
