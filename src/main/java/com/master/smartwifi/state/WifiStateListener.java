/*
 * Callbacks through which WifiStateReceiver reports Wi-Fi, connection and scan events;
 * implementers must define all twelve.
 */
package com.master.smartwifi.state;

import android.net.NetworkInfo;

public interface WifiStateListener {
    void onScanning();

    void onObtainAddress();

    void onConnected(NetworkInfo networkInfo);

    void onConnecting();

    void onPasswordError();

    void onDisabling();

    void onDisabled();

    void onEnabling();

    void onEnabled();

    void onUnknown();

    void onDisconnected();

    void onScanResultAvailable();
}
