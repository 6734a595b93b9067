/*
 * Ties a Wi-Fi connection probe to MainService's lifetime. onCreate stores the service and
 * subscribes to the bus, and onDestroy unsubscribes and drops the service. In between, each
 * EventPeriodicCheck may post an EventCheckConnection.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.master.smartwifi.event.message.EventCheckConnection;
import com.master.smartwifi.event.message.EventPeriodicCheck;
import com.master.smartwifi.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lives from MainService.onCreate to onDestroy. On each periodic check of the service, while Wi-Fi
 * is connected, it asks ConnectionChecker to probe the connection again.
 */
public class ConnectionMonitor {
    private MainService service;

    public void onCreate(MainService service) {
        this.service = service;
        // The isRegistered check lets onCreate run twice without EventBus rejecting a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        service = null;
    }

    @Subscribe
    public void onEvent(EventPeriodicCheck event) {
        // Covers an event that is delivered after onDestroy has cleared the service.
        if (service == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The probe is posted only when the active network is connected and is Wi-Fi; mobile data
        // or no network posts nothing.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            EventBus.getDefault().post(new EventCheckConnection(false, 3));
        }
    }
}
