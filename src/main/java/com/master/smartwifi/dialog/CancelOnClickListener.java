package com.master.smartwifi.dialog;

import android.view.View;

/**
 * Closes the operation sheet without performing any operation.
 */
final class CancelOnClickListener implements View.OnClickListener {
	final OperationDialog dialog;

	CancelOnClickListener(OperationDialog paramOperationDialog) {
		dialog = paramOperationDialog;
	}

	

	@Override
	public void onClick(View paramView) {
		dialog.dismiss();
	}
}
