/*
 * Exposes a speech recognizer module over two call paths: one starts recognition and streams its
 * progress and final result back, the other reports whether recognition is running.
 * onServiceCreate asks ServiceModules to create the Recognizer. The module is stored only in the
 * creation callback, which also marks the service available. If no module is declared, the service
 * is marked unavailable instead. The call handlers read the stored module, and onServiceDestroy
 * tears it down when it supports that.
 */
package com.calrorex.speech.service;

import com.calrorex.annotation.OnCall;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItemDetail;
import com.calrorex.master.adapter.CallProcessAdapter;
import com.calrorex.master.adapter.ParcelableCallProcessAdapter;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleDestroyable;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.RobotSystemService;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.RecognitionException;
import com.calrorex.speech.RecognitionOption;
import com.calrorex.speech.RecognitionProgress;
import com.calrorex.speech.RecognitionResult;
import com.calrorex.speech.Recognizer;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Collections;
import java.util.List;

public class RecognitionSystemService extends RobotSystemService {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("RecognitionSystemService");

    /**
     * volatile makes the assignment in the module creation callback visible to any thread that
     * later runs a call handler.
     */
    private volatile Recognizer mRecognizer;
    /**
     * Built in onServiceCreate; recognize relays each call's promise through it to the responder.
     */
    private ParcelableCallProcessAdapter mCallProcessor;

    @Override
    protected void onServiceCreate() {
        LOGGER.i("Creating " + getName() + " service.");

        mCallProcessor = new ParcelableCallProcessAdapter();

        try {
            // createModule hands the module to the notifier rather than returning it, so the field
            // and the availability signal are both set inside notifyModuleCreated.
            ServiceModules.getModuleCreator(Recognizer.class).createModule(Recognizer.class,
                    new ModuleCreatedNotifier<Recognizer>() {
                        @Override
                        public void notifyModuleCreated(Recognizer recognizer) {
                            LOGGER.i("Service module Recognizer created.");

                            mRecognizer = recognizer;
                            notifyServiceAvailable();
                        }
                    });
        } catch (ModuleNotFoundException e) {
            LOGGER.e("Service is unavailable due to module Recognizer NOT found.");

            notifyServiceUnavailable(
                    "Unavailable service. Module(Recognizer) of the service is NOT declared.");
        }
    }

    @Override
    protected List<CompetingItemDetail> getCompetingItems() {
        // Only the recognize path belongs to the "speech.recognition" item; the query at
        // /speech/recognizing is not listed in it.
        return Collections.singletonList(
                new CompetingItemDetail.Builder("speech.recognition", "recognizer")
                        .setDescription("the recognize competing item")
                        .addCallPath("/speech/recognize")
                        .build());
    }

    @OnCall(path = "/speech/recognize")
    public void recognize(Request request, final Responder responder) {
        // The responder is passed to the parser as well; a null option makes the handler return
        // without ever reaching the recognizer.
        final RecognitionOption option = ParcelableParamParser.parseParam(
                request, RecognitionOption.class, responder);
        if (option == null) {
            return;
        }

        // A progressive callable lets the adapter forward recognition progress, not just the final
        // result or failure, to the responder.
        mCallProcessor.onCall(
                responder,
                new CallProcessAdapter.ProgressiveCallable<RecognitionResult, RecognitionException,
                        RecognitionProgress>() {

                    @Override
                    public ProgressivePromise<RecognitionResult, RecognitionException,
                            RecognitionProgress> call() throws CallException {
                        return mRecognizer.recognize(option);
                    }
                },
                new CallProcessAdapter.FConverter<RecognitionException>() {
                    @Override
                    public CallException convertFail(RecognitionException e) {
                        // A RecognitionException becomes a CallException carrying the same code,
                        // message and extended code.
                        return new CallException(e.getCode(), e.getMessage(), e.getExtCode());
                    }
                }
        );
    }

    @OnCall(path = "/speech/recognizing")
    public void isRecognizing(Request request, Responder responder) {
        // The module's boolean is wrapped as BoolValue.TRUE or BoolValue.FALSE so it can travel as
        // a parcelable param.
        responder.respondSuccess(ParcelableParam.create(mRecognizer.isRecognizing() ?
                BoolValue.TRUE : BoolValue.FALSE));
    }

    @Override
    protected void onServiceDestroy() {
        // instanceof is false for null, so nothing is destroyed when the module was never created
        // or does not implement ModuleDestroyable.
        if (mRecognizer instanceof ModuleDestroyable) {
            ((ModuleDestroyable) mRecognizer).destroyModule();

            LOGGER.i("Service module Recognizer destroyed.");
        }
    }
}
