/*
 * Process-wide singleton that holds the SDK's shared parts for this process. Master writes the
 * package-private fields, and the rest of the SDK reads them through getters. The fields are
 * volatile or thread-safe, so values set on the initializing thread are seen by other threads.
 * Before Master.initialize runs, the getters return null, except the marshaller map and latch,
 * which exist from construction. The latch lets callers block until component validation is set
 * up.
 */
package com.calrorex.master;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.calrorex.call.CallMasterCallable;
import com.calrorex.call.IPCByMasterCallable;
import com.calrorex.competition.CompetitionObservable;
import com.calrorex.component.ComponentInfoSource;
import com.calrorex.context.GlobalContext;
import com.calrorex.event.LocalSubscriber;
import com.calrorex.manager.ServiceManager;
import com.calrorex.manager.SystemServiceRegistry;
import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.service.ServiceLifecycle;
import com.calrorex.skill.SkillLifecycle;
import com.calrorex.transport.connection.Connection;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's internals in this process, set up once by Master.initialize. Not for apps.
 */
public final class Unsafe {

    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static final Unsafe sInstance = new Unsafe();

    /**
     * Concurrent map, so additions from addMarshallerFactory and lookups from other threads need
     * no extra lock.
     */
    final ConcurrentHashMap<String, MarshallerFactory> mMarshallerFactories = new ConcurrentHashMap<>();
    /**
     * Count of one, counted down once by Master.initialize after the component validator is built.
     */
    final CountDownLatch mComponentsValidated = new CountDownLatch(1);

    volatile Context mAppContext;
    volatile Handler mHandlerOnMainThread;
    volatile SkillParamCache mSkillParamCache;
    volatile ComponentInfoSource mComponentInfoSource;
    volatile Connection mMasterConnection;
    volatile IPCByMasterCallable mIpcByMasterCallable;
    volatile CallMasterCallable mGlobalCallMasterCallable;
    volatile LocalSubscriber mSubscriber;
    volatile LocalSubscriber mSubscriberInternal;
    volatile SkillLifecycle mSkillLifecycle;
    volatile ServiceLifecycle mServiceLifecycle;
    volatile CompetitionObservable mCompetitionObservable;
    volatile SystemServiceRegistry mSystemServiceRegistry;
    volatile ServiceManager mServiceManager;
    volatile GlobalContext mGlobalContext;

    private Unsafe() {
    }

    public static Unsafe get() {
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Handler getHandlerOnMainThread() {
        return mHandlerOnMainThread;
    }

    public SkillParamCache getSkillParamCache() {
        return mSkillParamCache;
    }

    /**
     * Returns null for a content type that no factory was added for.
     */
    public MarshallerFactory getMarshallerFactory(String contentType) {
        // The null check comes first because ConcurrentHashMap.get throws NullPointerException for
        // a null key.
        return contentType == null ? null : mMarshallerFactories.get(contentType);
    }

    public ComponentInfoSource getComponentInfoSource() {
        return mComponentInfoSource;
    }

    /**
     * Blocks until the app's robot manifest has been read.
     */
    public void waitUntilComponentsValidated() {
        // Keeps waiting through interrupts and restores the thread's interrupt flag once the latch
        // opens, so the caller still sees the interrupt. If the latch is never counted down, this
        // never returns.
        boolean interrupted = false;
        while (true) {
            try {
                mComponentsValidated.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public Connection getMasterConnection() {
        return mMasterConnection;
    }

    public IPCByMasterCallable getIpcByMasterCallable() {
        return mIpcByMasterCallable;
    }

    public CallMasterCallable getGlobalCallMasterCallable() {
        return mGlobalCallMasterCallable;
    }

    /**
     * Receivers of robot events, subscribed through a RobotContext.
     */
    public LocalSubscriber getSubscriber() {
        return mSubscriber;
    }

    /**
     * Receivers of the master's own events, such as the skill state changes.
     */
    public LocalSubscriber getSubscriberInternal() {
        return mSubscriberInternal;
    }

    public SkillLifecycle getSkillLifecycle() {
        return mSkillLifecycle;
    }

    public ServiceLifecycle getServiceLifecycle() {
        return mServiceLifecycle;
    }

    public CompetitionObservable getCompetitionObservable() {
        return mCompetitionObservable;
    }

    /**
     * Throws IllegalArgumentException for a name that no manager was registered under.
     */
    public Pair<Class<?>, Object> getServiceClass(String name) {
        // Delegates to the registry, which is null until Master.initialize sets it.
        return mSystemServiceRegistry.getServiceClass(name);
    }

    public ServiceManager getServiceManager() {
        return mServiceManager;
    }

    public GlobalContext getGlobalContext() {
        return mGlobalContext;
    }
}
