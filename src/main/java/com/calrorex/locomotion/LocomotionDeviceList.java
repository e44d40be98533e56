/*
 * Wraps a list of locomotion devices so it can cross process boundaries in an Android Parcel.
 * writeToParcel writes the entries as a typed list, and the Parcel constructor reads them back
 * through LocomotionDevice.CREATOR.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class LocomotionDeviceList implements Parcelable {

    public static final Creator<LocomotionDeviceList> CREATOR = new Creator<LocomotionDeviceList>() {
        @Override
        public LocomotionDeviceList createFromParcel(Parcel in) {
            return new LocomotionDeviceList(in);
        }

        @Override
        public LocomotionDeviceList[] newArray(int size) {
            return new LocomotionDeviceList[size];
        }
    };

    private List<LocomotionDevice> deviceList;

    public LocomotionDeviceList(List<LocomotionDevice> deviceList) {
        // The given list is wrapped read-only, so getDeviceList callers cannot change it. Because
        // no copy is made, later changes to the passed list still show through.
        this.deviceList = Collections.unmodifiableList(deviceList);
    }

    protected LocomotionDeviceList(Parcel in) {
        // A list rebuilt from a parcel is a plain ArrayList and is not wrapped read-only.
        deviceList = in.createTypedArrayList(LocomotionDevice.CREATOR);
    }

    public List<LocomotionDevice> getDeviceList() {
        return deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deviceList);
    }
}
