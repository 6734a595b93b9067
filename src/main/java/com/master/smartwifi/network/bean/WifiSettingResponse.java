/*
 * Carries two integer settings from the server. A field missing from the data stays at the int
 * default of 0, and toString reports only query_way.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public class WifiSettingResponse implements Serializable
{
    private int discovery_ad_type;
    private int query_way;

    public int getDiscovery_ad_type()
    {
        return discovery_ad_type;
    }

    public int getQuery_way()
    {
        return query_way;
    }

    @Override
    public String toString()
    {
        return "query_way:" + query_way;
    }
}
