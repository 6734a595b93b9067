/*
 * Delivers finished device lookups from worker threads to DeviceScanner's listener on the
 * handler's thread. Messages other than what = 1, and those that arrive while no listener is set,
 * are dropped.
 */
package com.master.smartwifi.ads;

import android.os.Handler;
import android.os.Message;

import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;

final class ScanHandler extends Handler {
    final DeviceScanner scanner;

    ScanHandler(DeviceScanner deviceScanner) {
        scanner = deviceScanner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1 && scanner.listener != null) {
            scanner.listener
                    .onDeviceQueryFinish((EventScanWifiDeviceUpdate.DeviceInfo) message.obj);
        }
    }
}
