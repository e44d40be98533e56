/*
 * Holds one service's competing item together with the call paths that occupy it, carried between
 * processes as a Parcelable. Instances come from Builder or from a parcel, and both routes leave
 * the call-path list unmodifiable and non-null.
 */
package com.calrorex.competition;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A system service's declaration of one of its competing items and of the call paths that
 * occupy it. Clients compete for the same item as {@link CompetingItem}(service, itemId).
 */
public class CompetingItemDetail implements Parcelable {

    private String service;
    private String itemId;
    private String description;
    private List<String> callPathList;

    /**
     * Private, so only Builder and the parcel constructor make instances; Builder sets description
     * and call paths after this.
     */
    private CompetingItemDetail(String service, String itemId) {
        this.service = service;
        this.itemId = itemId;
    }

    protected CompetingItemDetail(Parcel in) {
        // Read order must match writeToParcel: service, itemId, description, call paths.
        service = in.readString();
        itemId = in.readString();
        description = in.readString();
        // Returns null when null was written as the list; that case becomes an empty list.
        List<String> paths = in.createStringArrayList();
        callPathList = Collections.unmodifiableList(
                paths == null ? Collections.<String>emptyList() : paths);
    }

    public String getService() {
        return service;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The list is unmodifiable, so adding to or removing from it throws
     * UnsupportedOperationException.
     */
    public List<String> getCallPathList() {
        return callPathList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service);
        dest.writeString(itemId);
        dest.writeString(description);
        // The order of these writes is what the parcel constructor reads back.
        dest.writeStringList(callPathList);
    }

    public static final Creator<CompetingItemDetail> CREATOR = new Creator<CompetingItemDetail>() {
        @Override
        public CompetingItemDetail createFromParcel(Parcel in) {
            return new CompetingItemDetail(in);
        }

        @Override
        public CompetingItemDetail[] newArray(int size) {
            return new CompetingItemDetail[size];
        }
    };

    @Override
    public String toString() {
        return "CompetingItemDetail{" +
                "service='" + service + '\'' +
                ", itemId='" + itemId + '\'' +
                ", description='" + description + '\'' +
                ", callPathList=" + callPathList +
                '}';
    }

    public static class Builder {

        private String service;
        private String itemId;
        private String description;
        /**
         * Keeps paths in the order they were added, duplicates included.
         */
        private LinkedList<String> callPathList = new LinkedList<>();

        public Builder(String service, String itemId) {
            if (TextUtils.isEmpty(service) || TextUtils.isEmpty(itemId)) {
                throw new IllegalArgumentException("Argument service or itemId is an empty string.");
            }

            this.service = service;
            this.itemId = itemId;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Adds one call path of the service that occupies the item, e.g. "/speech/recognize".
         */
        public Builder addCallPath(String callPath) {
            // Null and "" are both rejected; a path already added is accepted again.
            if (TextUtils.isEmpty(callPath)) {
                throw new IllegalArgumentException("Argument callPath is an empty string.");
            }

            callPathList.add(callPath);
            return this;
        }

        /**
         * A null description becomes "". The call paths are copied, so the builder can be reused.
         */
        public CompetingItemDetail build() {
            CompetingItemDetail detail = new CompetingItemDetail(service, itemId);
            detail.description = description == null ? "" : description;
            // Copied, so paths added to the builder after build do not reach this detail.
            detail.callPathList = Collections.unmodifiableList(new LinkedList<>(callPathList));

            return detail;
        }
    }
}
