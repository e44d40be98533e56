/*
 * Failure type of the navigate promises returned by NavigationManager. The constructors forward
 * every combination of code, ext code, message and cause to ExceptionWithCode.
 */
package com.calrorex.navigation;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ServiceAccessCodes;

public class NavigationException extends ExceptionWithCode
        implements ServiceAccessCodes, CompetitionCodes {

    public NavigationException(int code) {
        super(code);
    }

    public NavigationException(int code, String message) {
        super(code, message);
    }

    public NavigationException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public NavigationException(int code, Throwable cause) {
        super(code, cause);
    }

    public NavigationException(int code, int extCode) {
        super(code, extCode);
    }

    public NavigationException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public NavigationException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public NavigationException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Declared legal codes: three service-access codes plus CODE_INTERRUPTED and CODE_OCCUPIED
     * from CompetitionCodes. CODE_PART_NOT_FOUND, which is allowed for locating, is not listed
     * here.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED,
                CODE_INTERRUPTED, CODE_OCCUPIED};
    }
}
