/*
 * Describes one servo rotation, namely the servo id, an angle in degrees, whether that angle is
 * absolute or relative, a duration and a speed, and carries it across processes as a Parcelable.
 * Both constructors are private and there are no setters, so instances come only from the Builder
 * or a Parcel and stay fixed once made. The Builder starts from a required non-empty servo id, or
 * copies an existing option to derive a variant; EMPTY uses the private no-argument path.
 */
package com.calrorex.servo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 旋转参数
 */
public class RotationOption implements Parcelable {

    /**
     * 空的旋转参数，舵机 ID 为空字符串
     */
    public static final RotationOption EMPTY = (new Builder()).build();

    /**
     * 舵机 ID，见{@link ServoIds}
     */
    private String servoId;

    /**
     * 旋转角度，单位：度
     */
    private float angle;

    /**
     * 是否为绝对角度
     */
    private boolean angleAbsolute;

    /**
     * 旋转持续时间
     */
    private long duration;

    /**
     * 旋转速度
     */
    private float speed;

    /**
     * Fields start at zero and false, so an unset angle, duration or speed goes into the option as
     * 0, and the rotation is relative unless setAngleAbsolute(true) is called.
     */
    public static class Builder {

        private String servoId;
        private float angle;
        private boolean angleAbsolute;
        private long duration;
        private float speed;

        /**
         * Private and used for EMPTY; it skips the non-empty check that the public id constructor
         * enforces.
         */
        private Builder() {
            this.servoId = "";
        }

        /**
         * Rejects both null and "" through TextUtils.isEmpty, though setServoId can still
         * overwrite the id afterwards without that check.
         */
        public Builder(String servoId) {
            if (TextUtils.isEmpty(servoId)) {
                throw new IllegalArgumentException("Argument servoId is an empty string.");
            }

            this.servoId = servoId;
        }

        /**
         * Copies every field so one setting of an existing option can be changed; for example, new
         * Builder(option).setAngle(30).build() keeps the id, mode, duration and speed.
         */
        public Builder(RotationOption rotationOption) {
            this.servoId = rotationOption.servoId;
            this.angle = rotationOption.angle;
            this.angleAbsolute = rotationOption.angleAbsolute;
            this.duration = rotationOption.duration;
            this.speed = rotationOption.speed;
        }

        /**
         * Unlike the id constructor, this accepts null or empty; build turns null into "".
         */
        public Builder setServoId(String servoId) {
            this.servoId = servoId;
            return this;
        }

        public Builder setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder setAngleAbsolute(boolean angleAbsolute) {
            this.angleAbsolute = angleAbsolute;
            return this;
        }

        /**
         * Zero passes and negative values throw IllegalArgumentException; the angle and speed
         * setters apply no range check at all.
         */
        public Builder setDuration(long duration) {
            if (duration < 0) {
                throw new IllegalArgumentException("Argument duration < 0.");
            }

            this.duration = duration;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        /**
         * Each call makes a new option from the builder's current values, so one builder can
         * produce several options; a null id becomes "", so a built option never returns null from
         * getServoId.
         */
        public RotationOption build() {
            RotationOption rotationOption = new RotationOption(servoId == null ? "" : servoId);
            rotationOption.angle = this.angle;
            rotationOption.angleAbsolute = this.angleAbsolute;
            rotationOption.duration = this.duration;
            rotationOption.speed = this.speed;

            return rotationOption;
        }
    }

    private RotationOption(String servoId) {
        this.servoId = servoId;
    }

    public String getServoId() {
        return servoId;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isAngleAbsolute() {
        return angleAbsolute;
    }

    public long getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "RotationOption{" +
                "servoId='" + servoId + '\'' +
                ", angle=" + angle +
                ", angleAbsolute=" + angleAbsolute +
                ", duration=" + duration +
                ", speed=" + speed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; the boolean travels as a
     * byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.servoId);
        dest.writeFloat(this.angle);
        dest.writeByte(this.angleAbsolute ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeFloat(this.speed);
    }

    /**
     * Reads back in the order writeToParcel wrote, and any nonzero byte counts as true.
     */
    private RotationOption(Parcel in) {
        this.servoId = in.readString();
        this.angle = in.readFloat();
        this.angleAbsolute = in.readByte() != 0;
        this.duration = in.readLong();
        this.speed = in.readFloat();
    }

    /**
     * Required by Parcelable; RotationOptionList also uses it to rebuild each option when reading
     * its list.
     */
    public static final Creator<RotationOption> CREATOR = new Creator<RotationOption>() {
        @Override
        public RotationOption createFromParcel(Parcel source) {
            return new RotationOption(source);
        }

        @Override
        public RotationOption[] newArray(int size) {
            return new RotationOption[size];
        }
    };
}
