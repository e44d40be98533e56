package com.calrorex.context;

import com.calrorex.async.Promise;
import com.calrorex.event.EventReceiver;
import com.calrorex.skill.exception.DispatchException;

/**
 * What skills, services and other robot code can do: receive robot events, get managers and send
 * directives.
 */
public interface RobotContext {

    void subscribe(EventReceiver receiver, String eventAction);

    void unsubscribe(EventReceiver receiver);

    <T> T getSystemService(String name);

    /**
     * action is a directive's call path, the action attribute of its directive tag in a robot
     * manifest.
     */
    Promise<Void, DispatchException> dispatchDirective(String action);

    Promise<Void, DispatchException> dispatchDirective(String action, Object paramObj);
}
