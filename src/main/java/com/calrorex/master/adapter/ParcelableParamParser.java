package com.calrorex.master.adapter;

import android.os.Parcelable;

import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;

/**
 * Reads a request's Parcelable param. One that is missing or of another class is answered with
 * BAD_REQUEST, and null is returned.
 */
public final class ParcelableParamParser {

    private ParcelableParamParser() {
    }

    public static <T extends Parcelable> T parseParam(Request request, Class<T> clazz,
                                                      Responder responder) {
        try {
            return ParcelableParam.from(request.getParam(), clazz).getParcelable();
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST,
                    "Illegal param. " + clazz.getSimpleName() + " expected. " + e.getMessage());
            return null;
        }
    }
}
