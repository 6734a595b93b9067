/*
 * Device list for the network being scanned live. It reports online, takes its SSID from the
 * DeviceHeaderHolder, and pushes the row count into that header.
 */
package com.master.smartwifi.adapter;

import android.content.Context;

import com.master.smartwifi.util.DeviceHeaderHolder;

public final class OnlineScanAdapter extends DeviceListAdapter {

	final DeviceHeaderHolder wifiInfo;

	public OnlineScanAdapter(Context context, DeviceHeaderHolder wifiInfo) {
		super(context);
		this.wifiInfo = wifiInfo;
	}

	@Override
	public final int getCount() {
		// The list calls getCount often, and each call writes the current device count into the
		// header, keeping the header in step with the list.
		int count = super.getCount();
		this.wifiInfo.setOnlineCount(count);
		return count;
	}

	@Override
	public final String getLogTag() {
		return "蹭网检测";
	}

	@Override
	public final String getSSID() {
		return this.wifiInfo != null ? this.wifiInfo.getSSID() : null;
	}

	@Override
	public final boolean isOnline() {
		return true;
	}
}
