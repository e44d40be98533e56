/*
 * Shared negative error code for an illegal format found during parsing.
 */
package com.calrorex.exception;

public interface ParseCodes {

    int CODE_ILLEGAL_FORMAT = -60;
}
