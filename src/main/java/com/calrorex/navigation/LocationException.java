/*
 * Reports why the robot's current location could not be read, combining the service-access codes
 * with two location-specific codes defined here. The constructors forward every combination of
 * code, ext code, message and cause to ExceptionWithCode.
 */
package com.calrorex.navigation;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * 当调用 {@link com.calrorex.navigation.NavigationManager#getCurrentLocation()} 出现异常时抛出如下异常。
 */
public class LocationException extends ExceptionWithCode implements ServiceAccessCodes {

    /**
     * Code used when no navigation map is set; legalCodes lists it alongside
     * CODE_SELF_NOT_LOCATED.
     */
    public static final int CODE_NAV_MAP_NOT_SET = -1000;
    /**
     * 机器人当前位置未知。
     */
    public static final int CODE_SELF_NOT_LOCATED = -1001;

    public LocationException(int code) {
        super(code);
    }

    public LocationException(int code, String message) {
        super(code, message);
    }

    public LocationException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public LocationException(int code, Throwable cause) {
        super(code, cause);
    }

    public LocationException(int code, int extCode) {
        super(code, extCode);
    }

    public LocationException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public LocationException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public LocationException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Only these five codes are declared legal: three service-access codes plus the two defined in
     * this class.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{
                CODE_FORBIDDEN,
                CODE_INTERNAL_ERROR,
                CODE_NOT_IMPLEMENTED,
                CODE_NAV_MAP_NOT_SET,
                CODE_SELF_NOT_LOCATED
        };
    }
}
