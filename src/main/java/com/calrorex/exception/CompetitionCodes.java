/*
 * Shared integer codes for interrupted or occupied competition, numbered -20 and -21.
 */
package com.calrorex.exception;

public interface CompetitionCodes {

    int CODE_INTERRUPTED = -20;
    int CODE_OCCUPIED = -21;
}
