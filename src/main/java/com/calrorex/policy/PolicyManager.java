/*
 * Client-side access to the master's policy service. It forwards condition met and missed notices
 * and fulfillment lookups as calls on the global call-master channel, packing arguments into a
 * Bundle wrapped by ParcelableParam. Lookup replies go through parseFulfillmentList, and call
 * failures are logged and turned into an empty list rather than thrown. Listeners register with a
 * set of fulfillment names in mListeners; the first registration subscribes
 * mFulfillmentChangeReceiver to the change event, and the removal that empties the list
 * unsubscribes it. On each change event the receiver re-resolves on a background thread and hands
 * the results to listeners on the main thread.
 */
package com.calrorex.policy;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.calrorex.call.CallMasterCallable;
import com.calrorex.context.RobotContext;
import com.calrorex.event.LocalSubscriber;
import com.calrorex.master.Unsafe;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Event;
import com.calrorex.transport.message.EventReceiver;
import com.calrorex.transport.message.Response;
import com.calrorex.ulog.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PolicyManager {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("PolicyManager");

    public static final String SERVICE = "policy";

    /**
     * Resolves changed fulfillments off the main thread, one event after another.
     */
    private static final Executor sResolveExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler;
    private final CallMasterCallable mCallMasterCallable;
    /**
     * Each entry pairs a listener with its own copy of the names it watches. Access is guarded by
     * synchronizing on the list itself. The same listener may appear in several entries if it is
     * registered more than once.
     */
    private final LinkedList<Pair<OnFulfillmentChangeListener, Set<String>>> mListeners = new LinkedList<>();
    private final FulfillmentChangeReceiver mFulfillmentChangeReceiver = new FulfillmentChangeReceiver();
    private LocalSubscriber mSubscriber;

    private PolicyManager(RobotContext context) {
        mCallMasterCallable = Unsafe.get().getGlobalCallMasterCallable();
        mSubscriber = Unsafe.get().getSubscriberInternal();
        mMainHandler = Unsafe.get().getHandlerOnMainThread();
    }

    /**
     * Sends the condition under key "condition" to the notify-met path. A null condition throws,
     * while a failed call is only logged, so callers get no sign of failure.
     */
    public void notifyConditionMet(SimpleCondition condition) {
        if (condition == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("condition", condition);
            mCallMasterCallable.call(
                    "/master/policy/condition/notify-met", ParcelableParam.create(bundle));
        } catch (CallException e) {
            LOGGER.e(e, "Notify condition meet failed.");
        }
    }

    /**
     * Uses the same notify-met path as the single-argument form, with the replaced condition added
     * under "condition-replaced"; either argument being null throws.
     */
    public void notifyConditionMet(SimpleCondition condition, SimpleCondition replaced) {
        if (condition == null || replaced == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("condition-replaced", replaced);
            bundle.putParcelable("condition", condition);
            mCallMasterCallable.call(
                    "/master/policy/condition/notify-met", ParcelableParam.create(bundle));
        } catch (CallException e) {
            LOGGER.e(e, "Notify condition meet failed.");
        }
    }

    /**
     * Unlike the met notices, the condition itself is the call parameter rather than a Bundle, so
     * the two paths carry different param shapes.
     */
    public void notifyConditionMissed(SimpleCondition condition) {
        if (condition == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        try {
            mCallMasterCallable.call("/master/policy/condition/notify-missed",
                    ParcelableParam.create(condition));
        } catch (CallException e) {
            LOGGER.e(e, "Notify condition missed failed.");
        }
    }

    /**
     * Zero names give an empty list from Arrays.asList, which the collection overload rejects with
     * IllegalArgumentException.
     */
    public List<Fulfillment> resolveFulfillment(String... fulfillmentNames) {
        return resolveFulfillment(Arrays.asList(fulfillmentNames));
    }

    public List<Fulfillment> resolveFulfillment(Collection<String> fulfillmentNames) {
        if (fulfillmentNames == null || fulfillmentNames.isEmpty()) {
            throw new IllegalArgumentException("Argument condition is null or an empty collection.");
        }

        Bundle reqParamBundle = new Bundle();
        // The names are copied into an ArrayList because Bundle stores string lists only in that
        // type; later changes to the caller's collection do not affect the request.
        reqParamBundle.putStringArrayList("fulfillment-names", new ArrayList<>(fulfillmentNames));
        try {
            Response response = mCallMasterCallable.call("/master/policy/fulfillment",
                    ParcelableParam.create(reqParamBundle));
            return parseFulfillmentList(response);
        } catch (CallException e) {
            LOGGER.e(e, "Resolve fulfillment failed.");
            // Call errors end here, including the format errors that parseFulfillmentList raises,
            // so callers see an empty list instead of an exception.
            return Collections.emptyList();
        }
    }

    /**
     * Unwraps the response Bundle and reads "fulfillment-list". A param of the wrong type and a
     * missing list both become INTERNAL_ERROR CallExceptions, which the caller's catch then logs.
     */
    private List<Fulfillment> parseFulfillmentList(Response response) throws CallException {
        try {
            Bundle paramBundle = ParcelableParam.from(response.getParam(),
                    Bundle.class).getParcelable();

            // The Bundle needs this class loader to rebuild the Fulfillment parcelables in the
            // list; without it, unparceling could fail to find the class.
            paramBundle.setClassLoader(getClass().getClassLoader());
            ArrayList<Fulfillment> fulfillmentList = paramBundle.getParcelableArrayList("fulfillment-list");
            if (fulfillmentList == null) {
                throw new CallException(MasterGlobalCode.INTERNAL_ERROR,
                        "Master internal error. return null fulfillment list.");
            }

            return fulfillmentList;
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            throw new CallException(MasterGlobalCode.INTERNAL_ERROR,
                    "Master internal error. return unexpected format param.", e);
        }
    }

    /**
     * Sends the same request as the public lookup with the condition added, to a caller-chosen
     * path, and logs a caller-chosen message on failure. A null condition or an empty name set
     * throws before any call is made.
     */
    private List<Fulfillment> resolveFulfillment(SimpleCondition condition, Collection<String> fulfillmentNames, String path, String errorMessage) {
        if (condition == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        if (fulfillmentNames == null || fulfillmentNames.isEmpty()) {
            throw new IllegalArgumentException("Argument condition is null or an empty collection.");
        }

        Bundle reqParamBundle = new Bundle();
        reqParamBundle.putStringArrayList("fulfillment-names", new ArrayList<>(fulfillmentNames));
        reqParamBundle.putParcelable("condition", condition);
        try {
            Response response = mCallMasterCallable.call(path, ParcelableParam.create(reqParamBundle));

            return parseFulfillmentList(response);
        } catch (CallException e) {
            LOGGER.e(e, errorMessage);

            return Collections.emptyList();
        }
    }

    public void registerFulfillmentListener(OnFulfillmentChangeListener listener,
                                            Collection<String> fulfillmentNames) {
        if (fulfillmentNames == null || fulfillmentNames.isEmpty()) {
            throw new IllegalArgumentException("Argument fulfillmentNames is null or an empty collection.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Argument listener is null.");
        }

        synchronized (mListeners) {
            // This is checked before adding, so only the registration that takes the list from
            // empty to non-empty subscribes; the receiver is subscribed once however many
            // listeners exist.
            boolean subscribed = !mListeners.isEmpty();

            // The names are copied into a HashSet so that later changes to the caller's collection
            // don't alter what this listener watches, and the contains lookups during dispatch
            // stay constant time.
            mListeners.add(new Pair<OnFulfillmentChangeListener, Set<String>>(listener,
                    new HashSet<>(fulfillmentNames)));

            if (subscribed) {
                return;
            }

            mSubscriber.subscribe(mFulfillmentChangeReceiver,
                    "calrorex.event.action.FULFILLMENT_CHANGED");
        }
    }

    public void registerFulfillmentListener(OnFulfillmentChangeListener listener,
                                            String... fulfillmentNames) {
        registerFulfillmentListener(listener, Arrays.asList(fulfillmentNames));
    }

    public void unregisterFulfillmentListener(
            OnFulfillmentChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument listener is null.");
        }

        synchronized (mListeners) {
            Iterator<Pair<OnFulfillmentChangeListener, Set<String>>> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                Pair<OnFulfillmentChangeListener, Set<String>> pair = iterator.next();
                // Matches by identity and removes every entry for this listener, so one call fully
                // drops a listener that was registered twice.
                if (pair.first == listener) {
                    iterator.remove();
                }
            }

            // This runs whether or not anything was removed, so unsubscribe is also called when
            // the list was already empty.
            if (mListeners.isEmpty()) {
                mSubscriber.unsubscribe(mFulfillmentChangeReceiver);
            }
        }
    }

    /**
     * Runs for each FULFILLMENT_CHANGED event. It walks the listeners under the same lock as
     * register and unregister but only queues work there, so the lock is not held during the
     * master call or the callback.
     */
    private class FulfillmentChangeReceiver implements EventReceiver {
        @Override
        public void onReceive(Event event) {
            try {
                Bundle repParamBundle = ParcelableParam.from(event.getParam(),
                        Bundle.class).getParcelable();
                ArrayList<String> changeNames = repParamBundle.getStringArrayList("fulfillment-names");

                // Events with no name list, or an empty one, are dropped without touching the
                // listeners.
                if (null == changeNames || changeNames.isEmpty()) {
                    return;
                }

                // Duplicates are removed first; for example, ["a","a","b"] becomes {"a","b"}.
                HashSet<String> changeSet = new HashSet<>(changeNames);
                synchronized (mListeners) {
                    for (final Pair<OnFulfillmentChangeListener, Set<String>> listener : mListeners) {
                        for (String changeName : changeSet) {
                            if (listener.second.contains(changeName)) {
                                sResolveExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The blocking call to the master runs here, off the main
                                        // thread. It re-resolves all names the listener watches,
                                        // not only the ones that changed.
                                        final List<Fulfillment> fulfillments =
                                                resolveFulfillment(listener.second);
                                        // Each task posts only after its lookup finishes, and the
                                        // executor runs tasks one at a time, so callbacks reach
                                        // the main thread in the order their events were queued.
                                        mMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.first.onFulfillmentChanged(fulfillments);
                                            }
                                        });
                                    }
                                });
                                // At most one task runs per listener per event. For example, a
                                // listener watching {"a","b"} with change set {"a","b"} is
                                // resolved and called once, not twice.
                                break;
                            }
                        }
                    }
                }
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                // A param that is not a Bundle is printed and the event is dropped; listeners are
                // not told.
                e.printStackTrace();
            }
        }
    }
}
