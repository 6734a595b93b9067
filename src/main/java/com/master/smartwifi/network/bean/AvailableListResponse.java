/*
 * Wraps a list of access points. Callers get the list itself, which may be null when absent.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;
import java.util.List;

public class AvailableListResponse implements Serializable
{
    private List<ApBean> aps;

    public List<ApBean> getAps()
    {
        return aps;
    }

    @Override
    public String toString()
    {
        // The text has no separators between items, e.g. "aps:{bssid:a, ssid:x}{bssid:b, ssid:y}".
        String result = "aps:";
        if (this.aps == null)
        {
            result += "null";
        } else
        {
            for (ApBean item : this.aps)
            {
                result += item.toString();
            }
        }
        return result;
    }
}
