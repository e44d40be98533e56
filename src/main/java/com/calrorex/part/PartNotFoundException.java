package com.calrorex.part;

/**
 * Also thrown when the framework call fails, not only when the id is unknown.
 */
public class PartNotFoundException extends Exception {

    public PartNotFoundException() {
    }

    public PartNotFoundException(String message) {
        super(message);
    }
}
