/*
 * Declares publishing an event by name, with or without a parameter, in plain and careful
 * variants.
 */
package com.calrorex.event;

import com.calrorex.transport.message.Param;

public interface ConvenientPublisher {

    void publish(String name);

    void publish(String name, Param param);

    void publishCarefully(String name);

    void publishCarefully(String name, Param param);
}
