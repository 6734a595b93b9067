/*
 * A Runnable that, when run, clears its pending flag and then posts a connection-check event on
 * the default EventBus with the current retry count, but only while the fragment is attached and
 * resumed.
 */
package com.master.smartwifi.lockscreen;

import com.master.smartwifi.event.message.EventCheckConnection;

import org.greenrobot.eventbus.EventBus;

final class ConnectionCheckTask implements Runnable {
    final WifiConnectFragment fragment;
    public int retryCount;
    boolean pending;

    ConnectionCheckTask(WifiConnectFragment wifiConnectFragment) {
        this.fragment = wifiConnectFragment;
        // The retry count starts at -1 and is posted as-is unless a caller assigns another value
        // first.
        retryCount = -1;
    }

    @Override
    public final void run() {
        // The flag is cleared before the checks, so it reads false after every run, including runs
        // whose post is skipped.
        pending = false;
        if (fragment.getActivity() != null && fragment.resumed) {
            EventBus.getDefault().post(new EventCheckConnection(false, retryCount));
        }
    }
}
