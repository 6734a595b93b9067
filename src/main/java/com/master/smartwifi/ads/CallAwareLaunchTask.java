/*
 * Runnable posted 1.5 seconds after the screen turns on while the quick charging page is marked
 * showing. Unless a call is detected, it brings that page to the front.
 */
package com.master.smartwifi.ads;

import android.content.Intent;

import com.master.smartwifi.activity.QuickChargingActivity;

final class CallAwareLaunchTask implements Runnable {

	final QuickChargeMonitor2 outer;

	public final void run() {
		if (!outer.isCalling()) {
			long last = outer.settings.getQuickChargeLastPresentTime();
			// Skips a relaunch within 3 seconds of the page's last presentation; for example, 2000
			// ms ago gives 2000 < 3000, so nothing starts.
			if ((System.currentTimeMillis() - last) < 3000) {
				return;
			}
			try {
				final Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(outer.service, QuickChargingActivity.class);
				outer.service.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	CallAwareLaunchTask(QuickChargeMonitor2 quickChargeMonitor) {
		super();
		outer = quickChargeMonitor;
	}
}
