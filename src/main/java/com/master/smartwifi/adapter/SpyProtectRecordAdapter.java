/*
 * Lists device records for the spy protect screen, keeping them in its own list that setData
 * replaces and addData appends to. Each row gets a grouping type computed from the record before
 * it, so the holder can show day and type boundaries. showDeviceInfo opens a single shared
 * DeviceInfoDialog for a device, and edits made there come back through RecordDeviceInfoListener,
 * which reaches the dialog through this adapter's infoDialog field.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.SpyProtectActivity;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.beans.DeviceRecord;
import com.master.smartwifi.dialog.DeviceInfoDialog;

import java.util.ArrayList;
import java.util.List;

public final class SpyProtectRecordAdapter extends BaseAdapter {

    final SpyProtectActivity activity;

    DeviceInfoDialog infoDialog;
    final LayoutInflater inflater;
    /**
     * Owned by the adapter; callers' lists are copied into it, never kept.
     */
    final List<DeviceRecord> records = new ArrayList();

    public SpyProtectRecordAdapter(SpyProtectActivity activity) {
        this.activity = activity;
        this.inflater = ((LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    // 统计指定日期中某类型的记录数，记录按天连续排列，越过该天后即停止
    int getDayRecordCount(String day, int type) {
        int count = 0;
        if (!TextUtils.isEmpty(day)) {
            // Matching-day records of another type are skipped without stopping, and the loop
            // breaks at the first other-day record after a match. For example, with days [A, B, B,
            // B, C] of types [1, 1, 2, 1, 1], counting day B type 1 gives 2 and stops at C.
            for (DeviceRecord record : this.records) {
                if (day.equals(record.getRecordDay())) {
                    if (record.getRecordType() == type) {
                        count++;
                    }
                    continue;
                }
                if (count > 0) {
                    break;
                }
            }
        }
        return count;
    }

    void showDeviceInfo(DeviceBean bean, DeviceRecordViewHolder holder) {
        if (bean != null) {
            // The dialog and its listener are created once, on first use, and reused afterwards.
            if (this.infoDialog == null) {
                this.infoDialog = new DeviceInfoDialog(this.activity);
                this.infoDialog.setDeviceInfoListener(new RecordDeviceInfoListener(this));
            }
            // A request made while the dialog is already showing is ignored.
            if (!this.infoDialog.isShowing()) {
                this.infoDialog.setData(bean, this.activity.getSSID());
                // The holder is stored so a remark edit can update the row that opened the dialog.
                this.infoDialog.tag = holder;
                this.infoDialog.show();
                FlurryAgent.logEvent("蹭网保护记录--设备详细");
            }
        }
    }

    public final void addData(List<DeviceRecord> records) {
        // A null list is ignored, leaving the current records unchanged.
        if (records != null)
            this.records.addAll(records);
    }

    public final int getCount() {
        return this.records.size();
    }

    public final Object getItem(int position) {
        return this.records.get(position);
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        DeviceRecordViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.item_spy_protect_record, null);
            holder = new DeviceRecordViewHolder(this ,convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceRecordViewHolder) convertView.getTag();
        }

        DeviceRecord record = records.get(position);
        // Type 0 marks the first row, 1 a new day (or a previous record with no day), 2 the same
        // day and type as the previous record, and -1 the same day with a different type. For
        // example, a previous record of day X type 3 followed by day X type 5 gives -1.
        int type = 0;
        if (position > 0) {
            DeviceRecord pre = records.get(position - 1);
            String recordDay = pre.getRecordDay();
            if (recordDay != null && recordDay.equals(record.getRecordDay())) {//相同天
                // 判断是否相同类型
                if (pre.getRecordType() != record.getRecordType()) {
                    type = -1;// 不相同
                } else {
                    type = 2;// 相同
                }
            } else {
                type = 1;
            }
        }
        holder.fillView(record, type);
        return convertView;
    }

    public final void setData(List<DeviceRecord> records) {
        // The list is cleared before appending, so setData(null) leaves the adapter empty.
        this.records.clear();
        addData(records);
    }
}
