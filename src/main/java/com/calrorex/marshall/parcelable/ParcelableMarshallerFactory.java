/*
 * Binds the parcelable content-type constant to ParcelableMarshaller, returning a fresh marshaller
 * from every create call, so no instance is shared.
 */
package com.calrorex.marshall.parcelable;

import com.calrorex.marshall.ContentTypes;
import com.calrorex.marshall.Marshaller;
import com.calrorex.marshall.MarshallerFactory;

public class ParcelableMarshallerFactory implements MarshallerFactory {

    @Override
    public String contentType() {
        return ContentTypes.PARCELABLE;
    }

    @Override
    public Marshaller create() {
        return new ParcelableMarshaller();
    }

}
