/*
 * A progress update for an action being performed, decoded by MotionManager from the performing
 * call. Its fields and parcel format come from BaseProgress. Builder and CREATOR exist only so
 * that they return this subtype.
 */
package com.calrorex.motion;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class PerformingProgress extends BaseProgress {

    protected PerformingProgress(Parcel in) {
        super(in);
    }

    protected PerformingProgress(
            GenericBuilder builder) {
        super(builder);
    }

    /**
     * Passing itself as the type argument lets the inherited setters return this Builder.
     */
    public static class Builder extends BaseProgress.GenericBuilder<Builder> {

        public Builder(String progress) {
            super(progress);
        }

        @Override
        public PerformingProgress build() {
            return new PerformingProgress(this);
        }
    }

    /**
     * Lets a parcel be read back as a PerformingProgress rather than as the base type.
     */
    public static final Parcelable.Creator<PerformingProgress> CREATOR = new Parcelable.Creator<PerformingProgress>() {
        @Override
        public PerformingProgress createFromParcel(Parcel in) {
            return new PerformingProgress(in);
        }

        @Override
        public PerformingProgress[] newArray(int size) {
            return new PerformingProgress[size];
        }
    };
}
