/*
 * Sends action-performing and state requests to the "motion" service. Performing calls go through
 * an adapter bound to a competition session, which is built lazily on first use. That session
 * lists one performer item plus one item for each servo part known at that moment. Queries use a
 * plain adapter with no session, and they report a default value instead of throwing when the call
 * fails. Every performing overload ends up in performActionSerially(List), which checks its input
 * and maps failures to PerformingException.
 */
package com.calrorex.motion;

import android.net.Uri;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.part.Part;
import com.calrorex.part.PartManager;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动模块管理器
 *
 * 提供动作表演和动作状态查询的接口。动作表演相关接口存在竞争。
 */
@SuppressWarnings({"Convert2Diamond", "WeakerAccess"})
public class MotionManager implements MotionController {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("MotionManager");

    /**
     * 运动模块管理器服务名
     */
    public static final String SERVICE = "motion";

    // Used only when serviceForSession builds the session, to reach the part manager.
    private final RobotContext mRobotContext;

    // Adapter without a competition session, used by the two query methods.
    private final ParcelableCallAdapter mService;
    // Stays null until the first performing call, then holds the one session-bound adapter for all
    // later calls.
    private ParcelableCallAdapter mServiceForSession;

    private MotionManager(RobotContext robotContext) {
        mRobotContext = robotContext;
        mService = new ParcelableCallAdapter(robotContext, SERVICE);
    }

    // Locks on this object so that concurrent first calls build only one adapter. The servo list
    // is read once, so servos added later do not join the session.
    private ParcelableCallAdapter serviceForSession() {
        synchronized (this) {
            if (mServiceForSession != null) {
                return mServiceForSession;
            }

            LinkedList<CompetingItem> competingItems = new LinkedList<>();

            competingItems.add(new CompetingItem(
                    SERVICE,
                    MotionConstants.COMPETING_ITEM_PERFORMER
            ));

            PartManager partManager = mRobotContext.getSystemService("part");
            List<Part> partList = partManager.getPartList("servo");

            // 每个舵机也作为竞争项加入会话
            for (Part part : partList) {
                // Each servo is named "servo-" plus its part id, so a part with id 3 becomes
                // "servo-3" under the "servo" service.
                competingItems.add(new CompetingItem(
                        "servo",
                        "servo-" + part.getId(),
                        true
                ));
            }

            mServiceForSession = new ParcelableCallAdapter(
                    mRobotContext,
                    SERVICE,
                    new CompetitionSession(competingItems)
            );

            return mServiceForSession;
        }
    }

    @Override
    public ProgressivePromise<Void, PerformingException, PerformingProgress>
    performAction(PerformingOption option) {
        // Because a single option is not a List, this call goes to the varargs overload, which
        // wraps it as a one-element list.
        return performActionSerially(option);
    }

    /**
     * 表演动作
     *
     * @param actionUri 动作 URI
     * @return 可被观察的承诺
     */
    public ProgressivePromise<Void, PerformingException, PerformingProgress>
    performAction(Uri actionUri) {
        // The Builder rejects a null URI and sets loops to 1.
        return performActionSerially(new PerformingOption.Builder(actionUri).build());
    }

    @Override
    public ProgressivePromise<Void, PerformingException, PerformingProgress>
    performActionSerially(List<PerformingOption> optionSeries) {
        // A null or empty series throws right away, before the session is created or any call is
        // sent.
        if (optionSeries == null || optionSeries.isEmpty()) {
            throw new IllegalArgumentException("Illegal optionSeries argument which is null or an " +
                    "empty list.");
        }

        // The options are wrapped in a PerformingOptionList parcel, and progress updates are
        // decoded as PerformingProgress.
        return serviceForSession().callStickily(
                MotionConstants.CALL_PATH_PERFORM_ACTION,
                new PerformingOptionList(optionSeries),
                PerformingProgress.class,
                new CallAdapter.FConverter<PerformingException>() {
            @Override
            public PerformingException convertFail(CallException e) {
                // Builds the failure from the translated framework code, the call's sub-code and
                // its message.
                return new PerformingException(
                        CallExceptionTranslator.translate(e),
                        e.getSubCode(),
                        e.getMessage()
                );
            }
        });
    }

    /**
     * 依次表演动作
     *
     * @param optionSeries 表演的动作系列选项
     * @return 可被观察的承诺
     */
    public ProgressivePromise<Void, PerformingException, PerformingProgress>
    performActionSerially(PerformingOption... optionSeries) {
        // A call with no arguments gives an empty list and so fails the check in the List
        // overload.
        return performActionSerially(Arrays.asList(optionSeries));
    }

    @Override
    public boolean isPerformingAction() {
        try {
            // BoolValue is unwrapped with get(). A CallException is logged and reported as false,
            // so callers cannot tell "not performing" apart from a failed query.
            return mService.syncCall(MotionConstants.CALL_PATH_QUERY_PERFORMING, BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether performing action.");
            return false;
        }
    }

    @Override
    public Posture getPosture() {
        try {
            return mService.syncCall(MotionConstants.CALL_PATH_GET_POSTURE, Posture.class);
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting servo angle.");
            // On failure the caller gets the shared RESET posture instead of null.
            return Posture.RESET;
        }
    }
}
