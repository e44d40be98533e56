/*
 * Forwards understanding requests to the remote "speech.understanding" service through a single
 * call adapter with no competition session, returning a promise with no progress type. Null
 * options are rejected before the call. Failures become an UnderstandingException built from the
 * translated code, sub-code and message, the same conversion SynthesizerProxy uses.
 */
package com.calrorex.speech;

import com.calrorex.async.Promise;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.transport.message.CallException;

public class UnderstanderProxy implements Understander {

    private final ParcelableCallAdapter mService;

    public UnderstanderProxy(RobotContext robotContext) {
        mService = new ParcelableCallAdapter(
                robotContext,
                "speech.understanding"
        );
    }

    @Override
    public Promise<UnderstandingResult, UnderstandingException>
    understand(UnderstandingOption option) {
        if (option == null) {
            throw new IllegalArgumentException("Argument option is null.");
        }

        // Uses call rather than the callStickily used for synthesis, and decodes the reply as
        // UnderstandingResult.
        return mService.call(
                "/speech/understand",
                option,
                UnderstandingResult.class,
                new CallAdapter.FConverter<UnderstandingException>() {
                    @Override
                    public UnderstandingException convertFail(CallException e) {
                        return new UnderstandingException(
                                CallExceptionTranslator.translate(e),
                                e.getSubCode(),
                                e.getMessage()
                        );
                    }
                }
        );
    }
}
