/*
 * Passes a BaseActivity to DataUploader.sendBaseData on the background thread that
 * BaseActivity.onResume starts.
 */
package com.master.smartwifi.activity;

import com.master.smartwifi.util.DataUploader;

final class SendBaseDataRunnable implements Runnable {
    final BaseActivity activity;

    SendBaseDataRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        DataUploader.sendBaseData(this.activity);
    }
}
