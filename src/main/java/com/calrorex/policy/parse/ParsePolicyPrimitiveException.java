/*
 * Checked exception type separate from ParsePolicyException, so callers can catch the two apart;
 * its four constructors pass message and cause to Exception unchanged.
 */
package com.calrorex.policy.parse;

public class ParsePolicyPrimitiveException extends Exception {

    public ParsePolicyPrimitiveException() {
        super();
    }

    public ParsePolicyPrimitiveException(String message) {
        super(message);
    }

    public ParsePolicyPrimitiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParsePolicyPrimitiveException(Throwable cause) {
        super(cause);
    }
}
