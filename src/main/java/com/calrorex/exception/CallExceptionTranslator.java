/*
 * Maps call error codes to service access codes.
 */
package com.calrorex.exception;

import com.calrorex.transport.message.CallException;

public class CallExceptionTranslator {

    private CallExceptionTranslator() {
    }

    public static int translate(CallException ce) {
        // This check must come before the 400 check: 403 gives -10, 404 or 500 give -11, and lower
        // codes such as 200 pass through unchanged.
        if (ce.getCode() == 403) {
            return ServiceAccessCodes.CODE_FORBIDDEN;
        }

        if (ce.getCode() >= 400) {
            return ServiceAccessCodes.CODE_INTERNAL_ERROR;
        }

        return ce.getCode();
    }
}
