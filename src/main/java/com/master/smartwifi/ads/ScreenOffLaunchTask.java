/*
 * Runs 5 seconds after showQuickChargingPage. If the screen is still off and no call is detected,
 * it launches the quick charging page again, unless the page was presented less than 3 seconds
 * ago.
 */
package com.master.smartwifi.ads;

import android.content.Intent;

import com.master.smartwifi.activity.QuickChargingActivity;

final class ScreenOffLaunchTask implements Runnable {

	final QuickChargeMonitor2 outer;

	public final void run() {

		boolean show = QuickChargeMonitor2.isScreenOff(outer.service)
				&& !outer.isCalling();

		if (show) {
			long last = outer.settings.getQuickChargeLastPresentTime();
			if ((System.currentTimeMillis() - last) < 3000) {
				return;
			}
			try {
				final Intent intent = new Intent();
				// Unlike CallAwareLaunchTask, it does not add FLAG_ACTIVITY_BROUGHT_TO_FRONT.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(outer.service, QuickChargingActivity.class);
				outer.service.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	ScreenOffLaunchTask(QuickChargeMonitor2 quickChargeMonitor) {
		super();
		outer = quickChargeMonitor;
	}
}
