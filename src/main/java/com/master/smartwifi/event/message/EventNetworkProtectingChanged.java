/*
 * Parcelable message carrying a single boolean, protecting. It crosses a Parcel as one byte:
 * writeToParcel writes 1 for true and 0 for false.
 */
package com.master.smartwifi.event.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventNetworkProtectingChanged implements Parcelable {

    public boolean protecting;

    public EventNetworkProtectingChanged(boolean protecting) {
        this.protecting = protecting;
    }

    public EventNetworkProtectingChanged(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel emits.
        protecting = in.readByte() != 0;
    }

    public static final Creator<EventNetworkProtectingChanged> CREATOR =
            new Creator<EventNetworkProtectingChanged>() {
        @Override
        public EventNetworkProtectingChanged createFromParcel(Parcel in) {
            return new EventNetworkProtectingChanged(in);
        }

        @Override
        public EventNetworkProtectingChanged[] newArray(int size) {
            return new EventNetworkProtectingChanged[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (protecting ? 1 : 0));
    }
}
