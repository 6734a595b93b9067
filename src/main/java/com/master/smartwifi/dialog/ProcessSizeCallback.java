/*
 * Receives a measured package size and caches it on the ProcessInfo. It then posts a
 * ProcessSizeUpdater to the dialog's sizeView so the text is set on the view's UI thread. Nothing
 * happens when sizeView is null.
 */
package com.master.smartwifi.dialog;

import com.master.smartwifi.beans.ProcessInfo;
import com.master.smartwifi.util.SizeCallback;

final class ProcessSizeCallback implements SizeCallback {
	final ProcessInfoDialog dialog;
	final ProcessInfo processInfo;

	ProcessSizeCallback(ProcessInfoDialog processInfoDialog, ProcessInfo processInfo) {
		this.dialog = processInfoDialog;
		this.processInfo = processInfo;
	}

	@Override
	public void onSuccess(long size) {
		if (dialog.sizeView != null) {
			processInfo.size = size;
			dialog.sizeView
					.post(new ProcessSizeUpdater(this, size));
		}
	}
}
