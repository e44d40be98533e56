/*
 * Carries the servo device list across processes as a Parcelable and exposes it read-only. Both
 * constructors wrap the list with Collections.unmodifiableList, so callers of getDeviceList cannot
 * add or remove entries, though changes made to a list passed to the public constructor still show
 * through the view.
 */
package com.calrorex.servo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * 舵机设备列表
 */
public class ServoDeviceList implements Parcelable {

    /**
     * 舵机设备列表
     */
    private List<ServoDevice> deviceList;

    /**
     * A null list makes unmodifiableList throw NullPointerException, so callers must pass an empty
     * list rather than null.
     */
    public ServoDeviceList(List<ServoDevice> deviceList) {
        this.deviceList = Collections.unmodifiableList(deviceList);
    }

    public List<ServoDevice> getDeviceList() {
        return deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.deviceList);
    }

    @Override
    public String toString() {
        return "ServoDeviceList{" +
                "deviceList=" + deviceList +
                '}';
    }

    private ServoDeviceList(Parcel in) {
        this.deviceList = in.createTypedArrayList(ServoDevice.CREATOR);
        // Rewraps the freshly read ArrayList so a list received over IPC is as read-only as one
        // built locally.
        this.deviceList = Collections.unmodifiableList(this.deviceList);
    }

    public static final Creator<ServoDeviceList> CREATOR = new Creator<ServoDeviceList>() {
        @Override
        public ServoDeviceList createFromParcel(Parcel source) {
            return new ServoDeviceList(source);
        }

        @Override
        public ServoDeviceList[] newArray(int size) {
            return new ServoDeviceList[size];
        }
    };
}
