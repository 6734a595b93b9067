package com.master.smartwifi.dialog;

/**
 * One row of the info list: a type code and a value whose runtime class depends on that code.
 */
final class InfoItem {

    final DeviceInfoDialog owner;

    // row kind, mapped to a title in DeviceInfoAdapter
    int type;

    Object value;

    public InfoItem(DeviceInfoDialog dialog, int type, Object value) {
        this.owner = dialog;
        this.type = type;
        this.value = value;
    }
}
