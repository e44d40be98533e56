/*
 * Holds a process-wide registry that maps a module class to the ModuleCreator declared for it, and
 * gates it on a one-time initialization. initialize must run first with a non-null context; it
 * stores the application context and initializes Master. Until then, declare, getModuleCreator and
 * appContext throw IllegalStateException. declare rejects a second creator for the same class, and
 * getModuleCreator throws ModuleNotFoundException for a class never declared. The creator map is
 * guarded by its own monitor, while initialization uses the class lock.
 */
package com.calrorex.service;

import android.content.Context;

import com.calrorex.master.Master;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.HashMap;

public class ServiceModules {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("ServiceModules");

    /**
     * Keyed by the exact Class object passed to declare, so a lookup by a subclass or interface
     * does not match. Every read and write happens while holding this map's monitor, since HashMap
     * itself is not thread-safe.
     */
    private static final HashMap<Class<?>, ModuleCreator<?>> sModuleCreators = new HashMap<>();
    /**
     * Non-null means initialization has finished; volatile so the unlocked reads in initialize and
     * checkInitialization see the write made inside the class lock.
     */
    private static volatile Context sAppContext;

    private ServiceModules() {
    }

    /**
     * A null context is rejected even after a successful initialization, because this check runs
     * before the fast path; a later call with a different context is silently ignored.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("ServiceModules initialized with null context.");
        }

        if (sAppContext != null) {
            return;
        }

        synchronized (ServiceModules.class) {
            if (sAppContext != null) {
                LOGGER.w("ServiceModules has been initialized before.");
                return;
            }

            // Keeps the application context rather than the one passed in, so a short-lived
            // context such as an Activity is not retained. Master is initialized once, with that
            // same context, before it is published, so the fast path and a retry after a failed
            // Master initialization see it only once Master is ready.
            Context appContext = context.getApplicationContext();
            Master.initialize(appContext);
            sAppContext = appContext;
        }
    }

    /**
     * Registers a creator once per class; a second declare for the same class throws even if the
     * creator is the same object, so a creator cannot be replaced. A null creator would be stored,
     * but getModuleCreator then reports it as not found.
     */
    public static <M> void declare(Class<M> moduleClass, ModuleCreator<M> moduleCreator) {
        checkInitialization();

        synchronized (sModuleCreators) {
            if (sModuleCreators.containsKey(moduleClass)) {
                throw new IllegalStateException(
                        "Module " + moduleClass.getSimpleName() + " has already been declared.");
            }
            sModuleCreators.put(moduleClass, moduleCreator);
        }
    }

    /**
     * Throws unless initialize has completed. The locked re-read only runs when the unlocked read
     * saw null, so a caller racing with initialize waits for it to finish before deciding.
     */
    private static void checkInitialization() {
        if (sAppContext == null) {
            synchronized (ServiceModules.class) {
                if (sAppContext == null) {
                    throw new IllegalStateException(
                            "ServiceModules MUST be initialized first.");
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <M> ModuleCreator<M> getModuleCreator(Class<M> moduleClass)
            throws ModuleNotFoundException {
        checkInitialization();

        ModuleCreator<?> moduleCreator;

        synchronized (sModuleCreators) {
            moduleCreator = sModuleCreators.get(moduleClass);

            if (moduleCreator == null) {
                throw new ModuleNotFoundException();
            }
        }

        // The unchecked cast holds because declare only pairs a Class<M> with a ModuleCreator<M>,
        // so the stored creator's type matches its key.
        return (ModuleCreator<M>) moduleCreator;
    }

    public static Context appContext() {
        checkInitialization();
        return sAppContext;
    }

}
