/*
 * Wraps a list of SkillDirective objects so the whole list can cross a Parcel as one value, with
 * each element written and read through SkillDirective's own parcel code.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkillDirectiveList implements Parcelable {

    private List<SkillDirective> skillDirectiveList;

    private SkillDirectiveList(Parcel in) {
        // Uses SkillDirective.CREATOR for each element; a list written as null comes back null.
        skillDirectiveList = in.createTypedArrayList(SkillDirective.CREATOR);
    }

    public SkillDirectiveList(List<SkillDirective> skillDirectiveList) {
        // Stores the caller's list itself, not a copy, and getSkillDirectiveList hands back that
        // same reference.
        this.skillDirectiveList = skillDirectiveList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(skillDirectiveList);
    }

    public static final Creator<SkillDirectiveList> CREATOR = new Creator<SkillDirectiveList>() {
        @Override
        public SkillDirectiveList createFromParcel(Parcel in) {
            return new SkillDirectiveList(in);
        }

        @Override
        public SkillDirectiveList[] newArray(int size) {
            return new SkillDirectiveList[size];
        }
    };

    public List<SkillDirective> getSkillDirectiveList() {
        return skillDirectiveList;
    }

    @Override
    public String toString() {
        return "SkillDirectiveList{" +
                "SkillDirectiveList=" + skillDirectiveList +
                '}';
    }
}
