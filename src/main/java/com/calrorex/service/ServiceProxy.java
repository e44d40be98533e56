/*
 * Adds to the sticky-callable contract a way to read the competing items a proxy was built with.
 */
package com.calrorex.service;

import com.calrorex.call.ConvenientStickyCallable;
import com.calrorex.competition.CompetingItem;

import java.util.List;

public interface ServiceProxy extends ConvenientStickyCallable {

    List<CompetingItem> getCompetingItems();
}
