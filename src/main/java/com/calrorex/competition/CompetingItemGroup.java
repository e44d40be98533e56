/*
 * Holds a set of competing items under an id derived from their contents, and carries both across
 * Android parcels. The id is built once in the public constructor and copied as-is through
 * writeToParcel and the parcel constructor, so it is never recomputed after unparcelling. Equality
 * and hashing use only the id, so two groups with the same service and item pairs match whatever
 * their order.
 */
package com.calrorex.competition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CompetingItemGroup implements Parcelable {
    private List<CompetingItem> itemList;
    private String id;

    public CompetingItemGroup(List<CompetingItem> competingItemList) {
        itemList = new LinkedList<>(competingItemList);
        id = generateId();
    }

    /**
     * Reads the id first and the items second, the same order writeToParcel writes them; changing
     * one order without the other breaks unparcelling.
     */
    protected CompetingItemGroup(Parcel in) {
        id = in.readString();
        itemList = in.createTypedArrayList(CompetingItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(itemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompetingItemGroup that = (CompetingItemGroup) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static final Creator<CompetingItemGroup> CREATOR = new Creator<CompetingItemGroup>() {
        @Override
        public CompetingItemGroup createFromParcel(Parcel in) {
            return new CompetingItemGroup(in);
        }

        @Override
        public CompetingItemGroup[] newArray(int size) {
            return new CompetingItemGroup[size];
        }
    };

    public String getId(){
        return id;
    }

    public List<CompetingItem> getItemList() {
        return itemList;
    }

    private String generateId() {
        // Sorts a copy so the id does not depend on input order: items (svcB, 1) and (svcA, 2)
        // sort by svcA2 before svcB1 and give svcA:2-svcB:1-.
        List<CompetingItem> localItemList = new LinkedList<>(itemList);
        Collections.sort(localItemList, new Comparator<CompetingItem>() {
            @Override
            public int compare(CompetingItem o1, CompetingItem o2) {
                return (o1.getService() + o1.getItemId()).compareTo(o2.getService() + o2.getItemId());
            }
        });
        StringBuilder sb = new StringBuilder();
        for(CompetingItem competingItem : localItemList) {
            sb.append(competingItem.getService());
            sb.append(":");
            sb.append(competingItem.getItemId());
            sb.append("-");
        }
        return sb.toString();
    }
}
