/*
 * Gives robot code that is not a skill or service its own RobotContext, by forwarding every call
 * to a DelegateContext. The constructor opens that delegate and nothing here closes it, so calls
 * keep working for the object's whole life.
 */
package com.calrorex.context;

import com.calrorex.async.Promise;
import com.calrorex.event.EventReceiver;
import com.calrorex.master.Unsafe;
import com.calrorex.skill.exception.DispatchException;

/**
 * The context of robot code that is neither a skill nor a service. It has no name.
 */
public class GlobalContext implements RobotContext {

    private final DelegateContext mDelegate;

    public GlobalContext(Unsafe unsafe) {
        // "global-context" is the requester type that shows in the delegate's not-open message and
        // is passed to DirectiveDispatcher.
        this(unsafe, "global-context");
    }

    protected GlobalContext(Unsafe unsafe, String requesterType) {
        // this is handed over before a subclass constructor has run; the delegate only stores it
        // as the owner. No requester name is given, so it stays null.
        mDelegate = new DelegateContext(unsafe, this, requesterType, null);
        mDelegate.open();
    }

    @Override
    public void subscribe(EventReceiver receiver, String eventAction) {
        mDelegate.subscribe(receiver, eventAction);
    }

    @Override
    public void unsubscribe(EventReceiver receiver) {
        mDelegate.unsubscribe(receiver);
    }

    @Override
    public <T> T getSystemService(String name) {
        return mDelegate.getSystemService(name);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action) {
        return mDelegate.dispatchDirective(action);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action, Object paramObj) {
        return mDelegate.dispatchDirective(action, paramObj);
    }
}
