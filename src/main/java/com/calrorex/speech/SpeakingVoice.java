/*
 * Carries one speaking-voice id as a Parcelable. The Builder checks the id and calls the private
 * constructor; writeToParcel writes only that id, and CREATOR rebuilds the voice through the
 * Parcel constructor, which reads it back.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A voice the synthesizer offers. Its id is what {@link SynthesisOption} and
 * {@link SpeechConfiguration} name as the speaking voice id.
 */
public class SpeakingVoice implements Parcelable {

    private String id;

    private SpeakingVoice(String id) {
        this.id = id;
    }

    /**
     * Reads back the single string writeToParcel wrote; this path does not go through the
     * Builder's empty check.
     */
    protected SpeakingVoice(Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<SpeakingVoice> CREATOR = new Creator<SpeakingVoice>() {
        @Override
        public SpeakingVoice createFromParcel(Parcel in) {
            return new SpeakingVoice(in);
        }

        @Override
        public SpeakingVoice[] newArray(int size) {
            return new SpeakingVoice[size];
        }
    };

    @Override
    public String toString() {
        return "SpeakingVoice{" +
                "id='" + id + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;

        public Builder(String id) {
            // TextUtils.isEmpty is true for null as well as for a zero-length string, so either
            // one throws.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Argument id is an empty string.");
            }

            this.id = id;
        }

        public SpeakingVoice build() {
            return new SpeakingVoice(id);
        }
    }
}
