/*
 * Mirrors the phone call state into the monitor's shared inCall flag, which isCalling and
 * showQuickChargingPage read first.
 */
package com.master.smartwifi.ads;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final QuickChargeMonitor2 outer;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			outer.inCall = false;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			outer.inCall = true;
			break;
		// Ringing already counts as a call before it is answered, and it also broadcasts the
		// finish_lock_screen action.
		case TelephonyManager.CALL_STATE_RINGING:
			outer.inCall = true;
			outer.service.sendBroadcast(new Intent(
					"com.master.smartwifi.action_finish_lock_screen"));
			break;
		}

	}

	CallStateListener(QuickChargeMonitor2 quickChargeMonitor) {
		super();
		outer = quickChargeMonitor;
	}
}
