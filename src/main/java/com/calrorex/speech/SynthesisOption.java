/*
 * Parcelable set of synthesis parameters: input text, voice id, speed and volume, with no setters
 * after construction. Instances come only from the nested Builder or from a Parcel. build()
 * normalizes each field, turning a null voice id into an empty one and clamping speed and volume.
 * writeToParcel and the Parcel constructor must keep the same field order, because
 * SynthesizerProxy sends this object as the request payload.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SynthesisOption implements Parcelable {

    /**
     * build() clamps volume to 0..SPEAKING_VOLUME_MAX and not to the MIN, so 0 passes through.
     */
    public static final int SPEAKING_VOLUME_MIN = 1;
    public static final int SPEAKING_VOLUME_MAX = 100;

    public static final float SPEAKING_SPEED_NORMAL = 1.0f;
    public static final float SPEAKING_SPEED_FAST = 10.0f;
    public static final float SPEAKING_SPEED_SLOW = 0.1f;

    /**
     * Uses the private no-argument Builder, which starts from empty text, so EMPTY skips the
     * non-empty check of the public constructor. Its speed, volume and voice end as 0, 0 and an
     * empty string.
     */
    public static final SynthesisOption EMPTY = new Builder().build();

    private String inputText;
    private String speakingVoiceId;
    private float speakingSpeed;
    private int speakingVolume;

    private SynthesisOption(String inputText) {
        this.inputText = inputText;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put values into the wrong fields after unparceling.
     */
    private SynthesisOption(Parcel in) {
        inputText = in.readString();
        speakingVoiceId = in.readString();
        speakingSpeed = in.readFloat();
        speakingVolume = in.readInt();
    }

    public String getInputText() {
        return inputText;
    }

    public String getSpeakingVoiceId() {
        return speakingVoiceId;
    }

    public float getSpeakingSpeed() {
        return speakingSpeed;
    }

    public int getSpeakingVolume() {
        return speakingVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputText);
        dest.writeString(speakingVoiceId);
        dest.writeFloat(speakingSpeed);
        dest.writeInt(speakingVolume);
    }

    public static final Creator<SynthesisOption> CREATOR = new Creator<SynthesisOption>() {
        @Override
        public SynthesisOption createFromParcel(Parcel in) {
            return new SynthesisOption(in);
        }

        @Override
        public SynthesisOption[] newArray(int size) {
            return new SynthesisOption[size];
        }
    };

    @Override
    public String toString() {
        return "SynthesisOption{" +
                "inputText='" + inputText + '\'' +
                ", speakingVoiceId='" + speakingVoiceId + '\'' +
                ", speakingSpeed=" + speakingSpeed +
                ", speakingVolume=" + speakingVolume +
                '}';
    }

    public static class Builder {

        private String inputText;
        private String speakingVoiceId;
        private float speakingSpeed;
        private int speakingVolume;

        private Builder() {
            inputText = "";
        }

        /**
         * @param inputText 输入文本
         */
        public Builder(String inputText) {
            // TextUtils.isEmpty is true for both null and zero-length text, so either one throws.
            if (TextUtils.isEmpty(inputText)) {
                throw new IllegalArgumentException("Argument inputText is an empty string.");
            }

            this.inputText = inputText;
        }

        /**
         * Copies an existing option so a caller can change some fields. The copied values are
         * already normalized, and build() leaves them unchanged because clamping a clamped value
         * has no effect.
         */
        public Builder(SynthesisOption option) {
            if (option == null) {
                throw new IllegalArgumentException("Option should not be null.");
            }

            inputText = option.getInputText();
            speakingVoiceId = option.getSpeakingVoiceId();
            speakingSpeed = option.getSpeakingSpeed();
            speakingVolume = option.getSpeakingVolume();
        }

        public Builder setSpeakingSpeed(float speakingSpeed) {
            this.speakingSpeed = speakingSpeed;
            return this;
        }

        public Builder setSpeakingVolume(int speakingVolume) {
            this.speakingVolume = speakingVolume;
            return this;
        }

        public Builder setSpeakingVoiceId(String speakingVoiceId) {
            this.speakingVoiceId = speakingVoiceId;
            return this;
        }

        public SynthesisOption build() {
            SynthesisOption option = new SynthesisOption(inputText);
            // A null voice id is stored as an empty string, so getSpeakingVoiceId never returns
            // null for built options.
            option.speakingVoiceId = speakingVoiceId == null ? "" : speakingVoiceId;

            // Speed ladder: 0 or below becomes 0; above 0 up to 0.1 becomes 0.1; 10 or above
            // becomes 10; anything else passes through. For example, -2 becomes 0, 0.05 becomes
            // 0.1, 3.5 stays 3.5 and 12 becomes 10. Float.compare ranks NaN above every value, so
            // NaN ends as SPEAKING_SPEED_FAST, and it ranks -0.0f below 0.0f, so -0.0f ends as 0.
            if (Float.compare(speakingSpeed, 0.0f) <= 0) {
                option.speakingSpeed = 0.0f;
            } else if (Float.compare(speakingSpeed, SPEAKING_SPEED_SLOW) <= 0) {
                option.speakingSpeed = SPEAKING_SPEED_SLOW;
            } else if (Float.compare(speakingSpeed, SPEAKING_SPEED_FAST) >= 0) {
                option.speakingSpeed = SPEAKING_SPEED_FAST;
            } else {
                option.speakingSpeed = speakingSpeed;
            }

            // Clamps volume to the range 0 to 100: -5 becomes 0, 150 becomes 100 and 40 stays 40.
            option.speakingVolume = speakingVolume < 0
                    ? 0
                    : (speakingVolume > SPEAKING_VOLUME_MAX ? SPEAKING_VOLUME_MAX : speakingVolume);
            return option;
        }
    }
}
