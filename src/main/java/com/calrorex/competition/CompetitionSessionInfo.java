/*
 * Holds a competition session's id and its competing items in the form a request carries, as a
 * Parcelable. Builder collects the items and copies them at build time; the parcel constructor
 * restores them, and both routes leave the item list unmodifiable and non-null.
 */
package com.calrorex.competition;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * What a request carries of its {@link CompetitionSession}: the session id and the competing
 * items. The master treats requests with the same session id as one holder.
 */
public class CompetitionSessionInfo implements Parcelable {

    private String sessionId;
    private List<CompetingItem> competingItems;

    /**
     * Private, so only Builder and the parcel constructor make instances; Builder passes an
     * already unmodifiable copy.
     */
    private CompetitionSessionInfo(String sessionId, List<CompetingItem> competingItems) {
        this.sessionId = sessionId;
        this.competingItems = competingItems;
    }

    protected CompetitionSessionInfo(Parcel in) {
        // Read order must match writeToParcel: session id, then the typed item list.
        sessionId = in.readString();
        // A null list written to the parcel comes back as null and is turned into an empty list.
        List<CompetingItem> items = in.createTypedArrayList(CompetingItem.CREATOR);
        competingItems = Collections.unmodifiableList(
                items == null ? Collections.<CompetingItem>emptyList() : items);
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<CompetingItem> getCompetingItems() {
        return competingItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        // The order of these writes is what the parcel constructor reads back.
        dest.writeTypedList(competingItems);
    }

    public static final Creator<CompetitionSessionInfo> CREATOR = new Creator<CompetitionSessionInfo>() {
        @Override
        public CompetitionSessionInfo createFromParcel(Parcel in) {
            return new CompetitionSessionInfo(in);
        }

        @Override
        public CompetitionSessionInfo[] newArray(int size) {
            return new CompetitionSessionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CompetitionSessionInfo{" +
                "sessionId='" + sessionId + '\'' +
                ", competingItems=" + competingItems +
                '}';
    }

    public static class Builder {

        /**
         * build does not check this field, so it stays null when setSessionId was never called.
         */
        private String sessionId;
        private LinkedList<CompetingItem> competingItems = new LinkedList<>();

        public Builder setSessionId(String sessionId) {
            // Null and "" are both rejected.
            if (TextUtils.isEmpty(sessionId)) {
                throw new IllegalArgumentException("Argument sessionId is an empty string.");
            }

            this.sessionId = sessionId;
            return this;
        }

        public Builder addCompetingItemAll(Collection<? extends CompetingItem> competingItems) {
            if (competingItems == null) {
                throw new IllegalArgumentException("Argument competingItems is null.");
            }

            // Items are appended in order and duplicates are kept; the collection itself is
            // rejected when null, but its elements are not checked.
            this.competingItems.addAll(competingItems);
            return this;
        }

        /**
         * The items are copied, so later changes to the session's live list do not show here.
         */
        public CompetitionSessionInfo build() {
            return new CompetitionSessionInfo(sessionId,
                    Collections.unmodifiableList(new LinkedList<>(competingItems)));
        }
    }
}
