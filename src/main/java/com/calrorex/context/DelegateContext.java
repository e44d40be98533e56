/*
 * Carries out every RobotContext call on behalf of an owner, while the open flag is set. Each
 * receiver gets one adapter, wrapping the owner, the receiver and the main-thread handler. That
 * adapter is what the subscriber registers and unregisters. The adapter map and the open flag are
 * guarded by this object's lock. Calls to the subscriber from subscribe and unsubscribe, and the
 * service-manager cleanup in close, run outside it. open may follow close, and then starts with no
 * adapters.
 */
package com.calrorex.context;

import com.calrorex.async.Promise;
import com.calrorex.event.EventReceiver;
import com.calrorex.event.EventReceiverAdapter;
import com.calrorex.master.Unsafe;
import com.calrorex.skill.DirectiveDispatcher;
import com.calrorex.skill.exception.DispatchException;

import java.util.HashMap;

/**
 * Does the work of a RobotContext on behalf of its owner, between open and close. Managers are
 * made for the owner, and receivers get the owner as their context. close drops the owner's
 * subscriptions and managers; later calls throw IllegalStateException.
 */
public class DelegateContext implements RobotContext {

    private final Unsafe mUnsafe;
    private final RobotContext mOwner;
    private final String mRequesterType;
    private final String mRequesterName;
    /**
     * One adapter per receiver. Subscribing the same receiver to a second action reuses its
     * adapter, so unsubscribe removes it with a single call.
     */
    private final HashMap<EventReceiver, EventReceiverAdapter> mAdapters = new HashMap<>();
    /**
     * False until open and after close. Read and written only under this object's lock.
     */
    private boolean mOpened;

    public DelegateContext(Unsafe unsafe, RobotContext owner, String requesterType,
                           String requesterName) {
        mUnsafe = unsafe;
        mOwner = owner;
        mRequesterType = requesterType;
        mRequesterName = requesterName;
    }

    public synchronized void open() {
        mOpened = true;
    }

    /**
     * Adapters are unsubscribed while the lock is held, so no subscribe can slip a new one in.
     * Manager removal happens after the lock is released. Calling close twice just repeats the
     * cleanup.
     */
    public void close() {
        synchronized (this) {
            mOpened = false;
            for (EventReceiverAdapter adapter : mAdapters.values()) {
                mUnsafe.getSubscriber().unsubscribe(adapter);
            }
            mAdapters.clear();
        }
        mUnsafe.getServiceManager().removeManagerByContext(mOwner);
    }

    private synchronized void checkOpened() {
        if (!mOpened) {
            throw new IllegalStateException("The context of " + mRequesterType + " "
                    + mRequesterName + " is not open.");
        }
    }

    @Override
    public void subscribe(EventReceiver receiver, String eventAction) {
        EventReceiverAdapter adapter;
        synchronized (this) {
            checkOpened();
            // The adapter is created and stored under the lock, so two concurrent subscribes of
            // one receiver share one adapter.
            adapter = mAdapters.get(receiver);
            if (adapter == null) {
                adapter = new EventReceiverAdapter(mOwner, receiver, mUnsafe.getHandlerOnMainThread());
                mAdapters.put(receiver, adapter);
            }
        }
        mUnsafe.getSubscriber().subscribe(adapter, eventAction);
    }

    @Override
    public void unsubscribe(EventReceiver receiver) {
        EventReceiverAdapter adapter;
        synchronized (this) {
            checkOpened();
            // An unknown receiver leaves adapter null, and then nothing is unsubscribed.
            adapter = mAdapters.remove(receiver);
        }

        if (adapter != null) {
            mUnsafe.getSubscriber().unsubscribe(adapter);
        }
    }

    @Override
    public <T> T getSystemService(String name) {
        checkOpened();
        return mUnsafe.getServiceManager().getSystemService(mOwner, name);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action) {
        return dispatchDirective(action, null);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action, Object paramObj) {
        // Each call builds a new DirectiveDispatcher carrying the requester type, and the returned
        // promise settles the dispatch.
        checkOpened();
        return new DirectiveDispatcher(mUnsafe.getIpcByMasterCallable(), mUnsafe.getSkillParamCache(),
                mUnsafe.getHandlerOnMainThread(), mRequesterType)
                .dispatchDirectiveInternally(action, paramObj);
    }
}
