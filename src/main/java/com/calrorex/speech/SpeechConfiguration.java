/*
 * Immutable speech settings: recognition mode, plus speaking voice id, speed and volume. Callers
 * create them through Builder, which rejects out-of-range modes when set. It also clamps speed and
 * volume when build() runs. The Builder copy constructor lets a caller change one setting of an
 * existing configuration. writeToParcel and the Parcel constructor transfer the four fields in the
 * same fixed order.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechConfiguration implements Parcelable {

    /**
     * Built with no setters, so the mode is RECOGNITION_MODE_UNKNOWN, the voice id is null, and
     * speed and volume are 0.
     */
    public static final SpeechConfiguration EMPTY = new Builder().build();

    public static final Parcelable.Creator<SpeechConfiguration> CREATOR = new Parcelable.Creator<SpeechConfiguration>() {

        @Override
        public SpeechConfiguration createFromParcel(Parcel in) {
            return new SpeechConfiguration(in);
        }

        @Override
        public SpeechConfiguration[] newArray(int size) {
            return new SpeechConfiguration[size];
        }
    };

    /**
     * setRecognitionMode accepts exactly this range, 0 to 2 inclusive.
     */
    public static final int RECOGNITION_MODE_UNKNOWN = 0;
    public static final int RECOGNITION_MODE_SINGLE = 1;
    public static final int RECOGNITION_MODE_CONTINUOUS = 2;

    /**
     * build clamps volume to 0..SPEAKING_VOLUME_MAX; SPEAKING_VOLUME_MIN is not consulted there.
     */
    public static final int SPEAKING_VOLUME_MIN = 1;
    public static final int SPEAKING_VOLUME_MAX = 100;

    /**
     * Bounds used by build: speeds at or below 0 become 0, and all others are confined to
     * SLOW..FAST.
     */
    public static final float SPEAKING_SPEED_SLOW = 0.1f;
    public static final float SPEAKING_SPEED_NORMAL = 1f;
    public static final float SPEAKING_SPEED_FAST = 10f;

    private int recognitionMode;

    private String speakingVoiceId;
    private float speakingSpeed;
    private int speakingVolume;

    private SpeechConfiguration() {
    }

    /**
     * Reads in the same order writeToParcel writes: mode, voice id, speed, volume.
     */
    private SpeechConfiguration(Parcel in) {
        recognitionMode = in.readInt();

        speakingVoiceId = in.readString();
        speakingSpeed = in.readFloat();
        speakingVolume = in.readInt();
    }

    public int getRecognitionMode() {
        return recognitionMode;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recognitionMode);

        dest.writeString(speakingVoiceId);
        dest.writeFloat(speakingSpeed);
        dest.writeInt(speakingVolume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SpeechConfiguration{" +
                "recognitionMode=" + recognitionMode +

                ", speakingVoiceId='" + speakingVoiceId + '\'' +
                ", speakingSpeed=" + speakingSpeed +
                ", speakingVolume=" + speakingVolume +
                '}';
    }

    public static class Builder {

        private int recognitionMode = RECOGNITION_MODE_UNKNOWN;

        private String speakingVoiceId;
        private float speakingSpeed;
        private int speakingVolume;

        public Builder() {
        }

        /**
         * Copies all four fields, including values already clamped by an earlier build.
         */
        public Builder(SpeechConfiguration configuration) {
            recognitionMode = configuration.recognitionMode;
            speakingVoiceId = configuration.speakingVoiceId;
            speakingSpeed = configuration.speakingSpeed;
            speakingVolume = configuration.speakingVolume;
        }

        public Builder setRecognitionMode(int mode) {
            // Values outside 0..2 throw at set time; for example, 3 or -1 throw, while 0 is
            // accepted.
            if (mode < RECOGNITION_MODE_UNKNOWN || mode > RECOGNITION_MODE_CONTINUOUS)
                throw new IllegalArgumentException("Illegal argument mode. " +
                        "Only support RECOGNITION_MODE_SINGLE(1), RECOGNITION_MODE_CONTINUOUS(2)");

            recognitionMode = mode;

            return this;
        }

        public Builder setSpeakingVoiceId(String speakingVoiceId) {
            this.speakingVoiceId = speakingVoiceId;
            return this;
        }

        public Builder setSpeakingSpeed(float speakingSpeed) {
            this.speakingSpeed = speakingSpeed;
            return this;
        }

        public Builder setSpeakingVolume(int speakingVolume) {
            this.speakingVolume = speakingVolume;

            return this;
        }

        public SpeechConfiguration build() {
            SpeechConfiguration result = new SpeechConfiguration();

            result.recognitionMode = recognitionMode;

            result.speakingVoiceId = speakingVoiceId;
            // Float.compare also orders NaN above every value, so NaN falls through to FAST.
            // Examples: -1 and 0 become 0, 0.05 becomes 0.1, 2.5 stays 2.5, and 12 becomes 10.
            if (Float.compare(speakingSpeed, 0) <= 0)
                result.speakingSpeed = 0;
            else if (Float.compare(speakingSpeed, SPEAKING_SPEED_SLOW) <= 0) {
                result.speakingSpeed = SPEAKING_SPEED_SLOW;
            } else if (Float.compare(speakingSpeed, SPEAKING_SPEED_FAST) >= 0) {
                result.speakingSpeed = SPEAKING_SPEED_FAST;
            } else
                result.speakingSpeed = speakingSpeed;

            // A negative volume becomes 0 and anything above 100 becomes 100; for example, -3
            // becomes 0, 150 becomes 100, and 40 stays 40.
            result.speakingVolume = speakingVolume < 0 ?
                    0 : (speakingVolume > SPEAKING_VOLUME_MAX ?
                    SPEAKING_VOLUME_MAX : speakingVolume);

            return result;
        }
    }
}
