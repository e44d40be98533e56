/*
 * Parcelable wrapper that carries a list of NavMap across the service call made by
 * NavMapProviderProxy.getNavMapList, which unwraps it again. The list is written and read as a
 * typed list, so both sides rely on NavMap.CREATOR.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * 地图列表。
 *
 * @see com.calrorex.navigation.NavigationManager#getNavMapList()
 */
public class NavMapList implements Parcelable {

    private List<NavMap> navMapList;

    /**
     * Wraps the caller's list in an unmodifiable view, so users of getNavMapList cannot change it
     * through this object; a null list throws NullPointerException.
     */
    public NavMapList(List<NavMap> navMapList) {
        this.navMapList = Collections.unmodifiableList(navMapList);
    }

    protected NavMapList(Parcel in) {
        navMapList = in.createTypedArrayList(NavMap.CREATOR);
    }

    public List<NavMap> getNavMapList() {
        return navMapList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(navMapList);
    }

    public static final Creator<NavMapList> CREATOR = new Creator<NavMapList>() {
        @Override
        public NavMapList createFromParcel(Parcel in) {
            return new NavMapList(in);
        }

        @Override
        public NavMapList[] newArray(int size) {
            return new NavMapList[size];
        }
    };

    @Override
    public String toString() {
        return "NavMapList{" +
                "navMapList=" + navMapList +
                '}';
    }
}
