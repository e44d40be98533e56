/*
 * Parcelable playback request holding an audio Uri and one of three stream types. Builder
 * validates both values and produces instances. The Parcel constructor and CREATOR rebuild
 * instances on the receiving side from the fields that writeToParcel wrote.
 */
package com.calrorex.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PlayOption implements Parcelable {

    /**
     * Stream types form the contiguous range 0 to 2, and Builder's check compares only against the
     * first and the last, so a value such as 3 or -1 is rejected.
     */
    public static final int STREAM_NOTIFICATION = 0;
    public static final int STREAM_SPEECH = 1;
    public static final int STREAM_MUSIC = 2;

    private Uri audioUri;
    private int streamType;

    protected PlayOption(Uri audioUri, int streamType) {
        this.audioUri = audioUri;
        this.streamType = streamType;
    }

    protected PlayOption(Parcel in) {
        // Fields are read in the order writeToParcel writes them, Uri first and then int; changing
        // one side without the other misreads the data.
        audioUri = in.readParcelable(Uri.class.getClassLoader());
        streamType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(audioUri, i);
        parcel.writeInt(streamType);
    }

    public Uri getAudioUri() {
        return audioUri;
    }

    public int getStreamType() {
        return streamType;
    }

    @Override
    public String toString() {
        return "PlayOption{" +
                "audioUri=" + audioUri +
                ", streamType=" + streamType +
                '}';
    }

    public static final Creator<PlayOption> CREATOR = new Creator<PlayOption>() {
        @Override
        public PlayOption createFromParcel(Parcel in) {
            return new PlayOption(in);
        }

        @Override
        public PlayOption[] newArray(int size) {
            return new PlayOption[size];
        }
    };

    public static class Builder {

        private Uri audioUri;
        private int streamType;

        /**
         * Rejects a null Uri, and any stream type outside STREAM_NOTIFICATION..STREAM_MUSIC, with
         * IllegalArgumentException.
         */
        public Builder(Uri audioUri, int streamType) {
            if (null == audioUri) {
                throw new IllegalArgumentException("Argument audioUri is null.");
            }
            if (streamType < STREAM_NOTIFICATION || streamType > STREAM_MUSIC) {
                throw new IllegalArgumentException(
                        "Illegal streamType argument. See PlayOption.STREAM_* constants.");
            }

            this.audioUri = audioUri;
            this.streamType = streamType;
        }

        /**
         * Copies both fields without re-running the checks, so the result is only as valid as the
         * given option.
         */
        public Builder(PlayOption playOption) {
            this.audioUri = playOption.audioUri;
            this.streamType = playOption.streamType;
        }

        public PlayOption build() {
            return new PlayOption(audioUri, streamType);
        }
    }
}
