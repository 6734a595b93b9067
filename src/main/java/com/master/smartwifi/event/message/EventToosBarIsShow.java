/*
 * Parcelable message pairing an int barType with a boolean state; only state is readable from
 * outside, through isState. writeToParcel stores barType as an int and then state as a byte (1 or
 * 0). The Parcel constructor reads them back in that same order, treating any nonzero byte as
 * true.
 */
package com.master.smartwifi.event.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventToosBarIsShow implements Parcelable {


    private int barType;

    private boolean state;

    public EventToosBarIsShow(int barType, boolean state) {
        this.barType = barType;
        this.state = state;
    }

    protected EventToosBarIsShow(Parcel in) {
        barType = in.readInt();
        state = in.readByte() != 0;
    }

    public boolean isState() {
        return state;
    }

    public static final Creator<EventToosBarIsShow> CREATOR = new Creator<EventToosBarIsShow>() {
        @Override
        public EventToosBarIsShow createFromParcel(Parcel in) {
            return new EventToosBarIsShow(in);
        }

        @Override
        public EventToosBarIsShow[] newArray(int size) {
            return new EventToosBarIsShow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(barType);
        dest.writeByte((byte) (state ? 1 : 0));
    }
}
