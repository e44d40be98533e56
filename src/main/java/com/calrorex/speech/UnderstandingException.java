/*
 * Error type for understanding calls, carrying an integer code plus an optional extra code,
 * message and cause. Each constructor passes its arguments straight to ExceptionWithCode. Unlike
 * SynthesisException, it does not implement CompetitionCodes.
 */
package com.calrorex.speech;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.NetworkComnCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class UnderstandingException extends ExceptionWithCode implements ServiceAccessCodes,
        NetworkComnCodes {

    public UnderstandingException(int code) {
        super(code);
    }

    public UnderstandingException(int code, String message) {
        super(code, message);
    }

    public UnderstandingException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public UnderstandingException(int code, Throwable cause) {
        super(code, cause);
    }

    public UnderstandingException(int code, int extCode) {
        super(code, extCode);
    }

    public UnderstandingException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public UnderstandingException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public UnderstandingException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        // Builds a new array on each call. It lists six codes, the synthesis list without -20 and
        // -21.
        return new int[] {
                -10,
                -11,
                -12,
                -50,
                -51,
                -52
        };
    }
}
