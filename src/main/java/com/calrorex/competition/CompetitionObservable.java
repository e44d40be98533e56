/*
 * Tracks local competition listeners by group id, registers each group with the master through
 * CallMasterCallable when it gets its first listener, and unregisters it when its last listener
 * leaves. The master's acquired and released notices arrive as ParcelRequests; each is
 * acknowledged on the event loop, and then the listeners of the named group are called on the main
 * handler. mListeners and mCompetingItemGroups share one key set, the group id, and are changed
 * together under mListenerLock. Release queries go straight to the master and report false when
 * the call fails.
 */
package com.calrorex.competition;

import android.os.Bundle;
import android.os.Handler;

import com.calrorex.call.CallMasterCallable;
import com.calrorex.concurrent.EventLoop;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Response;
import com.calrorex.ulog.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CompetitionObservable {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("CompetitionObservable");

    /**
     * Maps a group id to its listeners in registration order; a listener may appear under several
     * ids but at most once per id.
     */
    private final HashMap<String, List<CompetitionListener>> mListeners = new HashMap<>();

    /**
     * Maps a group id to the group object given at first registration; later groups with the same
     * id do not replace it, so callbacks receive this first object.
     */
    private final HashMap<String, CompetingItemGroup> mCompetingItemGroups = new HashMap<>();

    private final Object mListenerLock = new Object();

    private final CallMasterCallable mCallMasterCallable;

    /**
     * Handler on which listener callbacks run, separate from the event loop on which the master's
     * requests are answered.
     */
    private final Handler mMainHandler;

    public CompetitionObservable(CallMasterCallable callMasterCallable, Handler mainHandler) {
        this.mCallMasterCallable = callMasterCallable;
        this.mMainHandler = mainHandler;
    }

    /**
     * Only the first listener of a group id reaches the master; later listeners for that id join
     * the local list without a call.
     */
    public void registerCompetitionListener(CompetitionListener listener,
                                            CompetingItemGroup competingItemGroup) {
        synchronized (mListenerLock) {
            List<CompetitionListener> listenerList;
            if(null != (listenerList = mListeners.get(competingItemGroup.getId()))) {
                // if the listener has already registered, only log an error
                if(listenerList.contains(listener)) {
                    LOGGER.e("the competitionIdleListener has already registered!!!");
                } else {
                    listenerList.add(listener);
                }
            } else {
                listenerList = new LinkedList<>();
                listenerList.add(listener);
                mListeners.put(competingItemGroup.getId(), listenerList);
                mCompetingItemGroups.put(competingItemGroup.getId(), competingItemGroup);
                // Called while mListenerLock is held and after both maps are filled, so the
                // failure path can remove the entries just added.
                registerListenerToMaster(competingItemGroup);
            }
        }
    }

    /**
     * Removes the listener from every group, not just one, and unregisters at the master each
     * group this leaves empty; a listener that was never registered changes nothing.
     */
    public void unregisterCompetitionListener(CompetitionListener listener) {
        synchronized (mListenerLock) {
            Iterator<HashMap.Entry<String, List<CompetitionListener>>> mapIt
                    = mListeners.entrySet().iterator();
            while(mapIt.hasNext()) {
                HashMap.Entry<String, List<CompetitionListener>> entry = mapIt.next();
                List<CompetitionListener> listenerList = entry.getValue();
                listenerList.remove(listener);
                if(listenerList.isEmpty()) {
                    // Removal goes through the iterator because removing from the map directly
                    // during iteration would throw ConcurrentModificationException.
                    mapIt.remove();
                    mCompetingItemGroups.remove(entry.getKey());
                    unregisterListenerToMaster(entry.getKey());
                }
            }
        }
    }

    /**
     * Returns false both when the master says the group is not released and when the call or the
     * reply format fails, since both errors end in the catch below.
     */
    public boolean isCompetingItemGroupReleased(CompetingItemGroup competingItemGroup) {
        try {
            Response response = mCallMasterCallable.call(
                    "/master/check/competing-item-group/released",
                    ParcelableParam.create(competingItemGroup));
            return checkCompetingItemGroupReleased(response);
        } catch (CallException e) {
            LOGGER.e(e, "call isCompetingItemGroupReleased failed.");
        }

        return false;
    }

    /**
     * Wraps a reply in the wrong format as an INTERNAL_ERROR CallException, which the caller
     * catches like a failed call.
     */
    private boolean checkCompetingItemGroupReleased(Response response) throws CallException {
        try {
            Bundle paramBundle = ParcelableParam.from(response.getParam(), Bundle.class)
                    .getParcelable();
            // Sets this class's loader before the first read, which unparcels the bundle's
            // contents.
            paramBundle.setClassLoader(getClass().getClassLoader());
            // Bundle.getBoolean returns false when the key is missing, so a reply without it reads
            // as not released.
            return paramBundle.getBoolean("is.competing-item-group.released.id");
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            throw new CallException(MasterGlobalCode.INTERNAL_ERROR, "Master internal error. return unexpected format param.", e);
        }
    }

    private void registerListenerToMaster(CompetingItemGroup competingItemGroup) {
        try {
            mCallMasterCallable.call(
                    "/master/register/competition/listener",
                    ParcelableParam.create(competingItemGroup)
            );
        } catch (CallException e) {
            // The local registration is dropped too, so the group's next listener registers again.
            LOGGER.e(e, "registerListenerToMaster failed.");
            mListeners.remove(competingItemGroup.getId());
            mCompetingItemGroups.remove(competingItemGroup.getId());
        }
    }

    /**
     * Sends only the id, not the group; a failure is logged and the local entries stay removed.
     */
    private void unregisterListenerToMaster(String itemKey) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("competing-item-group.id", itemKey);
            mCallMasterCallable.call(
                    "/master/unregister/competition/listener",
                    ParcelableParam.create(bundle)
            );
        } catch (CallException e) {
            LOGGER.e(e, "unregisterListenerToMaster failed.");
        }
    }

    /**
     * Handles the master's acquired notice: a missing id or a bundle that cannot be read is
     * answered with BAD_REQUEST and notifies no one.
     */
    public void notifyCompetingItemGroupAcquired(EventLoop eventLoop, ParcelRequest request,
                                        CompetitionCallback callback) {
        try {
            Bundle bundle = ParcelableParam.from(request.getParam(), Bundle.class).getParcelable();
            String itemListKey = bundle.getString("competing-item-group.id");
            if(null == itemListKey) {
                callbackFailure(eventLoop, callback, new CallException(MasterGlobalCode.BAD_REQUEST,
                        "Illegal argument. notifyCompetingItemGroupAcquired, sessionId is null."));
                return;
            }

            // The master is acknowledged before listeners run; delivery is only posted to the main
            // handler, so a listener error cannot turn into a failure reply.
            callbackSuccess(eventLoop, callback);
            notifyCompetingItemGroupAcquired(itemListKey);
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(MasterGlobalCode.BAD_REQUEST, "Illegal argument."));
        }
    }

    private void notifyCompetingItemGroupAcquired(final String itemGroupKey) {
        // Listener callbacks always run on the main handler, never on the event loop. The
        // listeners are read there too: register and unregister hold mListenerLock until the
        // master's answer comes in on the event loop.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CompetitionListener> listeners = new LinkedList<>();
                CompetingItemGroup competingItemGroup;
                synchronized (mListenerLock) {
                    // The list is copied under the lock so callbacks run without holding it; a
                    // group unregistered since the master sent this has no listeners.
                    if (!mListeners.containsKey(itemGroupKey)) {
                        return;
                    }
                    listeners.addAll(mListeners.get(itemGroupKey));
                    competingItemGroup = mCompetingItemGroups.get(itemGroupKey);
                }

                for (CompetitionListener listener : listeners) {
                    listener.onCompetingItemGroupAcquired(competingItemGroup);
                }
            }
        });
    }

    /**
     * Same checks and ordering as the acquired handler, ending in onCompetingItemGroupReleased
     * instead.
     */
    public void notifyCompetingItemGroupReleased(EventLoop eventLoop, ParcelRequest request,
                                                 CompetitionCallback callback) {
        try {
            Bundle bundle = ParcelableParam.from(request.getParam(), Bundle.class).getParcelable();
            String itemGroupKey = bundle.getString("competing-item-group.id");
            if(null == itemGroupKey) {
                callbackFailure(eventLoop, callback, new CallException(MasterGlobalCode.BAD_REQUEST,
                        "Illegal argument. notifyCompetingItemGroupReleased, sessionId is null."));
                return;
            }

            callbackSuccess(eventLoop, callback);
            notifyCompetingItemGroupReleased(itemGroupKey);
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(MasterGlobalCode.BAD_REQUEST, "Illegal argument."));
        }
    }

    /**
     * Mirrors the acquired path.
     */
    private void notifyCompetingItemGroupReleased(final String itemGroupKey) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CompetitionListener> listeners = new LinkedList<>();
                CompetingItemGroup competingItemGroup;
                synchronized (mListenerLock) {
                    if (!mListeners.containsKey(itemGroupKey)) {
                        return;
                    }
                    listeners.addAll(mListeners.get(itemGroupKey));
                    competingItemGroup = mCompetingItemGroups.get(itemGroupKey);
                }

                for (CompetitionListener listener : listeners) {
                    listener.onCompetingItemGroupReleased(competingItemGroup);
                }
            }
        });
    }

    /**
     * Runs the callback at once when already on the event loop thread and otherwise posts it
     * there, so onSuccess always runs on the event loop.
     */
    private void callbackSuccess(EventLoop eventLoop, final CompetitionCallback callback) {
        if (eventLoop.inEventLoop()) {
            callback.onSuccess();
            return;
        }

        eventLoop.post(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Same thread rule as callbackSuccess, for onFailure.
     */
    private void callbackFailure(
            EventLoop eventLoop, final CompetitionCallback callback, final CallException e) {
        if (eventLoop.inEventLoop()) {
            callback.onFailure(e);
            return;
        }

        eventLoop.post(new Runnable() {

            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Answer channel back to the master for one notice; exactly one of its methods is called per
     * notify request.
     */
    public interface CompetitionCallback {

        void onSuccess();

        void onFailure(CallException e);
    }
}
