/*
 * Immutable description of one sensor, holding its id, type, name and description, its supported
 * commands and a map from command to option class, passed between processes as a Parcelable. The
 * Builder requires a non-empty id and type, and turns a null name or description into "" and null
 * collections into empty ones. Whether a device comes from the Builder or from a Parcel, both
 * collections are held as unmodifiable views.
 */
package com.calrorex.sensor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SensorDevice implements Parcelable {

    /**
     * Built with the private no-argument Builder, whose id and type default to "", so this device
     * reports isEmpty() as true.
     */
    public static final SensorDevice EMPTY = new Builder().build();

    public static final Creator<SensorDevice> CREATOR = new Creator<SensorDevice>() {
        @Override
        public SensorDevice createFromParcel(Parcel in) {
            return new SensorDevice(in);
        }

        @Override
        public SensorDevice[] newArray(int size) {
            return new SensorDevice[size];
        }
    };

    private String id;
    private String type;
    private String name;
    private String description;
    private List<String> supportedCommandList;
    private Map<String, String> commandOptionClassMap;

    private SensorDevice(String id, String type) {
        this.id = id;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private SensorDevice(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        description = in.readString();

        supportedCommandList = in.createStringArrayList();
        // A missing command list becomes an empty one, so a device read from a Parcel never holds
        // null here.
        if (supportedCommandList == null) {
            supportedCommandList = new LinkedList<>();
        }

        supportedCommandList = Collections.unmodifiableList(supportedCommandList);

        commandOptionClassMap = new HashMap<>();

        ArrayList<String> commandKeyList = in.createStringArrayList();
        ArrayList<String> commandValueList = in.createStringArrayList();
        // Pairs keys and values by index. If either list is missing or their sizes differ, for
        // example three keys and two values, the map is left empty rather than partly filled.
        if (commandKeyList != null && commandValueList != null &&
                commandKeyList.size() == commandValueList.size()) {
            for (int i = 0; i < commandKeyList.size(); ++i) {
                commandOptionClassMap.put(commandKeyList.get(i), commandValueList.get(i));
            }
        }

        commandOptionClassMap = Collections.unmodifiableMap(commandOptionClassMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(description);

        dest.writeStringList(supportedCommandList);

        // The map travels as two parallel lists filled in one pass over entrySet, so the i-th key
        // and the i-th value always come from the same entry, which the Parcel constructor relies
        // on.
        ArrayList<String> commandKeyList = new ArrayList<>(commandOptionClassMap.size());
        ArrayList<String> commandValueList = new ArrayList<>(commandOptionClassMap.size());
        for (Map.Entry<String, String> entry : commandOptionClassMap.entrySet()) {
            commandKeyList.add(entry.getKey());
            commandValueList.add(entry.getValue());
        }

        dest.writeStringList(commandKeyList);
        dest.writeStringList(commandValueList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True only when both id and type are empty; any device from the public Builder has both set
     * and returns false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(type);
    }

    public static class Builder {

        /**
         * Defaults to "" so that the no-argument Builder used for EMPTY yields an empty id and
         * type rather than null.
         */
        private String id = "";
        private String type = "";
        private String name;
        private String description;
        private List<String> supportedCommandList;
        private Map<String, String> commandOptionClassMap;

        public Builder(String id, String type) {
            // TextUtils.isEmpty treats null and "" alike, so both are rejected here.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                throw new IllegalArgumentException("Argument id or type is an empty string.");
            }

            this.id = id;
            this.type = type;
        }

        private Builder() {

        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setSupportedCommandList(List<String> supportedCommandList) {
            this.supportedCommandList = supportedCommandList;
            return this;
        }

        public Builder setCommandOptionClassMap(Map<String, String> commandOptionClassMap) {
            this.commandOptionClassMap = commandOptionClassMap;
            return this;
        }

        public SensorDevice build() {
            SensorDevice device = new SensorDevice(id, type);
            device.name = name == null ? "" : name;
            device.description = description == null ? "" : description;
            // Collections.unmodifiableList wraps the caller's list rather than copying it, so
            // later changes made through the caller's own reference still show in the device; the
            // same holds for the map below.
            device.supportedCommandList = Collections.unmodifiableList(supportedCommandList == null ? new LinkedList<String>() : supportedCommandList);
            device.commandOptionClassMap = Collections.unmodifiableMap(commandOptionClassMap == null ? new HashMap<String, String>() : commandOptionClassMap);

            return device;
        }
    }
}
