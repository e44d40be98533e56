package com.calrorex.part;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A part of the robot: its id and its type, one of {@link PartTypes}. The part service answers an
 * unknown id with {@link #EMPTY}.
 */
public class Part implements Parcelable {

    /**
     * Id and type are "", so isEmpty() is true. The public Builder cannot produce this.
     */
    public static final Part EMPTY = new Part("", "");

    private String id;
    private String type;

    /**
     * Private, so outside this class a Part comes only from the Builder, which rejects empty
     * strings, or from a parcel.
     */
    private Part(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Nothing is validated here, so a received Part may equal EMPTY or hold null strings.
     */
    protected Part(Parcel in) {
        // Read order must match writeToParcel: id, then type.
        id = in.readString();
        type = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when both id and type are empty, as for EMPTY.
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty counts null as empty, so a part read with a null id and type is empty
        // too.
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };

    @Override
    public String toString() {
        return "Part{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public static class Builder {

        private final String id;
        private final String type;

        public Builder(String id, String type) {
            // Both must be non-empty, so a built Part is never isEmpty().
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                throw new IllegalArgumentException("Argument id or type is an empty string.");
            }

            this.id = id;
            this.type = type;
        }

        public Part build() {
            return new Part(id, type);
        }
    }
}
