/*
 * Reports a failure to parse an orchestration file as a coded exception. Its constructors pass
 * every argument unchanged to ExceptionWithCode.
 */
package com.calrorex.orchestration;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ParseCodes;
import com.calrorex.exception.ResourceCodes;

/**
 * 解析异常，编排文件解析错误。错误码定义参见：{@link ParseCodes}、{@link ResourceCodes}。
 */
public class ParseException extends ExceptionWithCode implements ResourceCodes, ParseCodes {

    public ParseException(int code) {
        super(code);
    }

    public ParseException(int code, String message) {
        super(code, message);
    }

    public ParseException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public ParseException(int code, Throwable cause) {
        super(code, cause);
    }

    public ParseException(int code, int extCode) {
        super(code, extCode);
    }

    public ParseException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public ParseException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public ParseException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        // Only resource-not-found and illegal-format are listed here. OrchestrationManager copies
        // these codes into PlayException, whose own legal list contains both.
        return new int[]{
                CODE_RESOURCE_NOT_FOUND, CODE_ILLEGAL_FORMAT
        };
    }
}
