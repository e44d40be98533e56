/*
 * Exception carrying a numeric code, and optionally an extended code, message or cause. All of
 * these are passed unchanged to ExceptionWithCode. legalCodes supplies the codes this exception
 * declares.
 */
package com.calrorex.speech;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ServiceAccessCodes;

public class RecordException extends ExceptionWithCode implements ServiceAccessCodes {

    public RecordException(int code) {
        super(code);
    }

    public RecordException(int code, String message) {
        super(code, message);
    }

    public RecordException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public RecordException(int code, Throwable cause) {
        super(code, cause);
    }

    public RecordException(int code, int extCode) {
        super(code, extCode);
    }

    public RecordException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public RecordException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public RecordException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        return new int[] {
                -10, -11, -12
        };
    }
}
