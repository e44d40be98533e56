package com.calrorex.master.adapter;

import android.os.Parcelable;

import com.calrorex.context.RobotContext;
import com.calrorex.event.EventReceiver;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.Event;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

/**
 * Receives events whose param is a T. An event whose param can't be read as a T is logged and
 * dropped.
 */
public abstract class ParcelableEventReceiver<T extends Parcelable> implements EventReceiver {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("ParcelableEventReceiver");

    private final Class<T> mClass;

    protected ParcelableEventReceiver(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public final void onReceive(RobotContext robotContext, Event event) {
        T param;
        try {
            param = ParcelableParam.from(event.getParam(), mClass).getParcelable();
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            LOGGER.e(e, "Drop the event with an illegal param. action=" + event.getAction());
            return;
        }

        onReceive(robotContext, event.getAction(), param);
    }

    public abstract void onReceive(RobotContext robotContext, String action, T param);
}
