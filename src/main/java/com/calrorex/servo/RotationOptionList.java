/*
 * Wraps a list of RotationOption so a whole series can cross a process boundary as one Parcelable.
 * Writing uses writeTypedList and reading uses createTypedArrayList with RotationOption.CREATOR,
 * so the two must stay paired.
 */
package com.calrorex.servo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 旋转参数列表
 */
public class RotationOptionList implements Parcelable {

    private List<RotationOption> optionList;

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getOptionList and in what gets written.
     */
    public RotationOptionList(List<RotationOption> optionList) {
        this.optionList = optionList;
    }

    public List<RotationOption> getOptionList() {
        return optionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.optionList);
    }

    @Override
    public String toString() {
        return "RotationOptionList{" +
                "optionList=" + optionList +
                '}';
    }

    /**
     * The list read back is a new ArrayList created by the Parcel, not the sender's list object.
     */
    private RotationOptionList(Parcel in) {
        this.optionList = in.createTypedArrayList(RotationOption.CREATOR);
    }

    public static final Creator<RotationOptionList> CREATOR = new Creator<RotationOptionList>() {
        @Override
        public RotationOptionList createFromParcel(Parcel source) {
            return new RotationOptionList(source);
        }

        @Override
        public RotationOptionList[] newArray(int size) {
            return new RotationOptionList[size];
        }
    };
}
