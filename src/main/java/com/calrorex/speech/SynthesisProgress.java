/*
 * Parcelable progress update for a synthesis call. It extends BaseProgress with the remaining play
 * time, a play fraction between 0 and 1, and a chunk of audio bytes. The Builder collects the
 * values, and build() normalizes them before handing out the object. The Parcel constructor and
 * writeToParcel place these three fields after the superclass data, in the same order on both
 * sides. SynthesizerProxy names this class as the progress type of its synthesis call, so parceled
 * updates are rebuilt through CREATOR.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class SynthesisProgress extends BaseProgress {

    public static final String PROGRESS_PLAYING = "playing";

    private long remainingTimeMillis;
    private float playProgress;
    private byte[] audioBytes;

    /**
     * super(in) must run first to consume the BaseProgress part of the parcel before these three
     * fields are read.
     */
    protected SynthesisProgress(Parcel in) {
        super(in);

        remainingTimeMillis = in.readLong();
        playProgress = in.readFloat();
        audioBytes = in.createByteArray();
    }

    /**
     * Leaves the three own fields at their defaults; Builder.build() assigns them right after
     * construction.
     */
    protected SynthesisProgress(GenericBuilder builder) {
        super(builder);
    }

    public long getRemainingTimeMillis() {
        return remainingTimeMillis;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    public byte[] getAudioBytes() {
        return audioBytes;
    }

    @Override
    protected String[] legalProgresses() {
        return new String[] {
                PROGRESS_PLAYING
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(remainingTimeMillis);
        dest.writeFloat(playProgress);
        dest.writeByteArray(audioBytes);
    }

    public static final Creator<SynthesisProgress> CREATOR = new Creator<SynthesisProgress>() {
        @Override
        public SynthesisProgress createFromParcel(Parcel in) {
            return new SynthesisProgress(in);
        }

        @Override
        public SynthesisProgress[] newArray(int size) {
            return new SynthesisProgress[size];
        }
    };

    @Override
    public String toString() {
        // audioBytes.length needs audioBytes to be non-null, which build() ensures by substituting
        // an empty array.
        return "SynthesisProgress{" +
                "progress=" + getProgress() +
                ", remainingTimeMillis=" + remainingTimeMillis +
                ", playProgress=" + playProgress +
                ", audioBytesSize=" + audioBytes.length +
                '}';
    }

    /**
     * A GenericBuilder parameterized with its own type; the progress string is passed to it
     * unchanged.
     */
    public static class Builder extends GenericBuilder<Builder> {

        private long remainingTimeMillis;
        private float playProgress;
        private byte[] audioBytes;

        public Builder(String progress) {
            super(progress);
        }

        /**
         * @param remainingTimeMillis 此时剩余的待朗读文本的预计朗读时间
         * @return builder
         */
        public Builder setRemainingTimeMillis(long remainingTimeMillis) {
            this.remainingTimeMillis = remainingTimeMillis;
            return this;
        }

        public Builder setPlayProgress(float playProgress) {
            this.playProgress = playProgress;
            return this;
        }

        /**
         * Stores the array reference as given, without copying it.
         */
        public Builder setAudioBytes(byte[] audioBytes) {
            this.audioBytes = audioBytes;
            return this;
        }

        @Override
        public SynthesisProgress build() {
            SynthesisProgress progress = new SynthesisProgress(this);

            // Negative remaining time becomes 0. playProgress is clamped to 0 to 1, so -0.2
            // becomes 0, 1.5 becomes 1 and 0.4 stays 0.4. A null audio array becomes a zero-length
            // one.
            progress.remainingTimeMillis = remainingTimeMillis < 0 ? 0 : remainingTimeMillis;
            progress.playProgress = playProgress < 0.0f ? 0.0f : (playProgress > 1.0f ? 1.0f : playProgress);
            progress.audioBytes = audioBytes == null ? new byte[0] : audioBytes;
            return progress;
        }
    }
}
