/*
 * Declares the locomotion operations: getting the device (which throws when none is found),
 * running one option or a list of options in order with progress updates, and checking whether it
 * is moving.
 */
package com.calrorex.locomotion;

import com.calrorex.async.ProgressivePromise;

import java.util.List;

public interface LocomotionController {

    LocomotionDevice getDevice() throws LocomotionDeviceNotFoundException;

    ProgressivePromise<Void, LocomotionException, LocomotionProgress> locomote(LocomotionOption option);

    ProgressivePromise<Void, LocomotionException, LocomotionProgress> locomoteSerially(List<LocomotionOption> optionList);

    boolean isLocomoting();
}
