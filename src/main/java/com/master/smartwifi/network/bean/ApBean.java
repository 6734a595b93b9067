/*
 * Holds one access point's BSSID and SSID, read-only to callers, with a brace-wrapped text form
 * for logging.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public class ApBean implements Serializable
{
    private String bssid;
    private String ssid;

    public String getBssid()
    {
        return bssid;
    }

    public String getSsid()
    {
        return ssid;
    }

    @Override
    public String toString()
    {
        return "{bssid:" + bssid + ", ssid:" + ssid + "}";
    }
}
