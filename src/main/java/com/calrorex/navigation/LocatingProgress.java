/*
 * Progress value reported while the robot locates itself, adding nothing to BaseProgress beyond a
 * builder and a Parcelable creator. Instances come either from Builder.build with a progress
 * string or from a parcel through CREATOR.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class LocatingProgress extends BaseProgress {

    protected LocatingProgress(Parcel parcel) {
        super(parcel);
    }

    protected LocatingProgress(BaseProgress.GenericBuilder progressBuilder) {
        super(progressBuilder);
    }

    public static class Builder extends BaseProgress.GenericBuilder<LocatingProgress.Builder> {

        public Builder(String progress) {
            super(progress);
        }

        @Override
        public LocatingProgress build() {
            return new LocatingProgress(this);
        }
    }

    /**
     * Lets Android rebuild a LocatingProgress from a parcel by delegating to the BaseProgress
     * parcel constructor.
     */
    public static final Parcelable.Creator<LocatingProgress> CREATOR =
            new Parcelable.Creator<LocatingProgress>() {
                @Override
                public LocatingProgress createFromParcel(Parcel parcel) {
                    return new LocatingProgress(parcel);
                }

                @Override
                public LocatingProgress[] newArray(int length) {
                    return new LocatingProgress[length];
                }
            };
}
