/*
 * Wraps one boolean so it can be sent in a Parcel: writeToParcel stores it as a single byte and
 * CREATOR rebuilds it through the private Parcel constructor.
 */
package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class BoolValue implements Parcelable {

    /**
     * Shared instances; equals is not overridden, so compare values through get() rather than by
     * identity.
     */
    public static final BoolValue TRUE = new BoolValue(true);
    public static final BoolValue FALSE = new BoolValue(false);

    public static final Creator<BoolValue> CREATOR = new Creator<BoolValue>() {
        @Override
        public BoolValue createFromParcel(Parcel in) {
            return new BoolValue(in);
        }

        @Override
        public BoolValue[] newArray(int size) {
            return new BoolValue[size];
        }
    };

    private boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    private BoolValue(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        value = in.readByte() != 0;
    }

    public boolean get() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    @Override
    public String toString() {
        return "" + value;
    }
}
