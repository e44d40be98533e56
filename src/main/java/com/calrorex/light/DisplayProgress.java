/*
 * Progress value reported while light effects are displayed; it is the progress type of
 * displayEffectSerially's promise. State and parceling come from BaseProgress. This class adds a
 * concrete Builder and a CREATOR so that the Parcelable framework rebuilds instances as
 * DisplayProgress and not as the base type.
 */
package com.calrorex.light;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

/**
 * 动画呈现进度
 */
public class DisplayProgress extends BaseProgress {
    protected DisplayProgress(GenericBuilder builder) {
        super(builder);
    }

    protected DisplayProgress(Parcel in) {
        super(in);
    }

    /**
     * Builder for {@link DisplayProgress}
     */
    public static class Builder extends GenericBuilder<Builder> {
        public Builder(String progress) {
            super(progress);
        }

        @Override
        public DisplayProgress build() {
            // Hands the builder to the protected constructor, which passes it on to BaseProgress.
            return new DisplayProgress(this);
        }
    }

    /**
     * Required by Parcelable; the Parcel constructor leaves all field reading to BaseProgress.
     */
    public static final Parcelable.Creator<DisplayProgress> CREATOR = new Parcelable.Creator<DisplayProgress>() {
        @Override
        public DisplayProgress createFromParcel(Parcel in) {
            return new DisplayProgress(in);
        }

        @Override
        public DisplayProgress[] newArray(int size) {
            return new DisplayProgress[size];
        }
    };
}
