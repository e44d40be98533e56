/*
 * A named robot posture with an optional description, sent as a Parcelable. RESET and
 * PERFORMING_ACTION are shared instances, and MotionManager returns RESET when a posture query
 * fails. Builder makes sure that every built posture has a non-empty name.
 */
package com.calrorex.motion;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 姿势
 */
@SuppressWarnings("WeakerAccess")
public class Posture implements Parcelable {

    /**
     * 机器人进入默认姿态
     */
    public static final Posture RESET = new Posture.Builder("_reset")
            .setDescription("Reset")
            .build();

    /**
     * 机器人正在表演动作
     */
    public static final Posture PERFORMING_ACTION = new Posture.Builder("_performing-action")
            .setDescription("Performing action")
            .build();

    /**
     * The name is always non-empty when built through Builder. The description stays null unless
     * setDescription is called.
     */
    private String name;
    private String description;

    /**
     * Reads name and then description, in the same order writeToParcel writes them.
     */
    private Posture(Parcel in) {
        name = in.readString();
        description = in.readString();
    }

    private Posture() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
    }

    public static class Builder {

        private String name;
        private String description;

        public Builder(String name) {
            // Both null and "" throw, so a posture built here always has a usable name.
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("Argument name is an empty string.");
            }

            this.name = name;
        }

        public Builder setDescription(String description) {
            this.description = description;

            return this;
        }

        /**
         * Each call makes a new instance, so one builder can make several postures with equal
         * fields.
         */
        public Posture build() {
            Posture posture = new Posture();

            posture.name = name;
            posture.description = description;

            return posture;
        }
    }

    public static final Creator<Posture> CREATOR = new Creator<Posture>() {
        @Override
        public Posture createFromParcel(Parcel in) {
            return new Posture(in);
        }

        @Override
        public Posture[] newArray(int size) {
            return new Posture[size];
        }
    };

    @Override
    public String toString() {
        return "Posture{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
