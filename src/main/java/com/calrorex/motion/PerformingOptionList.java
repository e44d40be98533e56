/*
 * A parcelable wrapper that sends an ordered series of PerformingOption as one call parameter.
 * Each option is written with writeTypedList and read back with PerformingOption.CREATOR, and the
 * list is only exposed as read-only.
 */
package com.calrorex.motion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class PerformingOptionList implements Parcelable {

    private PerformingOptionList(Parcel in) {
        // Rebuilds each element with PerformingOption.CREATOR, to match writeTypedList below.
        optionList = Collections.unmodifiableList(in.createTypedArrayList(PerformingOption.CREATOR));
    }

    public PerformingOptionList(List<PerformingOption> optionList) {
        // An unmodifiable view of the caller's list, not a copy. Changes the caller later makes to
        // that list still show through here.
        this.optionList = Collections.unmodifiableList(optionList);
    }

    private List<PerformingOption> optionList;

    public List<PerformingOption> getOptionList() {
        return optionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(optionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PerformingOptionList> CREATOR =
            new Creator<PerformingOptionList>() {
                @Override
                public PerformingOptionList createFromParcel(Parcel in) {
                    return new PerformingOptionList(in);
                }

                @Override
                public PerformingOptionList[] newArray(int size) {
                    return new PerformingOptionList[size];
                }
            };

    @Override
    public String toString() {
        return "PerformingOptionList{" +
                "optionList=" + optionList +
                '}';
    }
}
