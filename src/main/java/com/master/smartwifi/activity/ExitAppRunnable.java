/*
 * Ends the process through System.exit(0); BaseActivity.finishAll posts it after finishing its
 * activities.
 */
package com.master.smartwifi.activity;

final class ExitAppRunnable implements Runnable {
    ExitAppRunnable() {
    }

    @Override
    public final void run() {
        System.exit(0);
    }
}
