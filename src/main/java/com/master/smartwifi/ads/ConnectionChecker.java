/*
 * Runs internet connectivity checks requested over EventBus and reports their outcome as events.
 * An immediate request starts a NetworkConnectionChecker thread unless one is already running. A
 * delayed request replaces any running check with a new one, which ConnectionCheckRunner starts
 * later. The thread reports back through the LoginCallback methods, and onDestory unregisters the
 * checker and drops pending retries.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.os.Handler;

import com.master.smartwifi.event.message.EventCheckConnection;
import com.master.smartwifi.event.message.EventCheckConnectionResult;
import com.master.smartwifi.event.message.EventCheckConnectionStart;
import com.master.smartwifi.util.LoginCallback;
import com.master.smartwifi.util.NetworkConnectionChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ConnectionChecker implements LoginCallback {
    Context context;
    /**
     * Bound to the Looper of the thread that constructs the checker, so the delayed retries run
     * there. The checker must be built on a thread that has a Looper.
     */
    private Handler handler;
    NetworkConnectionChecker connectionThread;
    /**
     * Check type saved by a delayed request and read by ConnectionCheckRunner when the delay ends;
     * it stays -1 until the first delayed request.
     */
    int pendingType = -1;

    private Runnable retryRunnable = new ConnectionCheckRunner(this);

    public ConnectionChecker(Context context) {
        this.context = context;
        handler = new Handler();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void needLogin(int errorCode, int type) {
        // Clearing the reference lets the next immediate request start a new check.
        connectionThread = null;
        EventBus.getDefault().postSticky(new EventCheckConnectionResult(errorCode, type));
    }

    public final void onDestory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
        }
        context = null;
        handler = null;
    }

    @Subscribe
    public final void onEvent(EventCheckConnection event) {
        if (event != null) {
            // Each delayed request cancels the pending retry before posting a new one. Repeated
            // delayed requests within 1500 ms keep pushing the check back, and only the last check
            // type is used.
            if (event.delayed) {
                handler.removeCallbacks(retryRunnable);
                if (connectionThread != null) {
                    connectionThread.setNeedLoginCallBack(null);
                    connectionThread.interrupt();
                    connectionThread = null;
                }
                pendingType = event.checkType;
                handler.postDelayed(retryRunnable, 1500L);
            } else if (connectionThread == null) {
                NetworkConnectionChecker checkInternetConnectionThread = new NetworkConnectionChecker(context,
                        this, event.checkType);
                connectionThread = checkInternetConnectionThread;
                connectionThread.start();
            }
        }
    }

    @Override
    public final void onStartCheckConnection() {
        EventBus.getDefault().post(new EventCheckConnectionStart());
    }
}
