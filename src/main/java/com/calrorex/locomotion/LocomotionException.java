/*
 * Error type for locomotion calls. Through ExceptionWithCode it carries a numeric code plus an
 * optional extended code, message and cause. It takes shared code constants from the service
 * access, competition and part code interfaces and adds CODE_OBSTACLE.
 */
package com.calrorex.locomotion;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class LocomotionException extends ExceptionWithCode implements
        ServiceAccessCodes, CompetitionCodes, PartCodes {

    /**
     * A locomotion-specific negative code, listed in legalCodes alongside the shared ones.
     */
    public static final int CODE_OBSTACLE = -1000;

    public LocomotionException(int code) {
        super(code);
    }

    public LocomotionException(int code, String message) {
        super(code, message);
    }

    public LocomotionException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public LocomotionException(int code, Throwable cause) {
        super(code, cause);
    }

    public LocomotionException(int code, int extCode) {
        super(code, extCode);
    }

    public LocomotionException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public LocomotionException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public LocomotionException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Returns a new array on each call holding the six codes this exception treats as legal: five
     * shared constants plus CODE_OBSTACLE.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{
                CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED, CODE_INTERRUPTED,
                CODE_OCCUPIED, CODE_OBSTACLE
        };
    }
}
