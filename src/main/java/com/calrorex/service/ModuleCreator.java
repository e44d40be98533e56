package com.calrorex.service;

/**
 * Creates the module of a service, declared with {@link ServiceModules#declare}. The module may be
 * handed over later and from another thread; the service stays pending until then.
 */
public interface ModuleCreator<M> {

    /**
     * Must hand the module to the notifier, and the service stays pending until it does.
     */
    void createModule(Class<M> moduleClass, ModuleCreatedNotifier<M> notifier);
}
