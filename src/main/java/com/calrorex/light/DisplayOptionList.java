/*
 * Wraps an ordered list of DisplayOption so that the whole batch can be sent through a Parcel as
 * one value. LightManager.displayEffectSerially sends it as the body of its display call.
 */
package com.calrorex.light;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * 多条动画呈现参数
 */
public class DisplayOptionList implements Parcelable {

    private List<DisplayOption> optionList;

    /**
     * 创建一个多条动画呈现参数
     *
     * @param optionList 多条呈现参数
     */
    public DisplayOptionList(List<DisplayOption> optionList) {
        // Wraps the caller's list without copying it, so later changes the caller makes to that
        // list still show through. A null list throws NullPointerException.
        this.optionList = Collections.unmodifiableList(optionList);
    }

    /**
     * 重新生成一个多条动画呈现参数
     *
     * @param in A parcel to read the {@link DisplayOptionList} from
     */
    protected DisplayOptionList(Parcel in) {
        // Reads back what writeTypedList wrote, rebuilding each element with DisplayOption.CREATOR
        // in the same order.
        optionList = in.createTypedArrayList(DisplayOption.CREATOR);
    }

    /**
     * 获取多条动画呈现参数
     *
     * @return {@link DisplayOption} 的列表
     */
    public List<DisplayOption> getOptionList() {
        return optionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each element with its own writeToParcel. The Parcel constructor must read them
        // back with the matching typed-list call.
        dest.writeTypedList(optionList);
    }

    public static final Creator<DisplayOptionList> CREATOR = new Creator<DisplayOptionList>() {
        @Override
        public DisplayOptionList createFromParcel(Parcel in) {
            return new DisplayOptionList(in);
        }

        @Override
        public DisplayOptionList[] newArray(int size) {
            return new DisplayOptionList[size];
        }
    };

    @Override
    public String toString() {
        return "DisplayOptionList{" +
                "optionList=" + optionList +
                '}';
    }
}
