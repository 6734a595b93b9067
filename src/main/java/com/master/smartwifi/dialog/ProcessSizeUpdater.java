/*
 * Runs on the size view's thread after being posted, writing the size, formatted with the dialog's
 * context, into that view.
 */
package com.master.smartwifi.dialog;

import com.master.smartwifi.util.TrafficStatsUtils;

final class ProcessSizeUpdater implements Runnable {
	final ProcessSizeCallback callback;
	final long size;

	ProcessSizeUpdater(ProcessSizeCallback callback, long size) {
		this.callback = callback;
		this.size = size;
	}

	@Override
	public void run() {
		callback.dialog.sizeView.setText(TrafficStatsUtils.formatFileSize(callback.dialog.context, size));
	}
}
