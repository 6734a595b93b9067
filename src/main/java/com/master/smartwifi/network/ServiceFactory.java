/*
 * Builds Retrofit proxies of PortalApi against a given base URL, all sharing one OkHttpClient. The
 * shared client is created once when the class loads, before any method can run. Its connects give
 * up after 5 seconds, and reads and writes after 10 seconds. Each get call builds a fresh Retrofit
 * instance, so callers should keep the returned service rather than call these methods per
 * request.
 */
package com.master.smartwifi.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ServiceFactory
{
    private static OkHttpClient httpClient = null;

    static
    {
        if (httpClient == null)
        {
            synchronized (com.master.smartwifi.network.ServiceFactory.class)
            {
                if (httpClient == null)
                {
                    // Retrying on connection failure means one failed attempt can take longer than
                    // a single connect timeout.
                    httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS).writeTimeout(
                            10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
                }
            }
        }
    }

    public static PortalApi getAppUrlService(final String url)
    {
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(url).client(httpClient);
        // PortalApi returns ResponseBody, which Retrofit passes through with its built-in
        // handling, so the Gson converter only matters for interface methods that declare typed
        // results.
        retrofit.addConverterFactory(GsonConverterFactory.create());

        return retrofit.build().create(PortalApi.class);
    }



    public static PortalApi getNotifiStatisticUrlService()
    {
        return getAppUrlService(ServerUrl.of(" http://www.app-host.example/app-load/notification/"));
    }

    public static PortalApi getStandardUrlService()
    {
        return getAppUrlService(ServerUrl.of(" http://www.app-host.example/app-load/bluewifi/"));
    }
}
