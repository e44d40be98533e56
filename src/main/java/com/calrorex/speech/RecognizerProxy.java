/*
 * Client-side Recognizer that forwards to the recognition service through two
 * ParcelableCallAdapters. A session-bound adapter carries recognize calls and returns a promise
 * that yields a RecognitionResult. Meanwhile, it reports RecognitionProgress updates. A plain
 * adapter answers the synchronous recognizing query. Call failures on recognize are turned into
 * RecognitionException.
 */
package com.calrorex.speech;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Collections;

public class RecognizerProxy implements Recognizer {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("RecognizerProxy");

    /**
     * Adapter without a competition session, used only for the isRecognizing query.
     */
    private final ParcelableCallAdapter mService;
    private final ParcelableCallAdapter mServiceForSession;

    public RecognizerProxy(RobotContext robotContext) {
        mService = new ParcelableCallAdapter(robotContext, SpeechConstants.SERVICE_RECOGNITION);

        // The session lists a single competing item, the recognizer, under the recognition service
        // name.
        mServiceForSession = new ParcelableCallAdapter(
                robotContext,
                SpeechConstants.SERVICE_RECOGNITION,
                new CompetitionSession(Collections.singletonList(new CompetingItem(SpeechConstants.SERVICE_RECOGNITION, SpeechConstants.COMPETING_ITEM_RECOGNIZER)))
        );
    }

    @Override
    public ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress>
    recognize(RecognitionOption option) {
        // A null option is rejected before any call reaches the service.
        if (option == null) {
            throw new IllegalArgumentException("Argument option is null.");
        }

        // The result is decoded as RecognitionResult and progress as RecognitionProgress. The
        // converter maps each CallException to a RecognitionException built from the translated
        // code, the exception's sub code and its message.
        return mServiceForSession.callStickily(
                SpeechConstants.CALL_PATH_RECOGNIZE,
                option,
                RecognitionResult.class,
                RecognitionProgress.class,
                new CallAdapter.FConverter<RecognitionException>() {

                    @Override
                    public RecognitionException convertFail(CallException e) {
                        return new RecognitionException(CallExceptionTranslator.translate(e), e.getSubCode(), e.getMessage());
                    }
                }
        );
    }

    @Override
    public boolean isRecognizing() {
        // A CallException is logged and swallowed, so false means either not recognizing or the
        // query failed.
        try {
            return mService.syncCall(SpeechConstants.CALL_PATH_RECOGNIZING, BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying if in the recognizing");
        }

        return false;
    }
}
