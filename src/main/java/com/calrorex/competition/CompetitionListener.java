/*
 * Callback pair told when a competing item group is acquired or released.
 */
package com.calrorex.competition;

public interface CompetitionListener {

    void onCompetingItemGroupAcquired(CompetingItemGroup competingItemGroup);

    void onCompetingItemGroupReleased(CompetingItemGroup competingItemGroup);
}
