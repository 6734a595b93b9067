/*
 * Passes a BaseFragmentActivity to DataUploader.sendBaseData on the background thread that
 * BaseFragmentActivity.onResume starts.
 */
package com.master.smartwifi.activity;

import com.master.smartwifi.util.DataUploader;

final class SendFragmentBaseDataRunnable implements Runnable {
    final BaseFragmentActivity activity;

    SendFragmentBaseDataRunnable(BaseFragmentActivity baseFragmentActivity) {
        this.activity = baseFragmentActivity;
    }

    @Override
    public final void run() {
        DataUploader.sendBaseData(this.activity);
    }
}
