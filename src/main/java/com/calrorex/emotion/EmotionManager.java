/*
 * Client side of the emotion service, where every call is sent through a ParcelableCallAdapter
 * bound to the service name. Expressing and dismissing go through a second adapter that carries a
 * competition session for the expresser item, while the two queries use a plain adapter and turn
 * framework failures into a neutral answer. Every express overload funnels into
 * expressSerially(List), which checks the list, wraps it in an ExpressingOptionList and starts a
 * sticky call whose progress arrives as ExpressingProgress.
 */
package com.calrorex.emotion;

import android.net.Uri;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 机器人表情管理器
 */
public class EmotionManager implements EmotionController {

    /**
     * 执行情感管理的 Service 名称
     */
    public static final String SERVICE = "emotion";

    private static final Logger LOGGER = FwLoggerFactory.getLogger("EmotionManager");

    private final RobotContext mRobotContext;

    /**
     * Used for the read-only queries, with no competition session attached.
     */
    private final ParcelableCallAdapter mService;
    /**
     * Used for express and dismiss, so both calls run under the same session naming the expresser
     * item of this service.
     */
    private final ParcelableCallAdapter mServiceForSession;

    private EmotionManager(RobotContext robotContext) {
        this.mRobotContext = robotContext;
        this.mService = new ParcelableCallAdapter(mRobotContext, EmotionConstants.SERVICE_EMOTION);
        this.mServiceForSession = new ParcelableCallAdapter(
                mRobotContext,
                EmotionConstants.SERVICE_EMOTION,
                new CompetitionSession(Collections.singletonList(
                        new CompetingItem(SERVICE, EmotionConstants.COMPETING_ITEM_EXPRESSER)))
        );
    }

    /**
     * 用户表达机器人，以简洁的方式表达，而不需要填写 {@link ExpressingOption} 的各个字段。</br>
     * 不是 sticky
     */
    public ProgressivePromise<Void, EmotionException, ExpressingProgress> express(Uri emotionUri) {
        // Builds the option with builder defaults: not sticky, zero loops and an empty extension
        // object; a null uri fails in the builder with IllegalArgumentException.
        return expressSerially(
                Collections.singletonList(
                        new ExpressingOption.Builder(emotionUri).build()
                )
        );
    }

    /**
     * @see #expressSerially(List)
     */
    @Override
    public ProgressivePromise<Void, EmotionException, ExpressingProgress> express(ExpressingOption option) {
        return expressSerially(Collections.singletonList(option));
    }

    /**
     * @see #expressSerially(List)
     */
    public ProgressivePromise<Void, EmotionException, ExpressingProgress> expressSerially(ExpressingOption... options) {
        // Arrays.asList over the varargs array; a call with no arguments yields an empty list,
        // which the list overload rejects.
        return expressSerially(Arrays.asList(options));
    }

    /**
     * 依次播放多个表达行为，Promise 的 resolve 在所有行为都完成后调用；也可以调用 {@link #dismiss()}
     * 打断
     */
    @Override
    public ProgressivePromise<Void, EmotionException, ExpressingProgress> expressSerially(
            List<ExpressingOption> optionSeries
    ) {
        // Checked here so that no remote call is made for a null or empty series.
        if (optionSeries == null || optionSeries.isEmpty()) {
            throw new IllegalArgumentException("Illegal optionSeries argument which is null or an empty collection.");
        }

        return mServiceForSession.callStickily(
                EmotionConstants.CALL_PATH_EXPRESS_EMOTION,
                new ExpressingOptionList(optionSeries),
                ExpressingProgress.class,
                new CallAdapter.FConverter<EmotionException>() {

                    @Override
                    public EmotionException convertFail(CallException callException) {
                        // The translated framework code becomes the main code and the call's sub
                        // code becomes the extended code, keeping the original message.
                        return new EmotionException(
                                CallExceptionTranslator.translate(callException),
                                callException.getSubCode(),
                                callException.getMessage()
                        );
                    }
                }
        );
    }

    @Override
    public boolean isExpressing() {
        try {
            // get() unwraps the BoolValue returned by the service into a primitive boolean.
            return mService.syncCall(
                    EmotionConstants.CALL_PATH_QUERYING_EXPRESSING,
                    BoolValue.class
            ).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether expressing.");
            // A framework failure is logged and answered as not expressing rather than thrown.
            return false;
        }
    }

    @Override
    public Uri getExpressing() {
        try {
            return mService.syncCall(
                    EmotionConstants.CALL_PATH_QUERYING_EXPRESSING_EMOTION,
                    Uri.class
            );
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying expressing emotion.");
            // Same policy as isExpressing: a failure is logged and mapped to Uri.EMPTY, the value
            // also used when nothing is being expressed.
            return Uri.EMPTY;
        }
    }

    @Override
    public Promise<Void, EmotionException> dismiss() {
        // Sent through the session adapter, the same one that started the expression; failures are
        // converted exactly as in expressSerially.
        return mServiceForSession.call(
                EmotionConstants.CALL_PATH_DISMISS_EMOTION,
                new CallAdapter.FConverter<EmotionException>() {

                    @Override
                    public EmotionException convertFail(CallException callException) {
                        return new EmotionException(
                                CallExceptionTranslator.translate(callException),
                                callException.getSubCode(),
                                callException.getMessage()
                        );
                    }
                }
        );
    }
}
