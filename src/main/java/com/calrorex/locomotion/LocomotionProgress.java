/*
 * Progress payload for locomotion promises and events. It adds no fields to BaseProgress and only
 * fixes the concrete type. Instances come from Builder, whose build passes itself to the protected
 * constructor, or from a parcel through CREATOR, which leaves the reading to BaseProgress.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class LocomotionProgress extends BaseProgress {

    public static final Creator<LocomotionProgress> CREATOR = new Creator<LocomotionProgress>() {
        @Override
        public LocomotionProgress createFromParcel(Parcel in) {
            return new LocomotionProgress(in);
        }

        @Override
        public LocomotionProgress[] newArray(int size) {
            return new LocomotionProgress[size];
        }
    };

    protected LocomotionProgress(Parcel in) {
        super(in);
    }

    protected LocomotionProgress(BaseProgress.GenericBuilder builder) {
        super(builder);
    }

    public static class Builder extends BaseProgress.GenericBuilder<Builder> {

        /**
         * The progress string is required when the builder is created.
         */
        public Builder(String progress) {
            super(progress);
        }

        @Override
        public LocomotionProgress build() {
            return new LocomotionProgress(this);
        }
    }
}
