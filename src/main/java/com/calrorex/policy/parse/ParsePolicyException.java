/*
 * Checked exception the configuration and decision parsers throw for unreadable XML or for tags
 * that break their rules; its constructors forward message and cause.
 */
package com.calrorex.policy.parse;

public class ParsePolicyException extends Exception {

    public ParsePolicyException() {
        super();
    }

    public ParsePolicyException(String message) {
        super(message);
    }

    public ParsePolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParsePolicyException(Throwable cause) {
        super(cause);
    }
}
