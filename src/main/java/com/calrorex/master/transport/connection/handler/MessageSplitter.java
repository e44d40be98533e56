package com.calrorex.master.transport.connection.handler;

import com.calrorex.call.IPCByMasterCallable;
import com.calrorex.event.LocalSubscriber;
import com.calrorex.master.transport.message.parcel.ParcelEvent;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.transport.connection.HandlerContext;
import com.calrorex.transport.connection.IncomingHandler;

/**
 * Splits what the master sends by kind: requests to the request handler, responses to the calls
 * waiting for them, events to the local subscribers. On connecting, the subscribers send their
 * subscriptions again.
 */
public class MessageSplitter implements IncomingHandler {

    private final RequestHandler mRequestHandler;
    private final IPCByMasterCallable mCallable;
    private final LocalSubscriber[] mSubscribers;

    public MessageSplitter(RequestHandler requestHandler, IPCByMasterCallable callable,
                           LocalSubscriber... subscribers) {
        mRequestHandler = requestHandler;
        mCallable = callable;
        mSubscribers = subscribers;
    }

    @Override
    public void onConnected(HandlerContext ctx) {
        for (LocalSubscriber subscriber : mSubscribers) {
            subscriber.resubscribe();
        }
        ctx.onConnected();
    }

    @Override
    public void onDisconnected(HandlerContext ctx) {
        ctx.onDisconnected();
    }

    @Override
    public void onRead(HandlerContext ctx, Object msg) {
        if (msg instanceof ParcelRequest) {
            mRequestHandler.onRead(ctx, (ParcelRequest) msg);
        } else if (msg instanceof ParcelResponse) {
            mCallable.onResponse((ParcelResponse) msg);
        } else if (msg instanceof ParcelEvent) {
            for (LocalSubscriber subscriber : mSubscribers) {
                subscriber.publish((ParcelEvent) msg);
            }
        } else {
            ctx.onRead(msg);
        }
    }

    /**
     * Handles the requests that the master sends to this app.
     */
    public abstract static class RequestHandler {

        public abstract void onRead(HandlerContext handlerContext, ParcelRequest parcelRequest);
    }
}
