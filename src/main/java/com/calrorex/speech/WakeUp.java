/*
 * Holds one wake-up event, made of a timestamp and a voice direction, as an immutable Parcelable
 * built through its Builder. The Parcel constructor reads the long and then the float, in the
 * order writeToParcel writes them.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

// 唤醒事件
public class WakeUp implements Parcelable {

    public static final Creator<WakeUp> CREATOR = new Creator<WakeUp>() {
        @Override
        public WakeUp createFromParcel(Parcel in) {
            return new WakeUp(in);
        }

        @Override
        public WakeUp[] newArray(int size) {
            return new WakeUp[size];
        }
    };

    /**
     * Holds whatever the builder set. setWhenNow stores System.currentTimeMillis(), which is
     * milliseconds since the epoch, and a builder left unset gives 0.
     */
    private long when;

    // 声源方向
    private float voiceDirection;

    private WakeUp() {
    }

    private WakeUp(Parcel in) {
        when = in.readLong();
        voiceDirection = in.readFloat();
    }

    public long getWhen() {
        return when;
    }

    public float getVoiceDirection() {
        return voiceDirection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: long, then float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(when);
        dest.writeFloat(voiceDirection);
    }

    @Override
    public String toString() {
        return "WakeUp{" +
                "when=" + when +
                ", voiceDirection=" + voiceDirection +
                '}';
    }

    /**
     * Fields start at 0 and 0f, so build() on a fresh builder gives when 0 and direction 0. Each
     * build() returns a new WakeUp copying the current values.
     */
    public static class Builder {

        private long when;

        private float voiceDirection;

        public Builder setWhen(long when) {
            this.when = when;
            return this;
        }

        public Builder setWhenNow() {
            return setWhen(System.currentTimeMillis());
        }

        public Builder setVoiceDirection(float voiceDirection) {
            this.voiceDirection = voiceDirection;
            return this;
        }

        public WakeUp build() {
            WakeUp wakeUp = new WakeUp();

            wakeUp.when = when;
            wakeUp.voiceDirection = voiceDirection;

            return wakeUp;
        }

        @Override
        public String toString() {
            return "wakingUp.Builder{" +
                    "when=" + when +
                    ", voiceDirection=" + voiceDirection +
                    '}';
        }
    }
}
