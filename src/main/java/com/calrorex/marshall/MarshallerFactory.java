package com.calrorex.marshall;

/**
 * Pairs a content type with a way to build the Marshaller that handles it.
 */
public interface MarshallerFactory {

    /**
     * 序列化器的内容类型
     *
     * @return 序列化内容类型
     */
    String contentType();

    /**
     * 新建序列化器
     *
     * @return Marshaller
     */
    Marshaller create();
}
