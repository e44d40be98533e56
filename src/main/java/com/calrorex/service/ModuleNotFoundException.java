package com.calrorex.service;

/**
 * Thrown when no {@link ModuleCreator} was declared for a module class.
 */
public class ModuleNotFoundException extends Exception {

    /**
     * Carries no message and does not name the module class.
     */
    public ModuleNotFoundException() {
        super();
    }
}
