/*
 * Closes the owning QuickChargingActivity when any broadcast it is registered for arrives,
 * whatever the intent holds.
 */
package com.master.smartwifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class QuickChargingReceiver extends BroadcastReceiver {

	final QuickChargingActivity activity;

	QuickChargingReceiver(QuickChargingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
