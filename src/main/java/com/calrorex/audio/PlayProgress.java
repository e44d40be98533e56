/*
 * Progress report for playback, which AudioManager uses as the progress type of its sticky call.
 * All state lives in BaseProgress. Builder starts from a code string and build wraps it, while
 * CREATOR rebuilds instances from a Parcel through the Parcel constructor.
 */
package com.calrorex.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class PlayProgress extends BaseProgress {

    protected PlayProgress(Parcel in) {
        super(in);
    }

    protected PlayProgress(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseProgress.GenericBuilder<Builder> {

        public Builder(String code) {
            super(code);
        }

        @Override
        public PlayProgress build() {
            return new PlayProgress(this);
        }
    }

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
}
