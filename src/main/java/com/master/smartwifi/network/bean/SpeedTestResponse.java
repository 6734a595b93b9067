/*
 * Server list and domain list of a speed-test response, with helpers that flatten them. Countries
 * and server URLs come out as comma-joined strings in list order, with no trailing comma. Domains
 * come out as an unordered set.
 */
package com.master.smartwifi.network.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeedTestResponse implements Serializable
{
    private List<ServerInfo> serverList;
    private List<String> domain;

    public String getCountrys()
    {
        // With two servers whose countries are "US" and "DE" the loop yields "US,DE". An empty
        // list yields "", but a null list yields a lone ",", so callers must not read ",", when
        // split, as two real entries.
        String result = "";
        if (this.serverList != null)
        {
            for (int i = 0, length = this.serverList.size(); i < length; ++i)
            {
                result += this.serverList.get(i).getCountry();
                if (i < length - 1)
                {
                    result += ",";
                }
            }
        } else
        {
            result += ",";
        }
        return result;
    }

    public Set<String> getDomainSet()
    {
        // Duplicate domains collapse into one entry, the order is not kept, and a null list gives
        // an empty set rather than null.
        Set<String> result = new HashSet<>();
        if (this.domain != null)
        {
            for (int i = 0, length = this.domain.size(); i < length; ++i)
            {
                result.add(this.domain.get(i));
            }
        }
        return result;
    }

    public String getSpeedUrls()
    {
        // This joins the same way as getCountrys, e.g. servers with URLs "a" and "b" give "a,b",
        // and a server without a URL leaves an empty slot such as "a,,b".
        String result = "";
        if (this.serverList != null)
        {
            for (int i = 0, length = this.serverList.size(); i < length; ++i)
            {
                result += this.serverList.get(i).getServer();
                if (i < length - 1)
                {
                    result += ",";
                }
            }
        } else
        {
            result += ",";
        }
        return result;
    }

    @Override
    public String toString()
    {
        // Both the null and the non-null branch start with "serverList:", so null and empty lists
        // print alike. Domains print as "(x)(y)".
        String result = "";
        if (this.serverList != null)
        {
            result += "serverList:";
            for (ServerInfo item : this.serverList)
            {
                result += item.toString();
            }
        } else
        {
            result += "serverList:";
        }

        result += ", domain:";
        if (this.domain != null)
        {
            for (String item : this.domain)
            {
                result += "(" + item + ")";
            }
        }
        return result;
    }
}
