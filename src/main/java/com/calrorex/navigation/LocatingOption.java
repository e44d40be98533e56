/*
 * Carries no data: Builder.build returns a new empty instance, and the parcel round trip writes
 * and reads nothing.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Option of {@link Navigator#locateSelf(LocatingOption)}. It has no settings yet, so its parcel
 * form is empty.
 */
public class LocatingOption implements Parcelable {

    private LocatingOption() {
    }

    /**
     * Any field added must be read here in the same order writeToParcel writes it, or parcels
     * carrying this option will be misread.
     */
    protected LocatingOption(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LocatingOption> CREATOR = new Creator<LocatingOption>() {
        @Override
        public LocatingOption createFromParcel(Parcel in) {
            return new LocatingOption(in);
        }

        @Override
        public LocatingOption[] newArray(int size) {
            return new LocatingOption[size];
        }
    };

    @Override
    public String toString() {
        return "LocatingOption{}";
    }

    public static class Builder {

        public LocatingOption build() {
            return new LocatingOption();
        }
    }
}
