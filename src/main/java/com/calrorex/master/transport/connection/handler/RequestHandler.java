/*
 * Dispatches each incoming parcel request by the responder type in its context. Requests typed
 * "sdk-handler" go to the master request handler, and every other type goes to the path handler,
 * which filters them further.
 */
package com.calrorex.master.transport.connection.handler;

import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.transport.connection.HandlerContext;
import com.calrorex.ulog.Logger;

public class RequestHandler extends MessageSplitter.RequestHandler {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("RequestHandler");

    private final PathRequestHandler mPathRequestHandler;
    private final FromMasterRequestHandler mMasterRequestHandler;

    public RequestHandler(PathRequestHandler pathRequestHandler, FromMasterRequestHandler masterRequestHandler) {
        mPathRequestHandler = pathRequestHandler;
        mMasterRequestHandler = masterRequestHandler;
    }

    @Override
    public void onRead(HandlerContext handlerContext, ParcelRequest parcelRequest) {
        String processorType = parcelRequest.getContext().getResponderType();
        // Putting the literal first means a null responder type cannot throw. Such a request goes
        // to the path handler, which logs it and drops it.
        if ("sdk-handler".equals(processorType)) {
            mMasterRequestHandler.onRead(handlerContext, parcelRequest);
        } else {
            mPathRequestHandler.onRead(handlerContext, parcelRequest);
        }
    }
}
