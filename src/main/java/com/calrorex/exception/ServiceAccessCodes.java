/*
 * Shared negative codes for forbidden access, internal error and unimplemented features.
 */
package com.calrorex.exception;

public interface ServiceAccessCodes {

    int CODE_FORBIDDEN = -10;
    int CODE_INTERNAL_ERROR = -11;
    int CODE_NOT_IMPLEMENTED = -12;
}
