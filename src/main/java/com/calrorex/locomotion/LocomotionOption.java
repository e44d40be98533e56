/*
 * One locomotion step, made through Builder or read from a parcel as a long then a float. Builder
 * refuses a negative duration but accepts any turning angle. Fields a caller never sets stay at
 * their default of 0.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One locomotion step: move for a duration while turning by an angle.
 */
public class LocomotionOption implements Parcelable {

    /**
     * Duration, in milliseconds.
     */
    private long duration;

    /**
     * Turning angle, in degrees.
     */
    private float turningAngle;

    /**
     * Private, so instances come only from Builder, which fills the fields after construction, or
     * from CREATOR.
     */
    private LocomotionOption() {
    }

    protected LocomotionOption(Parcel in) {
        // Read order must match writeToParcel: duration, then turningAngle.
        duration = in.readLong();
        turningAngle = in.readFloat();
    }

    public long getDuration() {
        return duration;
    }

    public float getTurningAngle() {
        return turningAngle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A long then a float; a new field must take the same position here and in the parcel
        // constructor.
        dest.writeLong(duration);
        dest.writeFloat(turningAngle);
    }

    public static final Creator<LocomotionOption> CREATOR = new Creator<LocomotionOption>() {
        @Override
        public LocomotionOption createFromParcel(Parcel in) {
            return new LocomotionOption(in);
        }

        @Override
        public LocomotionOption[] newArray(int size) {
            return new LocomotionOption[size];
        }
    };

    @Override
    public String toString() {
        return "LocomotionOption{" +
                "duration=" + duration +
                ", turningAngle=" + turningAngle +
                '}';
    }

    public static class Builder {

        private long duration;
        private float turningAngle;

        public Builder setDuration(long duration) {
            // Zero is allowed, and it is also the value when setDuration is never called.
            if (duration < 0) {
                throw new IllegalArgumentException("Argument duration < 0.");
            }

            this.duration = duration;
            return this;
        }

        /**
         * No range check; any float, including a negative or NaN value, is kept.
         */
        public Builder setTurningAngle(float turningAngle) {
            this.turningAngle = turningAngle;
            return this;
        }

        /**
         * Each call makes a new option from the builder's current values. For example, new
         * Builder().setDuration(500).build() gives duration 500 and turningAngle 0.
         */
        public LocomotionOption build() {
            LocomotionOption option = new LocomotionOption();
            option.duration = duration;
            option.turningAngle = turningAngle;

            return option;
        }
    }
}
