package com.calrorex.service;

/**
 * Receives the module once its {@link ModuleCreator} has created it.
 */
public interface ModuleCreatedNotifier<M> {

    /**
     * Receives the created module, possibly later and on another thread than createModule.
     */
    void notifyModuleCreated(M module);
}
