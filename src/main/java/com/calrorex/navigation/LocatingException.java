/*
 * Carries the code of a failed self-locating request, the failure type of NavigationManager's
 * locateSelf promises. Its constructors pass every combination of code, ext code, message and
 * cause straight to ExceptionWithCode.
 */
package com.calrorex.navigation;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class LocatingException extends ExceptionWithCode
        implements ServiceAccessCodes, CompetitionCodes, PartCodes {

    public LocatingException(int code) {
        super(code);
    }


    public LocatingException(int code, String message) {
        super(code, message);
    }

    public LocatingException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public LocatingException(int code, Throwable cause) {
        super(code, cause);
    }

    public LocatingException(int code, int extCode) {
        super(code, extCode);
    }

    public LocatingException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public LocatingException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public LocatingException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Codes this exception declares legal, taken from the service-access, competition and part
     * code interfaces it implements. Unlike NavigationException, it also admits
     * CODE_PART_NOT_FOUND.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED,
                CODE_PART_NOT_FOUND, CODE_INTERRUPTED, CODE_OCCUPIED};
    }
}
