package com.calrorex.competition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Caches one CompetitionSession per distinct set of item ids, so equal requests share a session.
 */
public class SessionAllocator {

    private final HashMap<String, CompetitionSession> mSessions = new HashMap<>();

    private String mService;
    private String mPrefix;

    /**
     * @param service the service which the allocated CompetingItems belong to.
     * @param prefix a prefix that is pre attached to the itemId
     */
    public SessionAllocator(String service, String prefix){
        mService = service;
        mPrefix = prefix;
    }

    public CompetitionSession allocate(Collection<String> itemIds) {
        if (itemIds == null || itemIds.isEmpty()){
            throw new IllegalArgumentException(
                    "Argument itemIds is null or am empty string.");
        }

        // build the cache key from the sorted item ids
        ArrayList<String> itemIdList = new ArrayList<>(itemIds);
        // Sorting makes the key independent of input order, so {b,a} and {a,b} both give "1:a1:b".
        Collections.sort(itemIdList);
        StringBuilder builder = new StringBuilder();
        // Each id is prefixed with its length, so {"ab"} and {"a","b"} give different keys.
        for(String itemId : itemIdList){
            builder.append(itemId.length()).append(':').append(itemId);
        }
        String key = builder.toString();

        // find if CompetitionSession cached before
        synchronized (mSessions){
            CompetitionSession competitionSession = mSessions.get(key);
            if (competitionSession != null){
                return competitionSession;
            }else{
                ArrayList<CompetingItem> items = new ArrayList<>(itemIdList.size());
                for(String itemId : itemIdList){
                    // Items carry the prefixed id, e.g. prefix "p-" and id "x" give itemId "p-x";
                    // the key uses unprefixed ids.
                    items.add(new CompetingItem(mService, (mPrefix + itemId)));
                }
                competitionSession = new CompetitionSession(items);
                mSessions.put(key, competitionSession);
                return competitionSession;
            }
        }
    }
}
