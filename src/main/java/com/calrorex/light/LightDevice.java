/*
 * Parcelable holder of a light's id, written to a parcel as that single string. Instances come
 * only from Builder, which rejects a null or empty id, or from a parcel, which is read without
 * that check.
 */
package com.calrorex.light;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A light as the light service lists it. The id is one of {@link LightIds}.
 */
public class LightDevice implements Parcelable {

    private String id;

    /**
     * Private, so code outside this class gets instances through Builder or CREATOR.
     */
    private LightDevice(String id) {
        this.id = id;
    }

    /**
     * Must read exactly what writeToParcel writes, one string; a null id in the parcel is kept as
     * null.
     */
    protected LightDevice(Parcel in) {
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

    public static final Creator<LightDevice> CREATOR = new Creator<LightDevice>() {
        @Override
        public LightDevice createFromParcel(Parcel in) {
            return new LightDevice(in);
        }

        @Override
        public LightDevice[] newArray(int size) {
            return new LightDevice[size];
        }
    };

    @Override
    public String toString() {
        return "LightDevice{" +
                "id='" + id + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;

        public Builder(String id) {
            // TextUtils.isEmpty is true for both null and "", so both throw.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Argument id is an empty string.");
            }

            this.id = id;
        }

        public LightDevice build() {
            return new LightDevice(id);
        }
    }
}
