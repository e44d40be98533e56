/*
 * Carries one servo id as a Parcelable. The Builder rejects a null or empty id before the private
 * constructor runs, writeToParcel writes that one string, and CREATOR rebuilds a device through
 * the Parcel constructor, which reads it back.
 */
package com.calrorex.servo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A servo as the servo service lists it. The id is one of {@link ServoIds} and equals the id of
 * the servo's {@link com.calrorex.part.Part}.
 */
public class ServoDevice implements Parcelable {

    private String id;

    private ServoDevice(String id) {
        this.id = id;
    }

    /**
     * Reads the one string writeToParcel wrote; any field added later has to be written and read
     * in the same order.
     */
    protected ServoDevice(Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<ServoDevice> CREATOR = new Creator<ServoDevice>() {
        @Override
        public ServoDevice createFromParcel(Parcel in) {
            return new ServoDevice(in);
        }

        @Override
        public ServoDevice[] newArray(int size) {
            return new ServoDevice[size];
        }
    };

    @Override
    public String toString() {
        return "ServoDevice{" +
                "id='" + id + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;

        public Builder(String id) {
            // TextUtils.isEmpty is true for null and for a zero-length string, so both throw.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Argument id is an empty string.");
            }

            this.id = id;
        }

        public ServoDevice build() {
            return new ServoDevice(id);
        }
    }
}
