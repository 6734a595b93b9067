/*
 * Rebuilds the mDNS browser of a ServiceDiscovery. It makes sure a multicast lock is held, closes
 * any previous JmDNS instance, opens a new one bound to the current Wi-Fi IPv4 address and
 * attaches the shared service listener. ServiceDiscovery submits it on startScan and on every
 * connectivity broadcast, and the task reads and writes that object's fields directly.
 */
package com.master.smartwifi.util;

import android.net.wifi.WifiInfo;

import java.io.IOException;
import java.net.InetAddress;

final class DiscoveryRestartTask implements Runnable {
    final ServiceDiscovery discovery;

    DiscoveryRestartTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        // The lock is created and acquired only the first time; later restarts reuse it.
        if (discovery.multicastLock == null) {
            discovery.multicastLock = discovery.wifiManager.createMulticastLock("JmdnsLock");
            discovery.multicastLock.setReferenceCounted(true);
            discovery.multicastLock.acquire();
        }

        if (discovery.jmdns != null) {
            discovery.jmdns.unregisterAllServices();
            try {
                discovery.jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            WifiInfo connectionInfo = discovery.wifiManager.getConnectionInfo();
            int ip = connectionInfo.getIpAddress();
            InetAddress ipv4Addr = InetAddress.getByAddress(new byte[] {
                    (byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)});
            discovery.jmdns = javax.jmdns.JmDNS.create(ipv4Addr);

            // With configured types, only those are browsed; with none, each type announced on the
            // network gets the listener as it appears.
            if (discovery.serviceTypes.size() > 0) {
                for (String type : discovery.serviceTypes) {
                    discovery.jmdns.addServiceListener(type, discovery.serviceListener);
                }
            } else {
                discovery.jmdns.addServiceTypeListener(new javax.jmdns.ServiceTypeListener() {
                    @Override
                    public void serviceTypeAdded(javax.jmdns.ServiceEvent serviceEvent) {
                        // Type announcements that arrive after stopScan has finished are ignored.
                        if (discovery.stopped) {
                            return;
                        }
                        discovery.jmdns.addServiceListener(serviceEvent.getType(), discovery.serviceListener);
                    }

                    @Override
                    public void subTypeForServiceTypeAdded(javax.jmdns.ServiceEvent event) {
                    }
                });
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
