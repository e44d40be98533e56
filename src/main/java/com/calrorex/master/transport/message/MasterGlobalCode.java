package com.calrorex.master.transport.message;

public final class MasterGlobalCode {

    /**
     * The values reuse HTTP status numbers, e.g. 408 for a request timeout.
     */
    public static final int BAD_REQUEST = 400;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_ERROR = 500;

    /**
     * The response is not received within the specified time.
     */
    public static final int RESPOND_TIMEOUT = 504;

    private MasterGlobalCode() {
    }
}
