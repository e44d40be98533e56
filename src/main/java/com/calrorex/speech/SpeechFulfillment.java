/*
 * Speech response payload tagged with one of four types: empty, text, URI or audio. It also
 * carries text, a Uri, raw audio bytes and an audio type string. Builder.build replaces every null
 * with an empty value ("", Uri.EMPTY, a zero-length array). Built instances therefore never return
 * null from their getters. The type is not checked against which fields were set. writeToParcel
 * and the Parcel constructor move the five fields in the same order.
 */
package com.calrorex.speech;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SpeechFulfillment implements Parcelable {

    /**
     * Uses the private no-arg Builder, so type is TYPE_EMPTY and every field holds its empty
     * value.
     */
    public static final SpeechFulfillment EMPTY = new Builder().build();

    public static final Parcelable.Creator<SpeechFulfillment> CREATOR = new Parcelable.Creator<SpeechFulfillment>() {

        @Override
        public SpeechFulfillment createFromParcel(Parcel in) {
            return new SpeechFulfillment(in);
        }

        @Override
        public SpeechFulfillment[] newArray(int size) {
            return new SpeechFulfillment[size];
        }
    };

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_URI = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * Only the type is fixed at construction; build assigns the other fields afterwards.
     */
    private final int type;

    private String text;
    private Uri uri;
    private byte[] audio;
    private String audioType;

    private SpeechFulfillment(int type) {
        this.type = type;
    }

    /**
     * The field order must match writeToParcel: type, text, uri, audio bytes, audio type.
     */
    private SpeechFulfillment(Parcel in) {
        type = in.readInt();

        text = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());

        audio = in.createByteArray();
        audioType = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Returns the stored array itself, the same one given to setAudio, so changes to it alter this
     * instance.
     */
    public byte[] getAudio() {
        return audio;
    }

    public String getAudioType() {
        return audioType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);

        dest.writeString(text);
        dest.writeParcelable(uri, flags);

        dest.writeByteArray(audio);
        dest.writeString(audioType);
    }

    @Override
    public String toString() {
        // Reads audio.length directly, which relies on audio being non-null as build and the
        // Parcel constructor provide.
        return "SpeechFulfillment{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", uri=" + uri +
                ", audioSize=" + audio.length +
                ", audioType=" + audioType +
                '}';
    }

    public static class Builder {

        private int type = TYPE_EMPTY;

        private String text;
        private Uri uri;
        private byte[] audio;
        private String audioType;

        public Builder(int type) {
            // Accepts 0..3 inclusive; for example, 4 throws.
            if (type < TYPE_EMPTY || type > TYPE_AUDIO) {
                throw new IllegalArgumentException("" +
                        "Illegal type. Should belong to [TYPE_EMPTY(0), TYPE_AUDIO(3)].");
            }

            this.type = type;
        }

        /**
         * Keeps type at TYPE_EMPTY; being private, it is reachable only inside this class, as
         * EMPTY uses it.
         */
        private Builder() {
        }

        public Builder setText(String text) {
            this.text = text;

            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;

            return this;
        }

        public Builder setAudio(byte[] audio) {
            this.audio = audio;

            return this;
        }

        public Builder setAudioType(String audioType) {
            this.audioType = audioType;

            return this;
        }

        /**
         * For example, new Builder(TYPE_TEXT).setText("hi").build() gives uri Uri.EMPTY, an audio
         * array of length 0, and audioType "".
         */
        public SpeechFulfillment build() {
            SpeechFulfillment result = new SpeechFulfillment(type);

            result.text = text == null ? "" : text;
            result.uri = uri == null ? Uri.EMPTY : uri;

            result.audio = audio == null ? new byte[0] : audio;
            result.audioType = audioType == null ? "" : audioType;

            return result;
        }

        @Override
        public String toString() {
            return "SpeechFulfillment.Builder{" +
                    "type=" + type +
                    ", text='" + text + '\'' +
                    ", uri=" + uri +
                    ", audioSize=" + (audio == null ? 0 : audio.length) +
                    ", audioType='" + audioType + '\'' +
                    '}';
        }
    }
}
