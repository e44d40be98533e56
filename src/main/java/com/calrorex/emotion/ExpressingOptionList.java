/*
 * Wraps a series of ExpressingOption values so the whole series can be sent to the emotion service
 * as one Parcelable. Each option is written and read through its own parcel methods.
 */
package com.calrorex.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/*
 * 表情表达选项列表，用于向 Service 传递
 */
public class ExpressingOptionList implements Parcelable {

    private List<ExpressingOption> optionList;

    /**
     * {@inheritDoc}
     */
    public static final Creator<ExpressingOptionList> CREATOR = new Creator<ExpressingOptionList>() {

        @Override
        public ExpressingOptionList createFromParcel(Parcel in) {
            return new ExpressingOptionList(in);
        }

        @Override
        public ExpressingOptionList[] newArray(int size) {
            return new ExpressingOptionList[size];
        }
    };

    protected ExpressingOptionList(Parcel in) {
        // Rebuilds the list with ExpressingOption.CREATOR, the counterpart of writeTypedList in
        // writeToParcel.
        optionList = in.createTypedArrayList(ExpressingOption.CREATOR);
    }

    public ExpressingOptionList(List<ExpressingOption> optionList) {
        // A read-only view of the caller's list, not a copy, so later changes to the caller's list
        // show through.
        this.optionList = Collections.unmodifiableList(optionList);
    }

    public List<ExpressingOption> getOptionList() {
        return optionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(optionList);
    }

    @Override
    public String toString() {
        return "ExpressingOptionList{" +
                "optionList=" + optionList +
                '}';
    }
}
