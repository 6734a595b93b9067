/*
 * Receives SpeedDnsChecker's average lookup latency and the summed latency of successful lookups,
 * both in milliseconds.
 */
package com.master.smartwifi.util;

public interface DnsCheckListener {
    void onSpeedDnsCheckSuccess(long result, long totalSpeed);
}
