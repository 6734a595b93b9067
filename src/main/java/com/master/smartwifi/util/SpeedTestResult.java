/*
 * A serializable record of one speed-test attempt: the URL, a label, and whether it counts as
 * timed out. The int constructor sets isTimeout only when timeout is exactly 3000. For example,
 * 3000 gives true and 6000 gives false.
 */
package com.master.smartwifi.util;

import java.io.Serializable;

public final class SpeedTestResult implements Serializable {

    public boolean isTimeout;
    public String url;
    public String label;

    public SpeedTestResult(int timeout, String url, String label) {
        this.isTimeout = timeout == 3000;
        this.url = url;
        this.label = label;
    }

    public SpeedTestResult(boolean isTimeout, String url, String label) {
        this.isTimeout = isTimeout;
        this.url = url;
        this.label = label;
    }
}
