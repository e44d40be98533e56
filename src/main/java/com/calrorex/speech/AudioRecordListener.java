/*
 * Callback that receives recorded audio as a byte array plus a length.
 */
package com.calrorex.speech;

public interface AudioRecordListener {

    void onRecord(byte[] audioData, int length);
}
