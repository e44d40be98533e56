/*
 * Shared negative error code reporting that a part was not found.
 */
package com.calrorex.exception;

public interface PartCodes {

    int CODE_PART_NOT_FOUND = -30;
}
