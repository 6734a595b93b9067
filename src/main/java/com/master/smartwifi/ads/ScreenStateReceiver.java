/*
 * Handles the broadcasts QuickChargeMonitor2 registers. Screen off tries to show the quick
 * charging page. Screen on schedules CallAwareLaunchTask when the page is marked showing and no
 * call is detected. Each vendor cover action updates the shared coverOpen flag, and a closed cover
 * broadcasts finish_lock_screen.
 */
package com.master.smartwifi.ads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {

	final QuickChargeMonitor2 outer;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (!outer.isCalling()) {

				if (outer.settings.isQuickChargeShowing()) {
					// CallAwareLaunchTask checks for a call again when it runs, since a call may
					// start during the 1.5 seconds.
					outer.handler.postDelayed(outer.callAwareTask,
							1500L);
				}
			}

		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			outer.showQuickChargingPage();
		} else if (action.equals("com.samsung.cover.OPEN")) {
			// A missing extra reads as closed.
			outer.coverOpen = intent.getBooleanExtra("coverOpen", false);
			if (!outer.coverOpen) {
				outer.service.sendBroadcast(new Intent(
						"com.master.smartwifi.action_finish_lock_screen"));
			}
		} else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
			outer.coverOpen = intent.getBooleanExtra("coverOpen", false);
			if (!outer.coverOpen) {
				outer.service.sendBroadcast(new Intent(
						"com.master.smartwifi.action_finish_lock_screen"));
			}
		} else if (action.equals("com.huawei.android.cover.STATE")) {
			outer.coverOpen = intent.getBooleanExtra("coverOpen", false);
			if (!outer.coverOpen) {
				outer.service.sendBroadcast(new Intent(
						"com.master.smartwifi.action_finish_lock_screen"));
			}
		} else if (action
				.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
			// Here the state is an int: 0 or a missing extra means open, and any other value means
			// closed.
			outer.coverOpen = intent.getIntExtra(
					"com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;
			if (!outer.coverOpen) {
				outer.service.sendBroadcast(new Intent(
						"com.master.smartwifi.action_finish_lock_screen"));
			}
		}
	}

	ScreenStateReceiver(QuickChargeMonitor2 quickChargeMonitor) {
		super();
		outer = quickChargeMonitor;
	}
}
