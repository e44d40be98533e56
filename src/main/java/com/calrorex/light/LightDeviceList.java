/*
 * Parcelable wrapper that returns the list of light devices from the service's device-list call as
 * one value. LightManager reads it with syncCall and unpacks it with getDeviceList. Each device is
 * parceled through LightDevice's own CREATOR.
 */
package com.calrorex.light;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class LightDeviceList implements Parcelable {

    private List<LightDevice> deviceList;

    private LightDeviceList(Parcel in) {
        // Reads the devices in the order writeTypedList wrote them, then wraps the list so that it
        // is read-only.
        deviceList = in.createTypedArrayList(LightDevice.CREATOR);
        deviceList = Collections.unmodifiableList(deviceList);
    }

    public LightDeviceList(List<LightDevice> deviceList) {
        // Wraps the caller's list without copying it; a null list throws NullPointerException.
        this.deviceList = Collections.unmodifiableList(deviceList);
    }

    public List<LightDevice> getDeviceList() {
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

    public static final Creator<LightDeviceList> CREATOR = new Creator<LightDeviceList>() {
        @Override
        public LightDeviceList createFromParcel(Parcel in) {
            return new LightDeviceList(in);
        }

        @Override
        public LightDeviceList[] newArray(int size) {
            return new LightDeviceList[size];
        }
    };

    @Override
    public String toString() {
        return "LightDeviceList{" +
                "deviceList=" + deviceList +
                '}';
    }
}
