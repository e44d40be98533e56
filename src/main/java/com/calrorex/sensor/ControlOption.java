/*
 * Describes one command to send to one sensor as a Parcelable payload, which SensorManager.control
 * passes to the CALL_PATH_CONTROL_SENSOR call. Apart from reading from a Parcel, instances are
 * made only through Builder, which stores "" for a null id or command, so built objects return
 * non-null strings from their getters.
 */
package com.calrorex.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlOption implements Parcelable {

    public static final Creator<ControlOption> CREATOR = new Creator<ControlOption>() {
        @Override
        public ControlOption createFromParcel(Parcel in) {
            return new ControlOption(in);
        }

        @Override
        public ControlOption[] newArray(int size) {
            return new ControlOption[size];
        }
    };

    private String sensorId;
    private String command;

    /**
     * Reads the two strings in the same order writeToParcel writes them.
     */
    protected ControlOption(Parcel in) {
        sensorId = in.readString();
        command = in.readString();
    }

    /**
     * Private, so code outside this class goes through Builder and its null-to-empty substitution.
     */
    private ControlOption() {

    }

    public String getSensorId() {
        return sensorId;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensorId);
        dest.writeString(command);
    }

    @Override
    public String toString() {
        return "ControlOption{" +
                "sensorId='" + sensorId + '\'' +
                ", command='" + command + '\'' +
                '}';
    }

    public static class Builder {

        private String sensorId;
        private String command;

        /**
         * Both values are required up front and there are no setters, so a builder always carries
         * exactly the two strings given here.
         */
        public Builder(String sensorId, String command) {
            this.sensorId = sensorId;
            this.command = command;
        }

        public ControlOption build() {
            ControlOption controlOption = new ControlOption();
            controlOption.sensorId = sensorId == null ? "" : sensorId;
            controlOption.command = command == null ? "" : command;

            return controlOption;
        }
    }
}
