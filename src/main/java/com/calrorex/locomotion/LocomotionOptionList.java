/*
 * Parcelable wrapper for an ordered list of locomotion options, so a whole sequence can travel in
 * one parcel. The entries are written as a typed list and rebuilt in the same order through
 * LocomotionOption.CREATOR.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LocomotionOptionList implements Parcelable {

    public static final Creator<LocomotionOptionList> CREATOR = new Creator<LocomotionOptionList>() {
        @Override
        public LocomotionOptionList createFromParcel(Parcel in) {
            return new LocomotionOptionList(in);
        }

        @Override
        public LocomotionOptionList[] newArray(int size) {
            return new LocomotionOptionList[size];
        }
    };

    private List<LocomotionOption> optionList;

    public LocomotionOptionList(List<LocomotionOption> optionList) {
        // Stores the caller's list itself, neither copied nor wrapped, so later changes to it show
        // in getOptionList and in what gets written.
        this.optionList = optionList;
    }

    /**
     * Private, so only CREATOR rebuilds instances from a parcel.
     */
    private LocomotionOptionList(Parcel in) {
        optionList = in.createTypedArrayList(LocomotionOption.CREATOR);
    }

    public List<LocomotionOption> getOptionList() {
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

    @Override
    public String toString() {
        return "LocomotionOptionList{" +
                "optionList=" + optionList +
                '}';
    }
}
