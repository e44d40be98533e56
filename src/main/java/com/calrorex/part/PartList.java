/*
 * Carries a list of parts as one Parcelable, the reply type PartManager requests when listing
 * parts. The public constructor wraps the given list as an unmodifiable view; writeToParcel uses
 * writeTypedList and the Parcel constructor reads it back with createTypedArrayList and
 * Part.CREATOR, so those two calls must stay paired.
 */
package com.calrorex.part;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class PartList implements Parcelable {

    public static final Creator<PartList> CREATOR = new Creator<PartList>() {
        @Override
        public PartList createFromParcel(Parcel in) {
            return new PartList(in);
        }

        @Override
        public PartList[] newArray(int size) {
            return new PartList[size];
        }
    };

    private List<Part> partList;

    public PartList(List<Part> partList) {
        this.partList = Collections.unmodifiableList(partList);
    }

    protected PartList(Parcel in) {
        partList = in.createTypedArrayList(Part.CREATOR);
    }

    public List<Part> getPartList() {
        return partList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(partList);
    }

    @Override
    public String toString() {
        return "PartList{"
                + "partList=" + partList
                + '}';
    }
}
