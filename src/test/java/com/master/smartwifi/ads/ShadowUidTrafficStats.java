/*
 * Robolectric shadow for TrafficStats that serves per-uid byte counts from a static map. Each read
 * of a uid's received bytes first adds that uid's step, so a test sees traffic growing as in a
 * running download. Sent bytes stay fixed.
 */
package com.master.smartwifi.ads;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric reports no per-uid traffic (-1). This feeds it: a uid's received bytes, which grow by
 * rxStep on each read, as while a download runs, and its sent bytes.
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
    /**
     * Each array holds received, sent and step, in that order. The map is static, so entries stay
     * from one test to the next unless cleared or overwritten by feed.
     */
    public static final Map<Integer, long[]> traffic = new HashMap<>();

    /** Sets uid's received and sent bytes and how much the received count grows per read. */
    public static void feed(int uid, long rx, long tx, long rxStep) {
        traffic.put(uid, new long[]{rx, tx, rxStep});
    }

    @Implementation
    protected static synchronized long getUidRxBytes(int uid) {
        long[] bytes = traffic.get(uid);
        if (bytes == null) {
            // Unfed uids read 0.
            return 0;
        }
        // Example: after feed(7, 100, 5, 50), reads return 150, then 200, while getUidTxBytes
        // keeps returning 5.
        bytes[0] += bytes[2];
        return bytes[0];
    }

    @Implementation
    protected static synchronized long getUidTxBytes(int uid) {
        long[] bytes = traffic.get(uid);
        return bytes == null ? 0 : bytes[1];
    }
}
