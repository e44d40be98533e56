/*
 * Instances are made only by the Builder or the parcel creator and have no setters, so a built
 * Location keeps its values. ZERO is one such instance, shared by all users.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pose of the robot on the current map: position x, y in meters and orientation in degrees.
 */
public class Location implements Parcelable {

    /**
     * The map origin, facing along the x axis.
     */
    public static final Location ZERO = new Builder().build();

    private float x;
    private float y;
    private float orientation;

    private Location() {
    }

    protected Location(Parcel in) {
        // Read order must match writeToParcel: x, y, orientation.
        x = in.readFloat();
        y = in.readFloat();
        orientation = in.readFloat();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads back in this order; reordering one side only would silently
        // swap values, such as x and y.
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(orientation);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public String toString() {
        return "Location{" +
                "x=" + x +
                ", y=" + y +
                ", orientation=" + orientation +
                '}';
    }

    /**
     * Location builder. Unset values are 0.
     */
    public static class Builder {

        private float x;
        private float y;
        private float orientation;

        public Builder setX(float x) {
            this.x = x;
            return this;
        }

        public Builder setY(float y) {
            this.y = y;
            return this;
        }

        public Builder setOrientation(float orientation) {
            this.orientation = orientation;
            return this;
        }

        public Location build() {
            // Copies the builder's current values into a new Location. For example, new
            // Builder().setX(1.5f).setOrientation(90f).build() gives x 1.5, y 0 and orientation
            // 90. Later setter calls leave that Location unchanged.
            Location location = new Location();
            location.x = x;
            location.y = y;
            location.orientation = orientation;

            return location;
        }
    }
}
