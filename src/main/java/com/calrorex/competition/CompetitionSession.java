/*
 * Holds a list of competing items in which no two share the same service-plus-item-id string, plus
 * an id taken from System.nanoTime() at construction.
 */
package com.calrorex.competition;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class CompetitionSession {

    private final LinkedList<CompetingItem> mCompetingItems = new LinkedList<>();

    private final String mSessionId;

    public CompetitionSession(List<CompetingItem> competingList) {
        // For example, a nanoTime of 123456789 gives the id 123456789-.
        mSessionId = System.nanoTime() + "-";

        addCompetingItems(competingList);
    }

    private CompetitionSession addCompetingItems(List<CompetingItem> competingList) {
        if(competingList == null || competingList.isEmpty()) {
            throw new IllegalArgumentException("Argument competing is null.");
        }

        synchronized (this) {
            for(CompetingItem competingItem : competingList) {
                // Checked against items already added, including earlier ones from this same list;
                // a repeat throws after those earlier ones were kept, and from the constructor the
                // session is then never returned.
                if (containsCompetingRefLocked(competingItem)) {
                    throw new IllegalStateException(competingItem.getClass()
                            + " has been added to the session.");
                }

                mCompetingItems.add(competingItem);
            }
        }

        return this;
    }

    private boolean containsCompetingRefLocked(CompetingItem competingItem) {
        HashSet<String> serviceItemSet = new HashSet<>();
        for (CompetingItem item : mCompetingItems) {
            serviceItemSet.add(item.getService() + item.getItemId());
        }

        return serviceItemSet.contains(competingItem.getService() + competingItem.getItemId());
    }

    public String getSessionId() {
        synchronized (this) {
            return mSessionId;
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<CompetingItem> getCompetingItems() {
        synchronized (this) {
            return mCompetingItems;
        }
    }
}
