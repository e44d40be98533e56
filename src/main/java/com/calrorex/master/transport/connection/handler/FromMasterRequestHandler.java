package com.calrorex.master.transport.connection.handler;

import android.os.Parcelable;

import com.calrorex.competition.CompetitionObservable;
import com.calrorex.master.transport.message.IPCResponder;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.service.ServiceLifecycle;
import com.calrorex.skill.SkillLifecycle;
import com.calrorex.transport.connection.HandlerContext;
import com.calrorex.transport.message.CallException;

/**
 * Serves the requests the master sends to this app itself ("sdk-handler"): start, resume, pause
 * and stop a skill, create and destroy a service, and tell competition listeners that a group was
 * acquired or released. Each is answered when the callee reports back; an unknown path gets
 * BAD_REQUEST.
 */
public class FromMasterRequestHandler extends MessageSplitter.RequestHandler {

    public static final String PATH_START_SKILL = "/sdk/skill/start";
    public static final String PATH_RESUME_SKILL = "/sdk/skill/resume";
    public static final String PATH_PAUSE_SKILL = "/sdk/skill/pause";
    public static final String PATH_STOP_SKILL = "/sdk/skill/stop";
    public static final String PATH_CREATE_SERVICE = "/sdk/service/create";
    public static final String PATH_DESTROY_SERVICE = "/sdk/service/destroy";
    public static final String PATH_COMPETING_ITEM_GROUP_ACQUIRED = "/sdk/competing-item-group/acquired";
    public static final String PATH_COMPETING_ITEM_GROUP_RELEASED = "/sdk/competing-item-group/released";

    private final SkillLifecycle mSkillLifecycle;
    private final ServiceLifecycle mServiceLifecycle;
    private final CompetitionObservable mCompetitionObservable;

    public FromMasterRequestHandler(SkillLifecycle skillLifecycle, ServiceLifecycle serviceLifecycle,
                                    CompetitionObservable competitionObservable) {
        mSkillLifecycle = skillLifecycle;
        mServiceLifecycle = serviceLifecycle;
        mCompetitionObservable = competitionObservable;
    }

    @Override
    public void onRead(HandlerContext handlerContext, ParcelRequest parcelRequest) {
        final IPCResponder responder = new IPCResponder(handlerContext.connection(), parcelRequest);
        Callback callback = new Callback(responder);
        String path = parcelRequest.getPath();
        if (PATH_START_SKILL.equals(path)) {
            mSkillLifecycle.notifySkillStart(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_RESUME_SKILL.equals(path)) {
            mSkillLifecycle.notifySkillResume(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_PAUSE_SKILL.equals(path)) {
            mSkillLifecycle.notifySkillPause(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_STOP_SKILL.equals(path)) {
            mSkillLifecycle.notifySkillStop(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_CREATE_SERVICE.equals(path)) {
            mServiceLifecycle.notifyServiceCreate(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_DESTROY_SERVICE.equals(path)) {
            mServiceLifecycle.notifyServiceDestroy(handlerContext.eventLoop(), parcelRequest, callback);
        } else if (PATH_COMPETING_ITEM_GROUP_ACQUIRED.equals(path)) {
            mCompetitionObservable.notifyCompetingItemGroupAcquired(handlerContext.eventLoop(),
                    parcelRequest, callback);
        } else if (PATH_COMPETING_ITEM_GROUP_RELEASED.equals(path)) {
            mCompetitionObservable.notifyCompetingItemGroupReleased(handlerContext.eventLoop(),
                    parcelRequest, callback);
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path. path=" + path);
        }
    }

    /**
     * Answers the master's request with the callee's outcome.
     */
    private static class Callback implements SkillLifecycle.SkillNotifyCallback,
            ServiceLifecycle.ServiceNotifyCallback, CompetitionObservable.CompetitionCallback {

        private final IPCResponder mResponder;

        Callback(IPCResponder responder) {
            mResponder = responder;
        }

        @Override
        public void onSuccess() {
            mResponder.respondSuccess();
        }

        @Override
        public void onSuccess(Parcelable result) {
            mResponder.respondSuccess(result == null ? null : ParcelableParam.create(result));
        }

        @Override
        public void onFailure(CallException e) {
            mResponder.respondFailure(e);
        }
    }
}
