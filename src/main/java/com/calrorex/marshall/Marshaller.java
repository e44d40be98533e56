package com.calrorex.marshall;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Converts objects to bytes and back; unmarshall must accept the bytes that marshall of the same
 * implementation produced.
 */
public interface Marshaller {

    /**
     * 序列化对象
     *
     * @param obj
     *      待序列化的对象
     * @return Object序列化后的字节数据
     */
    byte[] marshall(Object obj) throws IOException;

    /**
     * 反序列化对象
     *
     * @param data
     *      序列化后的数据
     * @param type
     *      反序列化的类型
     *
     * @return Object反序列化后的对象
     */
    <Obj> Obj unmarshall(byte[] data, Type type) throws IOException;
}
