/*
 * Holds a network's SSID and its key. Only the key is exposed to callers, and the text form shows
 * both.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public class AvailablePasswordResponse implements Serializable
{
    private String key;
    private String ssid;

    public String getKey()
    {
        return key;
    }

    @Override
    public String toString()
    {
        return "ssid:" + ssid + ", key:" + key;
    }
}
