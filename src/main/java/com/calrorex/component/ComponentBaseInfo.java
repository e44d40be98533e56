/*
 * Holds a component's name and the package that declares it, and moves the pair across a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR rebuilds an
 * instance through that constructor. Either string may be null: writeString accepts null and
 * readString gives it back as null.
 */
package com.calrorex.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of a component: its name and the package that declares it. The master reads and writes
 * it in the same field order: name, then packageName.
 */
public class ComponentBaseInfo implements Parcelable {

    private final String mName;
    private final String mPackageName;

    public ComponentBaseInfo(String name, String packageName) {
        mName = name;
        mPackageName = packageName;
    }

    /**
     * Protected so that a subclass can read these two fields first and then read its own fields in
     * the order it writes them.
     */
    protected ComponentBaseInfo(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
    }

    /**
     * A subclass that adds fields should call this first and then write its own fields after these
     * two.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain ComponentBaseInfo, so a subclass needs its own CREATOR to come back as
     * the subclass.
     */
    public static final Creator<ComponentBaseInfo> CREATOR = new Creator<ComponentBaseInfo>() {
        @Override
        public ComponentBaseInfo createFromParcel(Parcel in) {
            return new ComponentBaseInfo(in);
        }

        @Override
        public ComponentBaseInfo[] newArray(int size) {
            return new ComponentBaseInfo[size];
        }
    };

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return "ComponentBaseInfo{" +
                "name='" + mName + '\'' +
                ", packageName='" + mPackageName + '\'' +
                '}';
    }
}
