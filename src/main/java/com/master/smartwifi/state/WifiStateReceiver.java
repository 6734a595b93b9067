/*
 * Translates Wi-Fi broadcast intents into WifiStateListener callbacks. It is not itself a
 * receiver: a caller adds the actions to its own IntentFilter with registerBroadcast, registers a
 * receiver, and forwards each intent to handleEvent. Every callback is skipped while no listener
 * is set, and one supplicant intent can produce several callbacks in sequence.
 */
package com.master.smartwifi.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.master.smartwifi.util.WifiHelper;

public final class WifiStateReceiver {
    /**
     * Optional; replaced or cleared by setWifiStateListener and read afresh before each callback.
     */
    private WifiStateListener wifiStateListener;
    private Context context;

    public WifiStateReceiver(Context context) {
        this.context = context;
    }

    /**
     * Each call handles one intent; an action matching no branch does nothing.
     */
    public final void handleEvent(Intent intent) {
        new WifiHelper(this.context).getConnectionInfo();
        String action = intent.getAction();
        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            if (this.wifiStateListener != null) {
                this.wifiStateListener.onScanResultAvailable();
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
            // Only these five detailed states produce a callback; others, such as DISCONNECTING or
            // BLOCKED, are ignored.
            switch (detailedState) {
                case CONNECTING:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onConnecting();
                        return;
                    }
                    return;
                case CONNECTED:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onConnected(networkInfo);
                        return;
                    }
                    return;
                case DISCONNECTED:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onDisconnected();
                        return;
                    }
                    return;
                case OBTAINING_IPADDR:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onObtainAddress();
                        return;
                    }
                    return;
                case SCANNING:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onScanning();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // An absent extra reads as 0, which is WIFI_STATE_DISABLING, so onDisabling fires;
            // values outside the five constants call nothing.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onDisabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onDisabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onEnabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onEnabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    if (this.wifiStateListener != null) {
                        this.wifiStateListener.onUnknown();
                    }
                    break;
            }
        } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            SupplicantState supplicantState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // Defaults to -1 when absent, so only an intent carrying 1,
            // WifiManager.ERROR_AUTHENTICATING, reaches onPasswordError.
            int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            // The checks below are independent, so a failed authentication that also reports
            // DISCONNECTED calls onDisconnected and then onPasswordError.
            if (supplicantState == SupplicantState.DISCONNECTED && this.wifiStateListener != null) {
                this.wifiStateListener.onDisconnected();
            }
            if (supplicantState == SupplicantState.COMPLETED) {
                // Listeners can get onConnected from both this branch and the network state
                // branch, since each broadcast is handled on its own.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (this.wifiStateListener != null) {
                    this.wifiStateListener.onConnected(networkInfo);
                }
            }
            if (supplicantError == 1 && this.wifiStateListener != null) {
                this.wifiStateListener.onPasswordError();
            }
            // states in which the supplicant is still negotiating the connection
            boolean isConnecting;
            // COMPLETED and DISCONNECTED were handled above; they, like the idle states, add no
            // onConnecting.
            switch (supplicantState) {
                case AUTHENTICATING:
                case ASSOCIATING:
                case ASSOCIATED:
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                    isConnecting = true;
                    break;
                case COMPLETED:
                case DISCONNECTED:
                case INTERFACE_DISABLED:
                case INACTIVE:
                case SCANNING:
                case DORMANT:
                case UNINITIALIZED:
                case INVALID:
                default:
                    isConnecting = false;
                    break;
            }
            if (isConnecting && this.wifiStateListener != null) {
                this.wifiStateListener.onConnecting();
            }
        }
    }

    /**
     * Only adds actions to the caller's filter; registering a receiver and routing its intents to
     * handleEvent is left to the caller.
     */
    public final void registerBroadcast(IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    /**
     * Passing null stops all callbacks while the broadcast registration stays in place.
     */
    public final void setWifiStateListener(WifiStateListener wifiStateListener) {
        this.wifiStateListener = wifiStateListener;
    }
}
