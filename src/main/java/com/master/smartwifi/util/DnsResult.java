/*
 * A plain holder for one lookup: the host name, the resolved address text, and how long the lookup
 * took in milliseconds.
 */
package com.master.smartwifi.util;

public final class DnsResult {
    public long latencyMs;
    public String host;
    public String address;
}
