package host.speech;

import com.calrorex.async.Deferred;
import com.calrorex.speech.AbstractUnderstander;
import com.calrorex.speech.SpeechIntent;
import com.calrorex.speech.UnderstandingException;
import com.calrorex.speech.UnderstandingOption;
import com.calrorex.speech.UnderstandingResult;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the speech engine's understander, which finds the intent of what was said. It
 * knows the phrases of each intent it was given: a text that is one of them, whatever its case, is
 * understood as that intent; any other text as no intent.
 */
public class UnderstanderStandIn extends AbstractUnderstander {

    private final Map<String, List<String>> mPhrases;

    /**
     * @param phrases the phrases of each intent action, in lower case
     */
    public UnderstanderStandIn(Map<String, List<String>> phrases) {
        mPhrases = new HashMap<>(phrases);
    }

    @Override
    protected void understand(UnderstandingOption option,
                              Deferred<UnderstandingResult, UnderstandingException> deferred) {
        UnderstandingResult.Builder result = new UnderstandingResult.Builder()
                .setInputText(option.getInputText())
                .setSessionId(option.getSessionId());
        String text = option.getInputText().trim().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, List<String>> intent : mPhrases.entrySet()) {
            if (intent.getValue().contains(text)) {
                result.setIntent(new SpeechIntent.Builder(intent.getKey()).setScore(1F).build());
            }
        }
        deferred.resolve(result.build());
    }
}
