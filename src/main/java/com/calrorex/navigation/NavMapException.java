/*
 * Failure type for every map operation of NavMapProvider. NavMapProviderProxy builds it from a
 * translated CallException code, with the sub code as ext code and the call's message. The
 * constructors forward each combination of arguments to ExceptionWithCode unchanged.
 */
package com.calrorex.navigation;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * 当调用 {@link com.calrorex.navigation.NavigationManager} 的有关地图操作方法，如
 * {@link com.calrorex.navigation.NavigationManager#getNavMapList()}、
 * {@link com.calrorex.navigation.NavigationManager#addNavMap(NavMap)} 等出现异常时抛出如下异常。
 */
public class NavMapException extends ExceptionWithCode implements ServiceAccessCodes, ResourceCodes {

    public NavMapException(int code) {
        super(code);
    }

    public NavMapException(int code, String message) {
        super(code, message);
    }

    public NavMapException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public NavMapException(int code, Throwable cause) {
        super(code, cause);
    }

    public NavMapException(int code, int extCode) {
        super(code, extCode);
    }

    public NavMapException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public NavMapException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public NavMapException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * The legal codes are three service-access codes plus CODE_RESOURCE_NOT_FOUND from
     * ResourceCodes; no competition codes are admitted, unlike NavigationException.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED,
                CODE_RESOURCE_NOT_FOUND};
    }
}
