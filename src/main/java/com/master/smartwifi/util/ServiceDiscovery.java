/*
 * Browses the local network for mDNS services with JmDNS and keeps the resolved ones in a map.
 * startScan registers a connectivity receiver and schedules DiscoveryRestartTask, which builds the
 * JmDNS instance and attaches serviceListener; each connectivity change rebuilds it. Discovered
 * services are asked to resolve, resolved or removed ones update the map, and the listener gets a
 * copy after each change. stopScan tears everything down on its own thread and only then marks the
 * object stopped.
 */
package com.master.smartwifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "unused", "WeakerAccess"})
public final class ServiceDiscovery {

    WifiManager wifiManager;
    WifiManager.MulticastLock multicastLock;
    Context context;
    javax.jmdns.JmDNS jmdns;
    BroadcastReceiver receiver;
    // Empty means browse every announced service type.
    List<String> serviceTypes = new ArrayList<>();
    private ServiceUpdateListener listener;
    // Keyed by type concatenated with name. Each access synchronizes on the map itself, because
    // JmDNS callbacks, the teardown thread and callers reach it from different threads.
    final Map<String, javax.jmdns.ServiceEvent> services = new HashMap<>();
    // Holds each unresolved serviceAdded event in arrival order, separate from the resolved map;
    // duplicates are kept.
    public ArrayList<javax.jmdns.ServiceEvent> addedServices = new ArrayList<>();
    int retryCount = 0;
    javax.jmdns.ServiceListener serviceListener;
    // Starts true. startScan clears it at once, but stopScan sets it back only after teardown
    // finishes.
    Boolean stopped = true;

    public ServiceDiscovery(final Context context) {
        this.context = context;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast rebuilds JmDNS on the pool, closing the previous instance.
                ThreadPool.instance().submit(new DiscoveryRestartTask(ServiceDiscovery.this));
            }
        };

        serviceListener = new javax.jmdns.ServiceListener() {
            @Override
            public void serviceAdded(final javax.jmdns.ServiceEvent event) {

                if (stopped) {
                    return;
                }

                if (event == null) {
                    return;
                }
                // Only asks for resolution; the service enters the map when serviceResolved fires.
                jmdns.requestServiceInfo(event.getType(), event.getName());
                addedServices.add(event);
            }

            @Override
            public void serviceRemoved(
                    javax.jmdns.ServiceEvent event) {
                if (stopped) {
                    return;
                }
                if (event == null) {
                    return;
                }
                synchronized (services) {
                    services.remove(event.getType() + event.getName());
                }
                updateServices();
            }

            @Override
            public void serviceResolved(final javax.jmdns.ServiceEvent event) {
                if (stopped) {
                    return;
                }
                if (event == null) {
                    return;
                }
                synchronized (services) {
                    services.put(event.getType() + event.getName(), event);
                }
                updateServices();
            }
        };
    }

    public void setListener(ServiceUpdateListener listener) {
        this.listener = listener;
    }

    public List<javax.jmdns.ServiceEvent> getCurrentServiceEvents() {
        synchronized (services) {
            // Returns a snapshot so that callers and listeners can iterate without holding the
            // lock.
            return new ArrayList<>(services.values());
        }
    }

    public void startScan() {
        // A second call while running, or while a stopScan teardown is still in progress, does
        // nothing.
        if (!stopped) {
            return;
        }
        stopped = false;

        //WiFi monitor
        context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        ThreadPool.instance().submit(new Runnable() {
            @Override
            public void run() {
                // The WifiManager is fetched on the pool thread before the restart task is queued,
                // because that task uses it.
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                ThreadPool.instance().submit(new DiscoveryRestartTask(ServiceDiscovery.this));
            }
        });
    }

    public void stopScan() {
        if (stopped) {
            return;
        }

        // Teardown runs on a new thread, so the caller returns before the receiver is unregistered
        // and the lock is released.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (services) {
                    services.clear();
                }

                try {
                    if (jmdns != null) {
                        jmdns.unregisterAllServices();
                    }

                    jmdns.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (multicastLock != null && multicastLock.isHeld()) {
                    try {
                        multicastLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                stopped = true;
            }
        }).start();
    }

    public void updateServices() {
        if (listener != null) {
            listener.onUpdate(getCurrentServiceEvents());
        }
    }
}
