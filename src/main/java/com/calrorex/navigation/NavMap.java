/*
 * A map reference of id and display name. It is built through a Builder that requires a non-empty
 * id and turns a null name into an empty one. The parcel form carries both strings in a fixed
 * order.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A navigation map, addressed by its id in {@link NavMapProvider}.
 */
public class NavMap implements Parcelable {

    private String id;
    private String name;

    /**
     * Private, so outside code gets a NavMap only through Builder.build or the parcel creator.
     */
    private NavMap(String id) {
        this.id = id;
    }

    protected NavMap(Parcel in) {
        // Read order must match writeToParcel: id, then name.
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Whatever id and name the map holds are written; the builder's checks are not repeated
        // when reading back.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<NavMap> CREATOR = new Creator<NavMap>() {
        @Override
        public NavMap createFromParcel(Parcel in) {
            return new NavMap(in);
        }

        @Override
        public NavMap[] newArray(int size) {
            return new NavMap[size];
        }
    };

    @Override
    public String toString() {
        return "NavMap{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;
        private String name;

        public Builder(String id) {
            // TextUtils.isEmpty is true for both null and an empty string, so either is rejected
            // before any builder exists.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Argument id is an empty string.");
            }

            this.id = id;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * A null name becomes "".
         */
        public NavMap build() {
            NavMap navMap = new NavMap(id);
            navMap.name = name == null ? "" : name;

            return navMap;
        }
    }
}
