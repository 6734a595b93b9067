/*
 * Closes the app filter dialog without saving; it backs that dialog's cancel button.
 */
package com.master.smartwifi.dialog;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	final  AppFilterDialog dialog;

	DismissOnClickListener(AppFilterDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
