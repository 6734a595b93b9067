/*
 * Describes one speed-test server. Its getters turn missing country or url values into empty
 * strings, so joined lists never contain the word "null", although toString shows raw nulls.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;

public final class ServerInfo implements Serializable
{
    private String country;
    private String name;
    private String url;

    public final String getCountry()
    {
        return (country == null) ? "" : country;
    }

    /**
     * Returns the url field, which SpeedTestResponse joins into its speed-URL list.
     */
    public final String getServer()
    {
        return (url == null) ? "" : url;
    }

    @Override
    public final String toString()
    {
        String result = "";

        result += "(country:" + this.country;
        result += ", name:" + this.name;
        result += ", url:" + this.url;
        result += ")";
        return result;
    }
}
