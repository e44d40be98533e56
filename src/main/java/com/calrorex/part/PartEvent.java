/*
 * Carries one part notification (connect, disconnect or children change) as a Parcelable.
 * writeToParcel writes the type, the part id and the part in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.calrorex.part;

import android.os.Parcel;
import android.os.Parcelable;

public class PartEvent implements Parcelable {

    /**
     * 部件连接
     */
    public static final int TYPE_CONNECTED = 1;

    /**
     * 部件断开连接
     */
    public static final int TYPE_DISCONNECTED = 2;

    /**
     * 子部件变化
     */
    public static final int TYPE_CHILDREN_CHANGED = 3;

    public static final Parcelable.Creator<PartEvent> CREATOR = new Parcelable.Creator<PartEvent>() {
        @Override
        public PartEvent createFromParcel(Parcel in) {
            return new PartEvent(in);
        }

        @Override
        public PartEvent[] newArray(int size) {
            return new PartEvent[size];
        }
    };

    /**
     * Expected to be one of the TYPE_* constants; PartManager's receiver acts on no other value.
     */
    private int type;
    private String partId;
    private Part part;

    protected PartEvent(Parcel in) {
        type = in.readInt();
        partId = in.readString();
        // Part's class loader is passed so readParcelable can load the Part class and its creator.
        part = in.readParcelable(Part.class.getClassLoader());
    }

    public PartEvent(int type, Part part) {
        this.type = type;
        // The id is copied from the part, so partId and part.getId() start out equal.
        this.partId = part.getId();
        this.part = part;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(partId);
        dest.writeParcelable(part, flags);
    }

    public int getType() {
        return type;
    }

    public String getPartId() {
        return partId;
    }

    public Part getPart() {
        return part;
    }

    @Override
    public String toString() {
        return "PartEvent{"
                + "type=" + type
                + ", partId='" + partId + '\''
                + ", part=" + part
                + '}';
    }
}
