package com.calrorex.service;

import android.text.TextUtils;

import com.calrorex.async.Promise;
import com.calrorex.context.DelegateContext;
import com.calrorex.context.RobotContext;
import com.calrorex.event.ConvenientPublisher;
import com.calrorex.event.EventReceiver;
import com.calrorex.master.Unsafe;
import com.calrorex.master.transport.message.parcel.AbstractParam;
import com.calrorex.master.transport.message.parcel.ParcelEvent;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.transport.connection.OutgoingCallback;
import com.calrorex.transport.message.Param;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

/**
 * A service's entry class, created by ServiceLifecycle when the master asks for it. Its public
 * {@link com.calrorex.annotation.OnCall} methods, public void m(Request, Responder), answer the
 * calls to the service. Context calls go through mContextDelegate, which exists only between
 * onCallableCreate and onCallableDestroy.
 */
public abstract class RobotService implements RobotContext, ConvenientPublisher {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("RobotService");

    /**
     * Fetched once, when the service object is constructed.
     */
    private final Unsafe mUnsafe = Unsafe.get();
    /**
     * Volatile because these fields are written on the main thread and read from the service event
     * loop and other callers.
     */
    private volatile String mName;
    private volatile DelegateContext mContextDelegate;
    private volatile boolean mAlive;

    /**
     * The name the robot manifest declares for this class. Throws when the class isn't declared.
     */
    public String getName() {
        // Looked up lazily. Two threads may both do the lookup, which only repeats the same work.
        if (TextUtils.isEmpty(mName)) {
            mName = mUnsafe.getServiceLifecycle().getServiceName(getClass());
        }

        return mName;
    }

    /**
     * Runs on the main thread before onServiceCreate. The delegate opens before mAlive is set, so
     * publishCarefully starts only once the context is usable.
     */
    final void onCallableCreate() {
        mContextDelegate = new DelegateContext(mUnsafe, this, "service", getName());
        mContextDelegate.open();
        mAlive = true;
    }

    final void onCallableDestroy() {
        // Cleared before the delegate closes, so publishCarefully stops first.
        mAlive = false;
        mContextDelegate.close();
    }

    /**
     * Runs on the main thread after onCallableCreate, so the context calls already work here.
     */
    protected void onServiceCreate() {
    }

    /**
     * Runs on the main thread before onCallableDestroy, so the context calls still work here.
     */
    protected void onServiceDestroy() {
    }

    @Override
    public final void subscribe(EventReceiver receiver, String eventAction) {
        // Valid only between onCallableCreate and onCallableDestroy; before the first,
        // mContextDelegate is null.
        mContextDelegate.subscribe(receiver, eventAction);
    }

    @Override
    public final void unsubscribe(EventReceiver receiver) {
        mContextDelegate.unsubscribe(receiver);
    }

    @Override
    public <T> T getSystemService(String name) {
        return mContextDelegate.getSystemService(name);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action) {
        return mContextDelegate.dispatchDirective(action);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action, Object paramObj) {
        return mContextDelegate.dispatchDirective(action, paramObj);
    }

    @Override
    public void publish(String name) {
        publish(name, null);
    }

    /**
     * Sends the event to the master, which passes it on to its subscribers. A failed write is only
     * logged.
     */
    @Override
    public void publish(final String name, Param param) {
        // param must be an AbstractParam or null, or the cast throws. The write is asynchronous
        // and does not look at mAlive.
        mUnsafe.getMasterConnection().write(new ParcelEvent(name, (AbstractParam) param),
                new OutgoingCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LOGGER.e(e, "Publish event %s failed.", name);
                    }
                });
    }

    @Override
    public void publishCarefully(String name) {
        publishCarefully(name, null);
    }

    /**
     * Publishes only while the service is alive, i.e. created and not yet destroyed.
     */
    @Override
    public void publishCarefully(String name, Param param) {
        if (mAlive) {
            publish(name, param);
        }
    }
}
