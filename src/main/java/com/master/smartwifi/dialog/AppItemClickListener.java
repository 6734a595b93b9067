/*
 * Toggles an app's selection when its grid cell is tapped. It keeps the dialog's selected list and
 * the cell's checkbox image in step with the item's systemApp flag, which here serves as the
 * checked state.
 */
package com.master.smartwifi.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.master.smartwifi.R;

public final class AppItemClickListener implements AdapterView.OnItemClickListener{
    final AppFilterDialog dialog;

	public AppItemClickListener(AppFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position arg2 indexes allApps, the same list the grid adapter was built from.
		if (dialog.allApps.get(arg2).systemApp) {
			dialog.allApps.get(arg2).systemApp = false;
			dialog.selectedApps.remove(dialog.allApps.get(arg2));
			arg1.findViewById(R.id.check_box).setBackgroundResource(R.drawable.checkbox_notification);
		} else {
			dialog.allApps.get(arg2).systemApp = true;
			dialog.selectedApps.add(dialog.allApps.get(arg2));
			arg1.findViewById(R.id.check_box).setBackgroundResource(R.drawable.checked);
		}

	}
}
