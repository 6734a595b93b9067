/*
 * Device list for a remembered network that is not currently connected. It reports offline, which
 * gives rows the scanning colours, and returns the SSID given to its constructor.
 */
package com.master.smartwifi.adapter;

import android.content.Context;

public final class OfflineDeviceAdapter extends DeviceListAdapter {

	private String ssid;

	public OfflineDeviceAdapter(Context context, String ssid) {
		super(context);
		this.ssid = ssid;
	}

	@Override
	public final String getLogTag() {
		return "蹭网离线页";
	}

	@Override
	public final String getSSID() {
		return this.ssid;
	}

	@Override
	public final boolean isOnline() {
		// Returning false makes each DeviceViewHolder colour its row and icon with the scanning
		// colour.
		return false;
	}
}
