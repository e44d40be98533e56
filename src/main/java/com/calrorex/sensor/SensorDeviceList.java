/*
 * Wraps a list of SensorDevice objects so the whole list can cross a Parcel in one call, and
 * SensorManager receives its device list in this form. Each device is written and read through
 * SensorDevice's own Parcelable methods, and the held list is an unmodifiable view.
 */
package com.calrorex.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class SensorDeviceList implements Parcelable {

    public static final Creator<SensorDeviceList> CREATOR = new Creator<SensorDeviceList>() {
        @Override
        public SensorDeviceList createFromParcel(Parcel in) {
            return new SensorDeviceList(in);
        }

        @Override
        public SensorDeviceList[] newArray(int size) {
            return new SensorDeviceList[size];
        }
    };

    private List<SensorDevice> deviceList;

    private SensorDeviceList(Parcel in) {
        deviceList = in.createTypedArrayList(SensorDevice.CREATOR);
        deviceList = Collections.unmodifiableList(deviceList);
    }

    public SensorDeviceList(List<SensorDevice> deviceList) {
        // Wraps rather than copies, so later edits to the passed list remain visible through
        // getDeviceList.
        this.deviceList = Collections.unmodifiableList(deviceList);
    }

    public List<SensorDevice> getDeviceList() {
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

    @Override
    public String toString() {
        return "SensorDeviceList{" +
                "deviceList=" + deviceList +
                '}';
    }
}
