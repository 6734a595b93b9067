/*
 * Sets the network state the app reads in two places at once: the shadowed Wi-Fi and connectivity
 * services, and a sticky EventConnectionTypeChanged on the default EventBus. wifi also fills in
 * the connection info, one scan result, the DHCP DNS server and a sticky network-state broadcast.
 * mobile and offline only change the active network. Because both the broadcast and the event are
 * sticky, receivers registered after the call still get the latest state.
 */
package com.master.smartwifi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.master.smartwifi.event.message.EventConnectionTypeChanged;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/**
 * Test input: the network the phone is on, as Android's services and MainService's sticky event
 * report it.
 */
public final class NetworkInput {
    /**
     * The same BSSID is used for the connection and for its scan result, so both describe one
     * access point.
     */
    public static final String BSSID = "00:11:22:33:44:55";

    /**
     * Connected to Wi-Fi ssid, whose scan result has the capabilities and whose DHCP gives the
     * DNS server dns (dotted).
     */
    public static void wifi(String ssid, String capabilities, String dns) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The only scan result is the joined network, at -50 dBm on 2412 MHz.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, BSSID, capabilities, -50, 2412)));
        DhcpInfo dhcp = new DhcpInfo();
        String[] parts = dns.split("\\.");
        for (int i = 3; i >= 0; i--) {
            dhcp.dns1 = (dhcp.dns1 << 8) | Integer.parseInt(parts[i]);
        }
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // connect runs before the broadcast is sent, so a receiver of the broadcast already finds
        // Wi-Fi active.
        connect(network);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    public static void mobile() {
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    public static void offline() {
        // Passing null clears the active network, and the sticky event then carries whatever
        // getActiveNetworkInfo returns.
        connect(null);
    }

    private static void connect(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
        // The event is built from getActiveNetworkInfo, so it carries what the manager reports
        // after the change rather than the argument itself.
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(manager.getActiveNetworkInfo()));
    }
}
