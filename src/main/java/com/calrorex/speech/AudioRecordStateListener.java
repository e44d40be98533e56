/*
 * Callback for recorder state changes, paired with a RecordException argument.
 */
package com.calrorex.speech;

public interface AudioRecordStateListener {

    void onStateChanged(int state, RecordException exception);
}
