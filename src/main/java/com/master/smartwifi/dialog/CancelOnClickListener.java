/*
 * Closes the OperationDialog it holds when tapped; it backs that dialog's cancel row.
 */
package com.master.smartwifi.dialog;

import android.view.View;

final class CancelOnClickListener implements View.OnClickListener {
	final OperationDialog dialog;

	CancelOnClickListener(OperationDialog dialog) {
		this.dialog = dialog;
	}

	

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
