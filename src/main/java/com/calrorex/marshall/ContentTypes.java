/*
 * Holds the content-type strings that name each serialization format; the private constructor
 * prevents instances.
 */
package com.calrorex.marshall;

public class ContentTypes {

    public static final String PROTOBUF = "content-type/protobuf";

    public static final String PARCELABLE = "content-type/parcelable";

    public static final String JSON = "content-type/json";

    public static final String XML = "content-type/xml";

    private ContentTypes() {
    }
}
