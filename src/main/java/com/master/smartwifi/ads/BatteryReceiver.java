/*
 * Watches battery broadcasts for plug and unplug transitions and keeps QuickChargeMonitor's
 * charging flag in step with them. Repeated updates in the same state do nothing.
 */
package com.master.smartwifi.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the monitor's charging flag; a plug-in starts handleCharging and an unplug withdraws the
 * charging note.
 */
final class BatteryReceiver extends BroadcastReceiver {

	final QuickChargeMonitor outer;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			// EXTRA_PLUGGED is 0 on battery, so any nonzero power source counts as plugged.
			boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			// The sticky broadcast delivered on registering only gives the state at that moment.
			if (isInitialStickyBroadcast()) {
				outer.charging = plugged;
			} else if (plugged && !outer.charging) {
				// The flag is set before handleCharging runs, so later battery updates while still
				// plugged fall through every branch.
				outer.charging = true;
				outer.handleCharging(context);
			} else if (!plugged && outer.charging) {
				outer.charging = false;
				QuickChargeMonitor.cancelQuickChargeNotification(context);
			}
		}
	}

	BatteryReceiver(QuickChargeMonitor quickChargeMonitor) {
		super();
		outer = quickChargeMonitor;
	}
}
