/*
 * Callback through which an implementation prepares a Connection when it is initialized.
 */
package com.calrorex.master.transport.connection;

import com.calrorex.transport.connection.Connection;

/**
 * 连接初始化器，定义初始化连接的行为。
 */
public interface ConnectionInitializer {

    void onConnectionInitialize(Connection connection);
}
