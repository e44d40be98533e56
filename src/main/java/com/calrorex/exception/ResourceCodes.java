/*
 * Shared negative error code reporting that a resource was not found.
 */
package com.calrorex.exception;

public interface ResourceCodes {

    int CODE_RESOURCE_NOT_FOUND = -40;
}
