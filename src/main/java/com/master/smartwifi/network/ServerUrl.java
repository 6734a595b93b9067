/*
 * Swaps the scheme and host of app URLs for an override base, keeping the path.
 */
package com.master.smartwifi.network;

/**
 * The one place where the addresses the app calls are read: its server, the ad-priority service,
 * the speed-test downloads, the connectivity check and the HTTPS probes of the security check.
 * Callers pass the URL as written. When the system property "smartwifi.server" holds a base URL
 * (scheme://host:port), it takes the place of the written scheme and host and the written path
 * is kept; unset, the URL stays as written.
 */
public final class ServerUrl {
    public static final String PROPERTY = "smartwifi.server";

    public static String of(String written) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            return written;
        }
        String url = written.trim();
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
