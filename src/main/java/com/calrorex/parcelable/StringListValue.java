/*
 * Holds a read-only list of strings for Parcel transport: every constructor ends with an
 * unmodifiable list, writeToParcel writes it with writeStringList and CREATOR rebuilds it with
 * createStringArrayList. get() hands out that same unmodifiable list, so callers cannot add or
 * remove entries.
 */
package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StringListValue implements Parcelable {

    public static final Creator<StringListValue> CREATOR = new Creator<StringListValue>() {
        @Override
        public StringListValue createFromParcel(Parcel in) {
            return new StringListValue(in);
        }

        @Override
        public StringListValue[] newArray(int size) {
            return new StringListValue[size];
        }
    };

    private List<String> valueList;

    private StringListValue(Parcel in) {
        valueList = Collections.unmodifiableList(in.createStringArrayList());
    }

    public StringListValue(List<String> valueList) {
        // The wrapper is a view, not a copy, so later changes to the caller's list show through
        // get(); an argument typed as List picks this overload over the Collection one.
        this.valueList = Collections.unmodifiableList(valueList);
    }

    public StringListValue(Collection<String> valueList) {
        // Copies the elements in iteration order, so later changes to the source collection do not
        // show through.
        List<String> values = new ArrayList<>(valueList.size());
        for (String value : valueList) {
            values.add(value);
        }

        this.valueList = Collections.unmodifiableList(values);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(valueList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> get() {
        return valueList;
    }

    @Override
    public String toString() {
        return "StringListValue{" +
                "valueList=" + valueList +
                '}';
    }
}
