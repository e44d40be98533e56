/*
 * Wraps one int for Parcel transport: writeToParcel writes it with writeInt and CREATOR rebuilds
 * it through the private constructor, which reads that same single int back.
 */
package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class IntValue implements Parcelable {

    public static final Creator<IntValue> CREATOR = new Creator<IntValue>() {
        @Override
        public IntValue createFromParcel(Parcel in) {
            return new IntValue(in);
        }

        @Override
        public IntValue[] newArray(int size) {
            return new IntValue[size];
        }
    };
    private int value;

    /**
     * The field is set only here and in the public constructor; get() returns it as stored.
     */
    private IntValue(Parcel in) {
        value = in.readInt();
    }

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    public int get() {
        return value;
    }

    @Override
    public String toString() {
        // A value of 7 prints as IntValue{value=7}.
        return "IntValue{" +
                "value=" + value +
                '}';
    }
}
