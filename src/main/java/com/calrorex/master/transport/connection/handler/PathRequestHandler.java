/*
 * Routes a parcel request to the skill or service lifecycle according to the responder type in its
 * context. Any other responder type is logged and dropped, so neither lifecycle sees it.
 */
package com.calrorex.master.transport.connection.handler;

import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.service.ServiceLifecycle;
import com.calrorex.skill.SkillLifecycle;
import com.calrorex.transport.connection.HandlerContext;
import com.calrorex.ulog.Logger;

public class PathRequestHandler extends MessageSplitter.RequestHandler {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("PathRequestHandler");

    private final SkillLifecycle mSkillLifecycle;
    private final ServiceLifecycle mServiceLifecycle;

    public PathRequestHandler(SkillLifecycle skillLifecycle, ServiceLifecycle serviceLifecycle) {
        mSkillLifecycle = skillLifecycle;
        mServiceLifecycle = serviceLifecycle;
    }

    @Override
    public void onRead(HandlerContext handlerContext, ParcelRequest parcelRequest) {
        String processorType = parcelRequest.getContext().getResponderType();
        // Comparisons are case-sensitive and null-safe. A null type fails both checks and is
        // rejected here, and so is a type such as "skill" or "Service".
        if (!"service".equals(processorType) && !"skills".equals(processorType)) {
            LOGGER.e("Illegal request processorType. requestPath=%s", parcelRequest.getPath() + "processorType=" + processorType);
            return;
        }

        // Past the guard the type is exactly "skills" or "service", so one branch always runs. The
        // handler context is not used, and nothing is written back here.
        if ("skills".equals(processorType)) {
            mSkillLifecycle.handlePathRequest(parcelRequest);
        } else if ("service".equals(processorType)) {
            mServiceLifecycle.handlePathRequest(parcelRequest);
        }
    }
}
