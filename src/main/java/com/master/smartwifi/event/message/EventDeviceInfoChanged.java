/*
 * The field list holds one DeviceBean, stored as given and left writable.
 */
package com.master.smartwifi.event.message;

import com.master.smartwifi.beans.DeviceBean;

/**
 * Carries one device whose stored details were changed.
 */
public final class EventDeviceInfoChanged {
    public DeviceBean list;

    public EventDeviceInfoChanged(DeviceBean list) {
        this.list = list;
    }
}
