/*
 * Contract for reading and writing the speech configuration and for subscribing to its changes.
 */
package com.calrorex.speech;

public interface SpeechSettings {

    SpeechConfiguration getConfiguration();

    void setConfiguration(SpeechConfiguration configuration);

    void registerListener(SpeechConfigurationListener listener);

    void unregisterListener(SpeechConfigurationListener listener);
}
