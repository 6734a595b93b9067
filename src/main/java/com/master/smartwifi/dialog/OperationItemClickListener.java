/*
 * Forwards a tapped grid item, looked up by position in the dialog's current operations list, to
 * its OperateListener along with the shown network. It then closes the dialog whether or not a
 * listener is set.
 */
package com.master.smartwifi.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.master.smartwifi.beans.OperationBean;

final class OperationItemClickListener implements AdapterView.OnItemClickListener {
	final OperationDialog dialog;

	OperationItemClickListener(OperationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OperationBean operationBean = dialog.operations
				.get(position);
		if (dialog.operateListener != null) {
			dialog.operateListener.onOperateClick(operationBean, dialog.wifiInfo);
		}
		dialog.dismiss();
	}
}
