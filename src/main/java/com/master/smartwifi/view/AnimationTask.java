/*
 * Repaint loop for a LoadingView: each handled message invalidates the view and schedules the next
 * message 40 ms later.
 */
package com.master.smartwifi.view;

import android.os.Handler;
import android.os.Message;

final class AnimationTask extends Handler {

	final LoadingView view;

	AnimationTask(LoadingView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		view.invalidate();
		sleep(40);
	}

	public final void sleep(long delayMills) {
		// Pending messages are removed first, so repeated calls keep at most one queued and do not
		// speed up the loop.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), delayMills);
	}
}
