package host.speech;

import com.calrorex.speech.AbstractWakeUpDetector;
import com.calrorex.speech.WakeUp;

/**
 * Stands in for the speech engine's wake-up detector, which listens for the wake word. It hears
 * nothing itself: wakeUp makes it fire, for a voice from the given direction.
 */
public class WakeUpDetectorStandIn extends AbstractWakeUpDetector {

    public void wakeUp(float voiceDirection) {
        notifyWakeUp(new WakeUp.Builder().setWhenNow().setVoiceDirection(voiceDirection).build());
    }
}
