/*
 * Parcelable mapping from light ID to ARGB color, used as the body of the turn-on and color-change
 * calls. It is sent as two parallel sequences, keys and colors, that are paired by position. The
 * mapping it exposes is read-only.
 */
package com.calrorex.light;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightColorMap implements Parcelable {

    private Map<String, Integer> map;

    protected LightColorMap(Parcel in) {
        // The reading order must match writeToParcel: the ID list comes first, then the color
        // array.
        List<String> lightIds = in.createStringArrayList();
        int[] colors = in.createIntArray();
        // If either part is missing or the lengths differ, the pairs cannot be matched up. For
        // example, three IDs with two colors are rejected.
        if (lightIds == null || colors == null || lightIds.size() != colors.length) {
            throw new IllegalArgumentException("Illegal parcel.");
        }

        map = new HashMap<>();
        int index = 0;
        for (String lightId : lightIds) {
            // If an ID occurs twice, the later color replaces the earlier one.
            map.put(lightId, colors[index++]);
        }

        map = Collections.unmodifiableMap(map);
    }

    public LightColorMap(Map<String, Integer> map) {
        // Wraps the caller's map without copying it. Values must be non-null, because
        // writeToParcel unboxes each one into an int.
        this.map = Collections.unmodifiableMap(map);
    }

    public Map<String, Integer> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ArrayList<String> lightIds = new ArrayList<>(map.size());
        int[] colors = new int[map.size()];

        int index = 0;
        // Both arrays are filled from one pass over the entries, so index i of each holds the same
        // pair. For example, {a→RED, b→GREEN} in whatever order the map iterates yields ["a","b"]
        // and [RED, GREEN].
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            lightIds.add(entry.getKey());
            colors[index++] = entry.getValue();
        }

        dest.writeStringList(lightIds);
        dest.writeIntArray(colors);
    }

    public static final Creator<LightColorMap> CREATOR = new Creator<LightColorMap>() {
        @Override
        public LightColorMap createFromParcel(Parcel in) {
            return new LightColorMap(in);
        }

        @Override
        public LightColorMap[] newArray(int size) {
            return new LightColorMap[size];
        }
    };

    @Override
    public String toString() {
        return "LightColorMap{" +
                "map=" + map +
                '}';
    }
}
