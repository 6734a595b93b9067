/*
 * Pairs a Wi-Fi network's BSSID and SSID with plain getters and setters.
 */
package com.master.smartwifi.beans;

public final class WifiIdentity {
    private String bssid;
    private String ssid;

    public final String getBssid() {
        return this.bssid;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
