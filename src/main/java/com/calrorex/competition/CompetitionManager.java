/*
 * Checks caller arguments, then passes competition listener registration, removal and release
 * queries to the observable returned by Unsafe.get().
 */
package com.calrorex.competition;

import com.calrorex.context.RobotContext;
import com.calrorex.master.Unsafe;

public class CompetitionManager {

    public static final String SERVICE = "competition";

    private final CompetitionObservable mCompetitionObservable;


    private CompetitionManager(RobotContext context) {
        mCompetitionObservable = Unsafe.get().getCompetitionObservable();
    }

    public void registerCompetitionListener(CompetitionListener listener,
                                            CompetingItemGroup competingItemGroup) {
        // A group with no items is rejected here, before the observable builds a master
        // registration for it.
        if(null == listener || null == competingItemGroup
                || competingItemGroup.getItemList().isEmpty()) {
            throw new IllegalArgumentException("Argument is illegal.");
        }
        mCompetitionObservable.registerCompetitionListener(listener, competingItemGroup);
    }

    public void unregisterCompetitionListener(CompetitionListener listener) {
        if(null == listener) {
            throw new IllegalArgumentException("Argument is illegal.");
        }
        mCompetitionObservable.unregisterCompetitionListener(listener);
    }

    /**
     * Throws for the same bad groups as registration; a false result can also mean the master call
     * failed, since the observable returns false on a call error.
     */
    public boolean isCompetingItemGroupReleased(CompetingItemGroup competingItemGroup) {
        if(null == competingItemGroup || competingItemGroup.getItemList().isEmpty()) {
            throw new IllegalArgumentException("Argument is illegal.");
        }

        return mCompetitionObservable.isCompetingItemGroupReleased(competingItemGroup);
    }
}
