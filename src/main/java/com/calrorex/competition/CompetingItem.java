package com.calrorex.competition;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An item a call competes for, named by the service that owns it and the item id within that
 * service, e.g. ("servo", "servo-HeadYaw").
 */
public class CompetingItem implements Parcelable {

    private String service;
    private String itemId;
    /**
     * True when the item belongs to another service than the one the session's calls go to, e.g.
     * the locomotor item of a navigation session.
     */
    private boolean indirect;

    /**
     * Direct by default: the item belongs to the service the calls go to.
     */
    public CompetingItem(String service, String itemId) {
        this(service, itemId, false);
    }

    public CompetingItem(String service, String itemId, boolean indirect) {
        // TextUtils.isEmpty rejects null as well as "".
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(itemId)) {
            throw new IllegalArgumentException("Argument service or itemId is an empty string.");
        }

        this.service = service;
        this.itemId = itemId;
        this.indirect = indirect;
    }

    /**
     * Values are not validated here as they are in the public constructor.
     */
    protected CompetingItem(Parcel in) {
        // Read order must match writeToParcel: service, itemId, then the flag byte.
        service = in.readString();
        itemId = in.readString();
        indirect = in.readByte() != 0;
    }

    public String getService() {
        return service;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isIndirect() {
        return indirect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service);
        dest.writeString(itemId);
        // Written as one byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (indirect ? 1 : 0));
    }

    /**
     * Parcelable requires this public static field named CREATOR.
     */
    public static final Creator<CompetingItem> CREATOR = new Creator<CompetingItem>() {
        @Override
        public CompetingItem createFromParcel(Parcel in) {
            return new CompetingItem(in);
        }

        @Override
        public CompetingItem[] newArray(int size) {
            return new CompetingItem[size];
        }
    };

    @Override
    public String toString() {
        return "CompetingItem{" +
                "service='" + service + '\'' +
                ", itemId='" + itemId + '\'' +
                ", indirect=" + indirect +
                '}';
    }
}
