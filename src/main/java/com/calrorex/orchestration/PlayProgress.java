/*
 * Describes play progress as a parcelable progress value whose only legal state here is playing.
 * Instances are created either through the nested Builder or by reading back from a Parcel.
 */
package com.calrorex.orchestration;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

/**
 * 播放进度。
 */
public class PlayProgress extends BaseProgress {

    /**
     * 正在播放。
     */
    public static final String PROGRESS_PLAYING = "playing";

    /**
     * Android uses this creator to rebuild instances from a Parcel, delegating to the Parcel
     * constructor and through it to BaseProgress.
     */
    public static final Parcelable.Creator<PlayProgress> CREATOR = new Parcelable.Creator<PlayProgress>() {
        @Override
        public PlayProgress createFromParcel(Parcel in) {
            return new PlayProgress(in);
        }

        @Override
        public PlayProgress[] newArray(int size) {
            return new PlayProgress[size];
        }
    };

    protected PlayProgress(Parcel in) {
        super(in);
    }

    protected PlayProgress(GenericBuilder builder) {
        super(builder);
    }

    @Override
    protected String[] legalProgresses() {
        return new String[]{
                PROGRESS_PLAYING
        };
    }

    public static class Builder extends GenericBuilder<Builder> {

        public Builder(String progress) {
            super(progress);
        }

        @Override
        public PlayProgress build() {
            // Hands the builder itself to the constructor, which passes it on to BaseProgress.
            return new PlayProgress(this);
        }
    }
}
