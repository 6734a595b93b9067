package com.master.smartwifi.network;

import c.ai;
import c.aj;

import e.aq;

import java.util.concurrent.TimeUnit;

public class ServiceFactory
{
    private static ai httpClient = null;

    static
    {
        if (httpClient == null)
        {
            synchronized (com.master.smartwifi.network.ServiceFactory.class)
            {
                if (httpClient == null)
                {
                    httpClient = new aj().retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS).writeTimeout(
                            10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
                }
            }
        }
    }

    public static PortalApi getAppUrlService(final String url)
    {
        aq retrofit = new aq().baseUrl(url).client(httpClient);
        retrofit.addConverterFactory(e.a.a.a_2.create());

        return retrofit.build().create(PortalApi.class);
    }



    public static PortalApi getNotifiStatisticUrlService()
    {
        return getAppUrlService(" http://www.app-host.example/app-load/notification/");
    }

    public static PortalApi getStandardUrlService()
    {
        return getAppUrlService(" http://www.app-host.example/app-load/bluewifi/");
    }
}
