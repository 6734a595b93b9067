/*
 * Carries a connection-state change as a Parcelable message built from a NetworkInfo. The
 * NetworkInfo constructor fills networkType through WifiHelper.getType, sets connected to 1 or 0,
 * and records rawType. The Parcel path restores networkType, connected and extraInfo. isMobile and
 * isWifi compare rawType with the ConnectivityManager type constants.
 */
package com.master.smartwifi.event.message;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.master.smartwifi.util.WifiHelper;

public class EventConnectionTypeChanged implements Parcelable {
    // 连接状态改变
    public int networkType = 268435458;
    public int connected = 0;
    public String extraInfo = "";
    /**
     * Only the NetworkInfo constructor with a non-null info sets this; otherwise it stays -1001,
     * which matches neither TYPE_MOBILE nor TYPE_WIFI, so isMobile and isWifi both return false.
     */
    private int rawType = -1001;

    protected EventConnectionTypeChanged(Parcel in) {
        networkType = in.readInt();
        connected = in.readInt();
        extraInfo = in.readString();
    }

    public EventConnectionTypeChanged(NetworkInfo info) {
        networkType = WifiHelper.getType(info);
        // With a null info, connected stays 0 and rawType stays -1001.
        if (info != null) {
            connected = info.isConnected() ? 1 : 0;
            rawType = info.getType();
        }
    }

    public static final Creator<EventConnectionTypeChanged> CREATOR = new Creator<EventConnectionTypeChanged>() {
        @Override
        public EventConnectionTypeChanged createFromParcel(Parcel in) {
            return new EventConnectionTypeChanged(in);
        }

        @Override
        public EventConnectionTypeChanged[] newArray(int size) {
            return new EventConnectionTypeChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, int, string) must match the read order in the Parcel constructor.
        dest.writeInt(networkType);
        dest.writeInt(connected);
        dest.writeString(extraInfo);
    }

    @Override
    public int hashCode() {
        return networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventConnectionTypeChanged that = (EventConnectionTypeChanged) o;
        // extraInfo and rawType are ignored here; since equal events always share networkType,
        // hashing on networkType alone keeps hashCode consistent with equals.
        return networkType == that.networkType && connected == that.connected;
    }

    public boolean isMobile() {
        return rawType == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifi() {
        return rawType == ConnectivityManager.TYPE_WIFI;
    }
}
