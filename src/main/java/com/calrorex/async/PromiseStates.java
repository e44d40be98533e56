/*
 * Integer codes for the four states a promise can be in: pending, rejected, resolved and canceled.
 */
package com.calrorex.async;

public class PromiseStates {

    public static final int PENDING = 0;
    public static final int REJECTED = 1;
    public static final int RESOLVED = 2;
    public static final int CANCELED = 3;

    private PromiseStates() {
    }
}
