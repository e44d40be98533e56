/*
 * Tracks which receivers want which event action and keeps the master's subscriptions in step with
 * them. subscribe, unsubscribe and resubscribe change or read a map of action to receivers under
 * its own lock. They then call the master through send only when an action gains its first
 * receiver or loses its last one. publish hands an arrived event to a snapshot of its action's
 * receivers. Calls to the master are not waited on, and a failed call is only logged.
 */
package com.calrorex.event;

import android.os.Bundle;

import com.calrorex.call.CallMasterCallable;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Event;
import com.calrorex.transport.message.EventReceiver;
import com.calrorex.transport.message.Publisher;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.Subscriber;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps this app's receivers per event action. The master is asked for an action when its first
 * receiver comes and told when its last one goes; publish hands an event that arrived to the
 * receivers of its action. Internal subscribers receive the master's own events.
 */
public class LocalSubscriber implements Subscriber, Publisher {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("LocalSubscriber");

    private final CallMasterCallable mCallable;
    private final boolean mInternal;
    /**
     * Action to receivers in subscription order, always read and written while holding this map's
     * monitor. A key stays only while its list is non-empty, because unsubscribe drops an emptied
     * entry and subscribe adds the receiver right after creating its list.
     */
    private final HashMap<String, List<EventReceiver>> mReceivers = new HashMap<>();

    public LocalSubscriber(CallMasterCallable callable, boolean internal) {
        mCallable = callable;
        mInternal = internal;
    }

    @Override
    public void subscribe(EventReceiver receiver, String eventAction) {
        // A receiver already in the list returns with nothing sent. A second receiver, for example
        // list size 2, returns too, because the master already holds that action; only the size-1
        // case falls through to send.
        synchronized (mReceivers) {
            List<EventReceiver> receivers = mReceivers.get(eventAction);
            if (receivers == null) {
                receivers = new ArrayList<>();
                mReceivers.put(eventAction, receivers);
            }
            if (receivers.contains(receiver)) {
                return;
            }
            receivers.add(receiver);
            if (receivers.size() > 1) {
                return;
            }
        }
        // Sent after the synchronized block, so other threads can use the map while the call is
        // made.
        send(MasterCallPaths.PATH_SUBSCRIBE_EVENT, new ArrayList<>(Collections.singletonList(eventAction)));
    }

    /**
     * Removes the receiver from every action; a receiver never subscribed is ignored.
     */
    @Override
    public void unsubscribe(EventReceiver receiver) {
        ArrayList<String> emptied = new ArrayList<>();
        synchronized (mReceivers) {
            Iterator<Map.Entry<String, List<EventReceiver>>> iterator = mReceivers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<EventReceiver>> entry = iterator.next();
                // remove returns false for a list without this receiver, so only the actions this
                // call emptied are reported. For example, a receiver alone on "a" and shared on
                // "b" sends just ["a"].
                if (entry.getValue().remove(receiver) && entry.getValue().isEmpty()) {
                    iterator.remove();
                    emptied.add(entry.getKey());
                }
            }
        }

        if (!emptied.isEmpty()) {
            send(MasterCallPaths.PATH_UNSUBSCRIBE_EVENT, emptied);
        }
    }

    @Override
    public void publish(Event event) {
        List<EventReceiver> receivers;
        synchronized (mReceivers) {
            List<EventReceiver> subscribed = mReceivers.get(event.getAction());
            if (subscribed == null) {
                return;
            }
            // The copy lets receivers run outside the lock, so onReceive may subscribe or
            // unsubscribe without changing the list being walked. An action with no entry is
            // dropped silently.
            receivers = new ArrayList<>(subscribed);
        }

        for (EventReceiver receiver : receivers) {
            receiver.onReceive(event);
        }
    }

    /**
     * Asks the master again for every action, as after connecting.
     */
    public void resubscribe() {
        ArrayList<String> actions;
        synchronized (mReceivers) {
            // Every key still has at least one receiver, so this is the full set the master should
            // hold.
            actions = new ArrayList<>(mReceivers.keySet());
        }

        if (!actions.isEmpty()) {
            send(MasterCallPaths.PATH_SUBSCRIBE_EVENT, actions);
        }
    }

    private void send(final String path, final ArrayList<String> actions) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ParamBundleConstants.KEY_EVENT_ACTIONS, actions);
        bundle.putBoolean(ParamBundleConstants.KEY_IS_INTERNAL_EVENT, mInternal);
        // Each bundle carries the actions and the internal flag, so the master can tell this
        // subscriber's actions from the other instance's. The answer is ignored, and a failure is
        // logged with its path and actions.
        mCallable.call(path, ParcelableParam.create(bundle), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
            }

            @Override
            public void onFailure(Request request, CallException exception) {
                LOGGER.w(exception, "Call failed. path=" + path + ", actions=" + actions);
            }
        });
    }
}
