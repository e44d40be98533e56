/*
 * Shared negative codes for a disconnected network, a timeout and a remote server error.
 */
package com.calrorex.exception;

public interface NetworkComnCodes {

    int CODE_NETWORK_DISCONNECTED = -50;
    int CODE_TIMEOUT = -51;
    int CODE_REMOTE_SERVER_ERROR = -52;
}
