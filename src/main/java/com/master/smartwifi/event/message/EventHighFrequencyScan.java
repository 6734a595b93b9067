/*
 * Message asking to turn high-frequency Wi-Fi scanning on or off, exposed through
 * isHighFrequencyScanWifi.
 */
package com.master.smartwifi.event.message;

/**
  启动或者关闭WIFI高频扫描
 */
public final class EventHighFrequencyScan {
    private boolean highFrequencyScan = false;

    public EventHighFrequencyScan(boolean highFrequencyScan) {
        this.highFrequencyScan = highFrequencyScan;
    }

    public final boolean isHighFrequencyScanWifi() {
        return highFrequencyScan;
    }
}
