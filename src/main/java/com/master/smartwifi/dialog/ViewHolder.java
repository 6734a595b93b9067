/*
 * Holds a DeviceInfoAdapter row's two TextViews, kept as the row view's tag.
 */
package com.master.smartwifi.dialog;

import android.widget.TextView;

final class ViewHolder {

    final DeviceInfoAdapter owner;

    TextView titleView;

    TextView contentView;

    ViewHolder(DeviceInfoAdapter adapter) {
        this.owner = adapter;
    }
}
