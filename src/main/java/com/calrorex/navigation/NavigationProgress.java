/*
 * Progress reported during navigation, extending BaseProgress with the robot's location at that
 * moment. It is built through Builder with one of the two progress names declared here, or rebuilt
 * from a parcel, where the location follows the base fields.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

/**
 * 导航的进度，可获取导航的过程位置信息。
 *
 * @see NavigationManager#navigate(NavigationOption)
 */

public class NavigationProgress extends BaseProgress {

    /**
     * The progress names this class lists as legal in legalProgresses.
     */
    public static final String PROGRESS_LOCATION_CHANGED = "location-changed";
    public static final String PROGRESS_OBSTACLE = "obstacle";

    private Location location;

    protected NavigationProgress(Parcel in) {
        super(in);
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public NavigationProgress(Builder builder) {
        super(builder);
        // A missing location is replaced with Location.ZERO, so getLocation does not return null
        // for built instances.
        this.location = builder.location == null ? Location.ZERO : builder.location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    protected String[] legalProgresses() {
        return new String[]{PROGRESS_LOCATION_CHANGED, PROGRESS_OBSTACLE};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first and the location last, the same order in which the
        // parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(location, flags);
    }

    public static class Builder extends GenericBuilder<Builder> {

        private Location location;

        public Builder(String progress) {
            super(progress);
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        @Override
        public NavigationProgress build() {
            return new NavigationProgress(this);
        }
    }

    public static final Parcelable.Creator<NavigationProgress> CREATOR = new Parcelable.Creator<NavigationProgress>() {
        @Override
        public NavigationProgress createFromParcel(Parcel in) {
            return new NavigationProgress(in);
        }

        @Override
        public NavigationProgress[] newArray(int size) {
            return new NavigationProgress[size];
        }
    };
}
