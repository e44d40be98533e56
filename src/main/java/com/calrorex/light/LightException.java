/*
 * Coded exception for light-control failures. Its code constants come from the four code
 * interfaces it implements. LightManager builds it from a failed call by translating the call's
 * error into a code and keeping the call's sub-code and message.
 */
package com.calrorex.light;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * [灯控异常]
 */
public class LightException extends ExceptionWithCode implements ServiceAccessCodes, CompetitionCodes, PartCodes, ResourceCodes {
    public LightException(int code) {
        super(code);
    }

    public LightException(int code, String message) {
        super(code, message);
    }

    public LightException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public LightException(int code, Throwable cause) {
        super(code, cause);
    }

    /**
     * extCode holds a secondary code; LightManager passes the failed call's sub-code here.
     */
    public LightException(int code, int extCode) {
        super(code, extCode);
    }

    public LightException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public LightException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public LightException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Lists the seven codes from the implemented interfaces that this exception declares as legal.
     * A new array is built on each call.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{CODE_FORBIDDEN,
                CODE_INTERNAL_ERROR,
                CODE_NOT_IMPLEMENTED,
                CODE_PART_NOT_FOUND,
                CODE_RESOURCE_NOT_FOUND,
                CODE_INTERRUPTED,
                CODE_OCCUPIED};
    }
}
