/*
 * An action-call parameter that carries a type name and no payload bytes.
 */
package com.calrorex.master.transport.message.parcel;

/**
 * 参数为空
 */
public class EmptyParam extends AbstractParam {

    public static final String TYPE = "EmptyParam";

    public EmptyParam() {
        super(TYPE, new byte[0]);
    }
}
