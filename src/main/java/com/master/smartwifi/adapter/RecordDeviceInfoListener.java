/*
 * Receives edits made in the record adapter's device info dialog, logs each one to Flurry, and
 * posts an EventDeviceInfoChanged carrying the dialog's current data on the default EventBus. A
 * remark change is also written straight into the row holder that opened the dialog, so the
 * visible row updates without a rebind.
 */
package com.master.smartwifi.adapter;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.dialog.DeviceInfoListener;
import com.master.smartwifi.event.message.EventDeviceInfoChanged;

import org.greenrobot.eventbus.EventBus;

final class RecordDeviceInfoListener implements DeviceInfoListener {

    final SpyProtectRecordAdapter adapter;

    RecordDeviceInfoListener(
        SpyProtectRecordAdapter adapter) {

        this.adapter = adapter;
    }

    public void onDeviceKnownChanged(int status) {
        FlurryAgent.logEvent("蹭网保护记录--"
                + DeviceListAdapter.getKnownActionLog(status));
        EventBus.getDefault()
                .post(new EventDeviceInfoChanged(adapter.infoDialog
                        .getData()));
    }


    public void onDeviceRemarkSet(String remark) {
        FlurryAgent.logEvent("蹭网保护记录--修改备注名");
        EventBus.getDefault()
                .post(new EventDeviceInfoChanged(adapter.infoDialog
                        .getData()));

        // The tag is the holder stored by showDeviceInfo; the instanceof test also rules out null,
        // so the remark is applied only when a record row opened the dialog.
        if ((adapter.infoDialog.tag != null) && (adapter.infoDialog.tag instanceof DeviceRecordViewHolder)) {
            ((DeviceRecordViewHolder) adapter.infoDialog.tag)
                    .setRemark(remark);
        }
    }

}
