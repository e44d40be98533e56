/*
 * Builds a callable proxy for a named service that carries who is making the request and,
 * optionally, a competition session. The Builder turns the caller's RobotContext into a requester
 * type and name, copies a CompetitionSession into a CompetitionSessionInfo, and packs both with
 * the service name into a ParcelRequestContext; the IPC callable and main-thread handler come from
 * Unsafe. The resulting object inherits its calling behavior from BaseConvenientStickyCallable and
 * only adds the competing item list taken from the session info.
 */
package com.calrorex.service;

import android.os.Handler;
import android.util.Pair;

import com.calrorex.call.BaseConvenientStickyCallable;
import com.calrorex.call.IPCByMasterCallable;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.competition.CompetitionSessionInfo;
import com.calrorex.context.GlobalContext;
import com.calrorex.context.RobotContext;
import com.calrorex.event.EventReceiverContext;
import com.calrorex.master.Unsafe;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.skill.RobotSkill;

import java.util.List;

public class ServiceProxyImpl extends BaseConvenientStickyCallable implements ServiceProxy {

    /**
     * Null when the builder had no competition session; otherwise the items read back from the
     * CompetitionSessionInfo built from that session.
     */
    private List<CompetingItem> mCompetingItems;

    private ServiceProxyImpl(IPCByMasterCallable ipcByMasterCallable, Handler mainThreadHandler,
                             ParcelRequestContext parcelRequestContext,
                             List<CompetingItem> competingItems) {
        // Each proxy gets a fresh default ParcelRequestConfig.Builder rather than one supplied by
        // the caller.
        super(ipcByMasterCallable,
                mainThreadHandler, parcelRequestContext, new ParcelRequestConfig.Builder());

        mCompetingItems = competingItems;
    }

    @Override
    public List<CompetingItem> getCompetingItems() {
        return mCompetingItems;
    }

    public static class Builder {

        private String serviceName;
        private RobotContext robotContext;
        private CompetitionSession competitionSession;

        /**
         * Both values are used only in build, so a RobotContext of a type resolveRequestContext
         * does not handle makes build throw, not this constructor.
         */
        public Builder(String serviceName, RobotContext robotContext) {
            this.serviceName = serviceName;
            this.robotContext = robotContext;
        }

        /**
         * Optional; passing null or never calling it leaves the proxy without a competition
         * session and with null competing items.
         */
        public Builder setCompetitionSession(CompetitionSession session) {
            this.competitionSession = session;
            return this;
        }

        /**
         * The requester is resolved first, so an unknown context type fails with
         * IllegalStateException before any session info is built or IPC objects are fetched from
         * Unsafe.
         */
        public ServiceProxyImpl build() {
            Pair<String, String> requester = resolveRequestContext(robotContext);
            CompetitionSessionInfo competitionSessionInfo = buildSessionInfo(competitionSession);
            Unsafe unsafe = Unsafe.get();

            return new ServiceProxyImpl(
                    unsafe.getIpcByMasterCallable(),
                    unsafe.getHandlerOnMainThread(),
                    new ParcelRequestContext.Builder("service", serviceName)
                            .setCompetingSession(competitionSessionInfo)
                            .setRequesterType(requester.first)
                            .setRequester(requester.second)
                            .build(),
                    null == competitionSessionInfo ? null : competitionSessionInfo.getCompetingItems()
            );
        }

        /**
         * Copies the session id and all of its competing items into a new info object; a null
         * session gives null, which build passes on as no competing session and no competing
         * items.
         */
        private CompetitionSessionInfo buildSessionInfo(CompetitionSession session) {
            if (null == session) {
                return null;
            }

            CompetitionSessionInfo.Builder builder = new CompetitionSessionInfo.Builder();
            builder.setSessionId(session.getSessionId());
            builder.addCompetingItemAll(session.getCompetingItems());

            return builder.build();
        }

        /**
         * Maps the context to a requester type and name, tested in this order: a skill or a
         * service yields its own name, while an event receiver or the global context yields a null
         * name. For example, a RobotSkill named "dance" gives ("skill", "dance"). Because the
         * instanceof checks run in order, an object of several of these types gets the first
         * match.
         */
        private Pair<String, String> resolveRequestContext(RobotContext context) {
            if (context instanceof RobotSkill) {
                return new Pair<>("skill", ((RobotSkill) context).getName());
            }

            if (context instanceof RobotService) {
                return new Pair<>("service", ((RobotService) context).getName());
            }

            if (context instanceof EventReceiverContext) {
                return new Pair<>("event-receiver", null);
            }

            if (context instanceof GlobalContext) {
                return new Pair<>("global-context", null);
            }

            throw new IllegalStateException("Internal error. Unknown context type.");
        }
    }
}
