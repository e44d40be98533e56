/*
 * The failure type for action performing. It carries a code, plus an optional sub-code, message
 * and cause, for the base exception. Through its interfaces it takes the service-access,
 * competition and resource code constants, and its legalCodes override names the six that it
 * allows.
 */
package com.calrorex.motion;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * 动作表演异常
 */
public class PerformingException extends ExceptionWithCode implements ServiceAccessCodes,
        CompetitionCodes, ResourceCodes {

    public PerformingException(int code) {
        super(code);
    }

    public PerformingException(int code, String message) {
        super(code, message);
    }

    public PerformingException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public PerformingException(int code, Throwable cause) {
        super(code, cause);
    }

    /**
     * MotionManager uses the (code, subCode, message) form when it converts a CallException.
     */
    public PerformingException(int code, int subCode) {
        super(code, subCode);
    }

    public PerformingException(int code, int subCode, String message) {
        super(code, subCode, message);
    }

    public PerformingException(int code, int subCode, String message,
                               Throwable cause) {
        super(code, subCode, message, cause);
    }

    public PerformingException(int code, int subCode, Throwable cause) {
        super(code, subCode, cause);
    }

    /**
     * A new array is returned on each call. Adding a code here means adding its constant to the
     * list.
     */
    @Override
    protected int[] legalCodes() {
        return new int[] {
                CODE_FORBIDDEN,
                CODE_INTERNAL_ERROR,
                CODE_NOT_IMPLEMENTED,
                CODE_RESOURCE_NOT_FOUND,
                CODE_INTERRUPTED,
                CODE_OCCUPIED
        };
    }
}
