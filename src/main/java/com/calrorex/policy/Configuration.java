/*
 * Holds one configuration as a non-empty key plus a read-only list of parameter groups, and
 * carries it across processes as a Parcelable. The public constructor rejects an empty key or a
 * null list. The Parcel constructor and writeToParcel must keep the same order, key then groups,
 * and the Parcel path turns a null list into an empty one, so getValueList does not return null.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * One configuration of a policy file: its key (the tag name, e.g. "priority") and its parameter
 * groups, one per value. A configuration without parameters has an empty value list.
 */
public class Configuration implements Parcelable {

    private String key;
    private List<ParameterGroup> valueList;

    public Configuration(@NonNull String key, @NonNull List<ParameterGroup> valueList) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Argument key is an empty string.");
        }

        if (valueList == null) {
            throw new IllegalArgumentException("Argument valueList is null.");
        }

        this.key = key;
        // The caller's list is wrapped, not copied, so later changes the caller makes to it still
        // show through; only writes through this object are blocked.
        this.valueList = Collections.unmodifiableList(valueList);
    }

    protected Configuration(@NonNull Parcel in) {
        // Read order must match writeToParcel: key, then the parameter groups.
        key = in.readString();
        // createTypedArrayList gives null when the writer wrote a null list, and the empty-list
        // fallback covers that.
        List<ParameterGroup> groups = in.createTypedArrayList(ParameterGroup.CREATOR);
        valueList = Collections.unmodifiableList(
                groups == null ? Collections.<ParameterGroup>emptyList() : groups);
    }

    public
    @NonNull
    String getKey() {
        return key;
    }

    public
    @NonNull
    List<ParameterGroup> getValueList() {
        return valueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // Each group is written by its own writeToParcel and read back with
        // ParameterGroup.CREATOR, so both sides must use the same type.
        dest.writeTypedList(valueList);
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    @Override
    public String toString() {
        return "Configuration{" +
                "key='" + key + '\'' +
                ", valueList=" + valueList +
                '}';
    }
}
