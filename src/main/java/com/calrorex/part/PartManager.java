/*
 * Client side of the part service: queries go out as synchronous calls through a
 * ParcelableCallAdapter, and events come back through per-part subscriptions on the RobotContext.
 * mListeners maps each part id to one event receiver plus the listeners registered for that id;
 * the receiver is subscribed when the first listener arrives and unsubscribed when the last one
 * leaves. Each received event is handed to the listeners on the main thread.
 */
package com.calrorex.part;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.calrorex.context.RobotContext;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.adapter.ParcelableEventReceiver;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PartManager implements PartController {

    public static final String SERVICE = "part";

    private static final Logger LOGGER = FwLoggerFactory.getLogger("PartManager");

    private final ParcelableCallAdapter mService;
    private final RobotContext mRobotContext;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread, and only after
     * onReceive has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor in register, unregister and onReceive; a part id has an entry
     * only while at least one listener is registered for it.
     */
    private final HashMap<String, Pair<PartEventReceiver, List<PartListener>>> mListeners =
            new HashMap<>();

    private PartManager(RobotContext robotContext) {
        mRobotContext = robotContext;
        mService = new ParcelableCallAdapter(robotContext, SERVICE);
    }

    @Override
    public List<Part> getPartList() {
        try {
            return mService.syncCall(PartConstants.CALL_PATH_PART_LIST, PartList.class)
                    .getPartList();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting the part list.");
            // Call failures are logged and returned as an empty list, so a caller cannot tell a
            // failure from having no parts.
            return Collections.emptyList();
        }
    }

    @Override
    public List<Part> getPartList(String type) {
        try {
            return mService.syncCall(PartConstants.CALL_PATH_PART_LIST_BY_TYPE, new StringValue(type),
                    PartList.class).getPartList();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting the part list.");
            return Collections.emptyList();
        }
    }

    @Override
    public Part getPart(String partId) throws PartNotFoundException {
        try {
            Part part = mService.syncCall(PartConstants.CALL_PATH_PART, new StringValue(partId),
                    Part.class);
            // A reply that reports itself empty means there is no such part, and it raises the
            // same exception as a failed call.
            if (part.isEmpty()) {
                throw new PartNotFoundException();
            }

            return part;
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting the part.");
            throw new PartNotFoundException("Framework error when getting the part.");
        }
    }

    @Override
    public boolean isPartConnected(String partId) {
        try {
            // A part counts as connected when getPart returns without throwing, so each check
            // costs one full synchronous call.
            getPart(partId);
            return true;
        } catch (PartNotFoundException e) {
            return false;
        }
    }

    @Override
    public void registerListener(String partId, PartListener listener) {
        synchronized (mListeners) {
            Pair<PartEventReceiver, List<PartListener>> pair = mListeners.get(partId);
            // First listener for this id: create the receiver and subscribe it to the prefix plus
            // the id, for example event.action.part.PART_EVENT-arm1 for the id arm1.
            if (pair == null) {
                pair = new Pair<>(new PartEventReceiver(), new LinkedList<PartListener>());
                mListeners.put(partId, pair);

                mRobotContext.subscribe(pair.first, PartConstants.ACTION_PREFIX_PART_EVENT + partId);
            }

            // Nothing checks for duplicates, so a listener registered twice for one id receives
            // each event twice.
            pair.second.add(listener);
        }
    }

    @Override
    public void unregisterListener(PartListener listener) {
        synchronized (mListeners) {
            Iterator<Map.Entry<String, Pair<PartEventReceiver, List<PartListener>>>> mapIterator =
                    mListeners.entrySet().iterator();

            while (mapIterator.hasNext()) {
                Map.Entry<String, Pair<PartEventReceiver, List<PartListener>>> entry =
                        mapIterator.next();

                Iterator<PartListener> listIterator = entry.getValue().second.iterator();
                while (listIterator.hasNext()) {
                    PartListener l = listIterator.next();
                    // Matches by identity and removes every occurrence of the listener, under all
                    // part ids.
                    if (l == listener) {
                        listIterator.remove();
                    }
                }

                // When the last listener for an id is gone, its receiver is unsubscribed as well,
                // which keeps mListeners and the subscriptions in step.
                if (entry.getValue().second.isEmpty()) {
                    mRobotContext.unsubscribe(entry.getValue().first);
                    mapIterator.remove();
                }
            }
        }
    }

    private class PartEventReceiver extends ParcelableEventReceiver<PartEvent> {

        PartEventReceiver() {
            super(PartEvent.class);
        }

        @Override
        public void onReceive(RobotContext robotContext, String action, final PartEvent partEvent) {
            synchronized (mListeners) {
                // Looks up by the carried part's id; a missing entry means every listener for that
                // part has unregistered, so the event is dropped.
                Pair<PartEventReceiver, List<PartListener>> pair =
                        mListeners.get(partEvent.getPart().getId());
                if (pair == null) {
                    return;
                }

                for (final PartListener listener : pair.second) {
                    // The listener is captured now, so a listener unregistered before the runnable
                    // runs still receives this event.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For types other than the three TYPE_* constants, the posted runnable
                            // does nothing.
                            if (PartEvent.TYPE_CONNECTED == partEvent.getType()) {
                                listener.onPartConnected(partEvent.getPart());

                            } else if (PartEvent.TYPE_DISCONNECTED == partEvent.getType()) {
                                listener.onPartDisconnected(partEvent.getPart());

                            } else if (PartEvent.TYPE_CHILDREN_CHANGED == partEvent.getType()) {
                                listener.onPartChildrenChanged(partEvent.getPart());
                            }
                        }
                    });
                }
            }
        }
    }
}
