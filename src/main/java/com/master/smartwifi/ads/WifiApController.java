/*
 * Drives the hotspot by reflection only. Each hidden WifiManager method is looked up by name at
 * call time, and any lookup or call error becomes null and then false. openWifiAp builds the
 * configuration, manages the Wi-Fi radio around the attempt and goes through setWifiApEnabled,
 * which falls back to the soft AP methods. closeWifiAp reuses the host's current AP configuration.
 * The only state held is the WifiManager.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Turns the portable hotspot on and off through WifiManager's hidden access point methods, called
 * by reflection: setWifiApEnabled where the host has it, else setWifiApConfiguration with
 * startSoftAp / stopSoftAp. Whatever the host refuses reads as failure. State changes come back
 * through MainService's WIFI_AP_STATE_CHANGED receiver as EventWifiApStateChanged.
 */
public class WifiApController {
    /** WifiConfiguration.KeyMgmt.WPA2_PSK, hidden on older SDKs. */
    private static final int KEY_MGMT_WPA2_PSK = 4;

    /**
     * Taken from the application context, so the controller does not keep the caller's Activity
     * alive.
     */
    private final WifiManager wifiManager;

    public WifiApController(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Null when the host has none or does not give it. */
    public WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) invoke("getWifiApConfiguration", new Class[0]);
    }

    public boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(invoke("isWifiApEnabled", new Class[0]));
    }

    /**
     * Opens a WPA2 network with the password when usePassword is set, else an open one. Wi-Fi is
     * switched off first, since most hosts cannot run both, and back on if the host refuses.
     */
    public boolean openWifiAp(String ssid, String password, boolean usePassword) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if (usePassword) {
            config.allowedKeyManagement.set(KEY_MGMT_WPA2_PSK);
            config.preSharedKey = password;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        boolean wifiWasOn = wifiManager.isWifiEnabled();
        wifiManager.setWifiEnabled(false);
        boolean opened = setWifiApEnabled(config, true);
        // Wi-Fi is turned back on only if it was on before, so a refused attempt never enables a
        // radio the user had off.
        if (!opened && wifiWasOn) {
            wifiManager.setWifiEnabled(true);
        }
        return opened;
    }

    public boolean closeWifiAp() {
        return setWifiApEnabled(getWifiApConfiguration(), false);
    }

    private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        // Only a null result, meaning the method is missing or threw, triggers the fallback below;
        // a false returned by setWifiApEnabled is kept as the answer.
        Object result = invoke("setWifiApEnabled", new Class[]{WifiConfiguration.class, boolean.class}, config, enabled);
        if (result == null) {
            // For stopping, stopSoftAp's result decides. For starting, startSoftAp runs only after
            // setWifiApConfiguration returned true; otherwise result stays null and the method
            // returns false.
            if (!enabled) {
                result = invoke("stopSoftAp", new Class[0]);
            } else if (Boolean.TRUE.equals(invoke("setWifiApConfiguration", new Class[]{WifiConfiguration.class}, config))) {
                result = invoke("startSoftAp", new Class[]{WifiConfiguration.class}, config);
            }
        }
        return Boolean.TRUE.equals(result);
    }

    /** Returns null when the method is missing or the call fails. */
    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods of WifiManager, and Method.invoke boxes and
            // unboxes the boolean argument passed through the varargs.
            return WifiManager.class.getMethod(name, types).invoke(wifiManager, args);
        } catch (Exception e) {
            return null;
        }
    }
}
