/*
 * Wraps the locomotion service in two call adapters. Both talk to the same service, but only one
 * carries a competition session for the locomotor. getDevice and isLocomoting are plain
 * synchronous queries through the first adapter; they log framework errors and turn them into a
 * result or the manager's own exception. locomote and locomoteSerially send a list of options
 * through the session adapter as a sticky call. That call reports progress and completes or fails
 * as a promise.
 */
package com.calrorex.locomotion;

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
import java.util.List;

/**
 * Moves the robot through the locomotion service. Locomoting competes for the locomotor; queries
 * do not.
 */
public class LocomotionManager implements LocomotionController {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("LocomotionManager");

    public static final String SERVICE = LocomotionConstants.SERVICE_LOCOMOTION;

    /**
     * Used for queries, with no competition session.
     */
    private final ParcelableCallAdapter mService;
    /**
     * The same service with a session that competes only for the locomotor item, so locomoting
     * calls take part in that competition.
     */
    private final ParcelableCallAdapter mServiceForSession;

    private LocomotionManager(RobotContext robotContext) {
        mService = new ParcelableCallAdapter(robotContext, SERVICE);
        mServiceForSession = new ParcelableCallAdapter(robotContext, SERVICE,
                new CompetitionSession(Collections.singletonList(
                        new CompetingItem(SERVICE, LocomotionConstants.COMPETING_ITEM_LOCOMOTOR))));
    }

    @Override
    public LocomotionDevice getDevice() throws LocomotionDeviceNotFoundException {
        try {
            List<LocomotionDevice> devices = mService.syncCall(LocomotionConstants.CALL_PATH_GET_DEVICE,
                    LocomotionDeviceList.class).getDeviceList();
            // An empty list means no device; otherwise only the first entry is returned, even when
            // more are listed.
            if (devices.isEmpty()) {
                throw new LocomotionDeviceNotFoundException();
            }
            return devices.get(0);
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting the locomotion device.");
            // A call failure is logged with its cause and raised as the same exception as "no
            // device", so callers handle one failure type.
            throw new LocomotionDeviceNotFoundException();
        }
    }

    @Override
    public ProgressivePromise<Void, LocomotionException, LocomotionProgress> locomote(LocomotionOption option) {
        // A single option goes through the serial path as a one-element list.
        return locomoteSerially(Collections.singletonList(option));
    }

    @Override
    public ProgressivePromise<Void, LocomotionException, LocomotionProgress> locomoteSerially(
            List<LocomotionOption> optionList) {
        if (optionList == null || optionList.isEmpty()) {
            throw new IllegalArgumentException("Argument optionList is null or an empty list.");
        }

        // Sticky call: each progress answer arrives as a LocomotionProgress, completion resolves
        // with Void, and a failure becomes a LocomotionException.
        return mServiceForSession.callStickily(
                LocomotionConstants.CALL_PATH_LOCOMOTE,
                new LocomotionOptionList(optionList),
                LocomotionProgress.class,
                new CallAdapter.FConverter<LocomotionException>() {
                    @Override
                    public LocomotionException convertFail(CallException e) {
                        // Builds the exception from the translated call code plus the call's
                        // sub-code and message.
                        return new LocomotionException(CallExceptionTranslator.translate(e),
                                e.getSubCode(), e.getMessage());
                    }
                });
    }

    /**
     * A framework failure is logged and reported as not locomoting.
     */
    @Override
    public boolean isLocomoting() {
        try {
            return mService.syncCall(LocomotionConstants.CALL_PATH_QUERY_LOCOMOTING, BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether locomoting.");
            return false;
        }
    }
}
