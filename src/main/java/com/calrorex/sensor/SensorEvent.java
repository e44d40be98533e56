package com.calrorex.sensor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * A reading published by the sensor service for one sensor, on the action
 * {@link SensorConstants#ACTION_PREFIX_SENSOR_EVENT} plus the sensor id.
 */
public class SensorEvent implements Parcelable {

    private String sensorId;
    private float[] values;

    /**
     * Stores the array as given; the builder always passes a non-null one.
     */
    private SensorEvent(String sensorId, float[] values) {
        this.sensorId = sensorId;
        this.values = values;
    }

    protected SensorEvent(Parcel in) {
        // Read order must match writeToParcel: sensor id, then the values.
        sensorId = in.readString();
        // createFloatArray gives null when null was written. Replacing it keeps getValues
        // non-null.
        values = in.createFloatArray();
        if (values == null) {
            values = new float[0];
        }
    }

    /**
     * @return the id of the sensor, one of the ids in the sensor service's device list
     */
    public String getSensorId() {
        return sensorId;
    }

    /**
     * @return the values read, never null; their meaning depends on the sensor type
     */
    public float[] getValues() {
        // Returns the internal array itself, so changes by the caller alter this event.
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensorId);
        dest.writeFloatArray(values);
    }

    public static final Creator<SensorEvent> CREATOR = new Creator<SensorEvent>() {
        @Override
        public SensorEvent createFromParcel(Parcel in) {
            return new SensorEvent(in);
        }

        @Override
        public SensorEvent[] newArray(int size) {
            return new SensorEvent[size];
        }
    };

    @Override
    public String toString() {
        return "SensorEvent{" +
                "sensorId='" + sensorId + '\'' +
                ", values=" + Arrays.toString(values) +
                '}';
    }

    public static class Builder {

        private final String sensorId;
        private float[] values;

        public Builder(String sensorId) {
            // Rejects both null and "".
            if (TextUtils.isEmpty(sensorId)) {
                throw new IllegalArgumentException("Argument sensorId is an empty string.");
            }

            this.sensorId = sensorId;
        }

        public Builder setValues(float... values) {
            // Keeps the caller's array, so changing it later changes the event too. With no
            // arguments the array is empty; an explicit null becomes empty in build().
            this.values = values;
            return this;
        }

        /**
         * Null values become an empty array.
         */
        public SensorEvent build() {
            return new SensorEvent(sensorId, values == null ? new float[0] : values);
        }
    }
}
