package host.speech;

import com.calrorex.speech.AbstractSpeechSettings;
import com.calrorex.speech.SpeechConfiguration;

/**
 * Stands in for the speech engine's settings store. It keeps, in memory, the configuration it was
 * last set to, and tells its listeners of each change.
 */
public class SpeechSettingsStandIn extends AbstractSpeechSettings {

    private volatile SpeechConfiguration mConfiguration;

    public SpeechSettingsStandIn(SpeechConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public SpeechConfiguration getConfiguration() {
        return mConfiguration;
    }

    @Override
    public void setConfiguration(SpeechConfiguration configuration) {
        mConfiguration = configuration;
        notifyConfigurationChanged();
    }
}
