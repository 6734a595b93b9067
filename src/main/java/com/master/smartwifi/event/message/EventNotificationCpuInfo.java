/*
 * Parcelable message wrapping a CpuSummary. Only the CpuSummary constructor fills cpuInfo. The
 * Parcel constructor and writeToParcel both handle no data, so a copy rebuilt from a Parcel leaves
 * cpuInfo at its default of null.
 */
package com.master.smartwifi.event.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.master.smartwifi.beans.CpuSummary;

public class EventNotificationCpuInfo implements Parcelable {

    public CpuSummary cpuInfo;

    public EventNotificationCpuInfo(CpuSummary info) {
        this.cpuInfo = info;
    }

    protected EventNotificationCpuInfo(Parcel in) {
    }

    public static final Creator<EventNotificationCpuInfo> CREATOR = new Creator<EventNotificationCpuInfo>() {
        @Override
        public EventNotificationCpuInfo createFromParcel(Parcel in) {
            return new EventNotificationCpuInfo(in);
        }

        @Override
        public EventNotificationCpuInfo[] newArray(int size) {
            return new EventNotificationCpuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
