/*
 * Contract for an audio recorder with idle, recording and error states, state listeners, and data
 * listeners registered with an Executor and a filter name such as all or beamforming. Start, stop
 * and beamforming switches report success as booleans.
 */
package com.calrorex.speech;

import java.util.concurrent.Executor;

public interface AudioRecorder {

    int STATE_IDLE = 0;

    int STATE_RECORDING = 1;

    int STATE_ERROR = 2;

    String FILTER_ALL = "all";

    String FILTER_BEAMFORMING = "beamforming";

    int getState();

    void registerStateListener(AudioRecordStateListener listener);

    void unregisterStateListener(AudioRecordStateListener listener);

    void registerRecordListener(
            AudioRecordListener listener,
            Executor executor,
            String filter);

    void unregisterRecordListener(AudioRecordListener listener);

    boolean start();

    boolean enableBeamforming();

    boolean disableBeamforming();

    boolean isBeamformingEnabled();

    boolean stop();
}
