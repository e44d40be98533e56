/*
 * Wraps one float for Parcel transport: writeToParcel writes it with writeFloat and CREATOR reads
 * it back with readFloat through the private constructor, so both sides must keep that
 * single-field layout.
 */
package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class FloatValue implements Parcelable {

    public static final Creator<FloatValue> CREATOR = new Creator<FloatValue>() {
        @Override
        public FloatValue createFromParcel(Parcel in) {
            return new FloatValue(in);
        }

        @Override
        public FloatValue[] newArray(int size) {
            return new FloatValue[size];
        }
    };

    private float value;

    /**
     * Only CREATOR reaches this constructor, and it reads exactly the one float that writeToParcel
     * wrote.
     */
    private FloatValue(Parcel in) {
        value = in.readFloat();
    }

    public FloatValue(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(value);
    }

    @Override
    public String toString() {
        // A value of 1.5 prints as FloatValue{value=1.5}.
        return "FloatValue{"
                + "value=" + value
                + '}';
    }
}
