/*
 * Wraps a list of SkillInfo so it crosses a Parcel as one object: writeToParcel writes the list
 * with writeTypedList, and CREATOR rebuilds it through the private Parcel constructor.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable wrapper so a list of skills can be passed as one object.
 */
public class SkillInfoList implements Parcelable {

    private List<SkillInfo> skillInfoList;

    private SkillInfoList(Parcel in) {
        // createTypedArrayList builds a new list of SkillInfo with SkillInfo.CREATOR, so the
        // receiver never gets the sender's instance.
        skillInfoList = in.createTypedArrayList(SkillInfo.CREATOR);
    }

    public SkillInfoList(List<SkillInfo> skillInfoList) {
        // Keeps the caller's list itself, so later changes to it show through getSkillInfoList.
        this.skillInfoList = skillInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(skillInfoList);
    }

    public static final Creator<SkillInfoList> CREATOR = new Creator<SkillInfoList>() {
        @Override
        public SkillInfoList createFromParcel(Parcel in) {
            return new SkillInfoList(in);
        }

        @Override
        public SkillInfoList[] newArray(int size) {
            return new SkillInfoList[size];
        }
    };

    public List<SkillInfo> getSkillInfoList() {
        return skillInfoList;
    }

    @Override
    public String toString() {
        return "SkillInfoList{" +
                "skillInfoList=" + skillInfoList +
                '}';
    }
}
