/*
 * Parcelable holder of the locomotor's id, written to a parcel as that single string. The Builder
 * rejects a null or empty id, while the parcel constructor takes whatever string, or null, the
 * parcel holds.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The robot's locomotor as the locomotion service describes it.
 */
public class LocomotionDevice implements Parcelable {

    private String id;

    /**
     * Private, so code outside this class gets instances only through Builder or CREATOR.
     */
    private LocomotionDevice(String id) {
        this.id = id;
    }

    /**
     * Reads the single string that writeToParcel writes, with no emptiness check.
     */
    protected LocomotionDevice(Parcel in) {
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

    public static final Creator<LocomotionDevice> CREATOR = new Creator<LocomotionDevice>() {
        @Override
        public LocomotionDevice createFromParcel(Parcel in) {
            return new LocomotionDevice(in);
        }

        @Override
        public LocomotionDevice[] newArray(int size) {
            return new LocomotionDevice[size];
        }
    };

    @Override
    public String toString() {
        return "LocomotionDevice{" +
                "id='" + id + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;

        public Builder(String id) {
            // TextUtils.isEmpty covers null and "", so both are refused here.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Argument id is an empty string.");
            }

            this.id = id;
        }

        public LocomotionDevice build() {
            return new LocomotionDevice(id);
        }
    }
}
