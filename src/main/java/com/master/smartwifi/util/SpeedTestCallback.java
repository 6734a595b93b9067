/*
 * Receives pointer steps, per-round speeds, final totals and connection failures from
 * httpGetSpeedTest's background threads.
 */
package com.master.smartwifi.util;

public interface SpeedTestCallback {
    void handleConnectException(SpeedTestResult result);
    void currentSpeed(long speed);
    void testResult(long round, long bytes, SpeedTestResult result);
    void pointerAnimation(long value);

}
