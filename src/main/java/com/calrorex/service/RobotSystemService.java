package com.calrorex.service;

import com.calrorex.competition.CompetingItemDetail;
import com.calrorex.master.Unsafe;

import java.util.Collections;
import java.util.List;

/**
 * A privileged service: only an app that requests ComponentConstants.PERMISSION_SYSTEM_SERVICE
 * may host it. Its calls are held back until it reports itself available, and failed with the
 * given reason once it reports itself unavailable.
 */
public abstract class RobotSystemService extends RobotService {

    /**
     * The competing items of this service and the call paths each one covers. The master learns
     * them when it creates the service.
     */
    protected List<CompetingItemDetail> getCompetingItems() {
        // By default there are no competing items. This is called on the service event loop,
        // possibly before onServiceCreate has run.
        return Collections.emptyList();
    }

    /**
     * Lets the calls through, the held-back ones first.
     */
    protected final void notifyServiceAvailable() {
        // Once the service has been destroyed this is only logged and has no effect.
        Unsafe.get().getServiceLifecycle().onServiceAvailable(this);
    }

    /**
     * Fails the held-back and later calls with the reason.
     */
    protected final void notifyServiceUnavailable(String reason) {
        // The reason becomes the failure message of each call.
        Unsafe.get().getServiceLifecycle().onServiceUnavailable(this, reason);
    }
}
