package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class StringValue implements Parcelable {

    /**
     * Parcelable needs this field to rebuild the object on the receiving side.
     */
    public static final Creator<StringValue> CREATOR = new Creator<StringValue>() {
        @Override
        public StringValue createFromParcel(Parcel in) {
            return new StringValue(in);
        }

        @Override
        public StringValue[] newArray(int size) {
            return new StringValue[size];
        }
    };
    /**
     * May be null; writeString and readString carry null across unchanged.
     */
    private String value;

    private StringValue(Parcel in) {
        // Reads the single string written by writeToParcel; the two must stay symmetric.
        value = in.readString();
    }

    /**
     * Immutable wrapper so a string can travel as a Parcelable call argument or result.
     */
    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 because this object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public String get() {
        return value;
    }

    @Override
    public String toString() {
        return "StringValue{" +
                "value=" + value +
                '}';
    }
}
