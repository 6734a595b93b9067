/*
 * Runs after a delay on ConnectionChecker's handler. It starts a new NetworkConnectionChecker
 * thread for the stored pending check type and records that thread as the checker's current one.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.util.NetworkConnectionChecker;

final class ConnectionCheckRunner implements Runnable {
    final ConnectionChecker checker;

    ConnectionCheckRunner(ConnectionChecker connectionChecker) {
        checker = connectionChecker;
    }

    @Override
    public final void run() {
        ConnectionChecker connectionChecker = checker;
        connectionChecker.connectionThread = new NetworkConnectionChecker(checker.context, connectionChecker,
                checker.pendingType);
        connectionChecker.connectionThread.start();
    }
}
