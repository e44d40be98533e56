package com.calrorex.service;

/**
 * Implemented by a module that must release its resources when its service is destroyed.
 */
public interface ModuleDestroyable {

    /**
     * Releases what the module holds. It is called when the module's service is destroyed.
     */
    void destroyModule();
}
