package com.calrorex.event;

import com.calrorex.context.GlobalContext;
import com.calrorex.master.Unsafe;

/**
 * The context of code woken to receive an event. Like the global context it has no name; its
 * calls are made as an "event-receiver".
 */
public class EventReceiverContext extends GlobalContext {

    /**
     * Calls go through the same internals as the global context; only the caller name differs.
     */
    public EventReceiverContext(Unsafe unsafe) {
        super(unsafe, "event-receiver");
    }
}
