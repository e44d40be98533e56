/*
 * Callback that receives a SpeechConfiguration when the speech configuration changes.
 */
package com.calrorex.speech;

public interface SpeechConfigurationListener {

    void onConfigurationChanged(SpeechConfiguration configuration);
}
