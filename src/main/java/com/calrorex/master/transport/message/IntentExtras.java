/*
 * Keys for the Intent extras that carry a request or an event.
 */
package com.calrorex.master.transport.message;

public final class IntentExtras {

    public static final String KEY_REQUEST = "master.intent.extra.request";
    public static final String KEY_EVENT = "master.intent.extra.event";

    private IntentExtras() {
    }
}
