/*
 * Turns wake-up detections from a detector module into published events; the service has no call
 * handlers. Once the module is created, the service is marked available and a single listener is
 * registered. Each detection is then published as "event.action.speech.WAKE_UP" with the WakeUp as
 * its payload. On destroy the listener is removed, and the module is destroyed when it supports
 * that.
 */
package com.calrorex.speech.service;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleDestroyable;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.RobotSystemService;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.WakeUp;
import com.calrorex.speech.WakeUpDetector;
import com.calrorex.speech.WakeUpListener;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

public class WakeUpSystemService extends RobotSystemService {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("WakeUpSystemService");

    /**
     * Written in the creation callback; volatile makes that write visible to the thread that later
     * runs onServiceDestroy.
     */
    private volatile WakeUpDetector mWakeUpDetector;
    /**
     * One listener instance, so the object registered with the detector is the same one
     * unregistered on destroy.
     */
    private final TheWakeUpListener mListener = new TheWakeUpListener();

    @Override
    protected void onServiceCreate() {
        LOGGER.i("Creating " + getName() + " service.");

        try {
            ServiceModules.getModuleCreator(WakeUpDetector.class)
                    .createModule(WakeUpDetector.class, new ModuleCreatedNotifier<WakeUpDetector>() {

                        @Override
                        public void notifyModuleCreated(WakeUpDetector wakeUpDetector) {
                            LOGGER.i("Service module WakeUpDetector created.");

                            mWakeUpDetector = wakeUpDetector;
                            notifyServiceAvailable();

                            // The listener is registered only after the service is announced
                            // available, so detections are published from this point on.
                            mWakeUpDetector.registerListener(mListener);
                        }
                    });
        } catch (ModuleNotFoundException e) {
            LOGGER.e("Service is unavailable due to module WakeUpDetector NOT found.");

            notifyServiceUnavailable(
                    "Unavailable service. Module(WakeUpDetector) of the service is NOT declared.");
        }
    }

    @Override
    protected void onServiceDestroy() {
        // The detector is absent when its module was not found or not yet created.
        if (mWakeUpDetector != null) {
            mWakeUpDetector.unregisterListener(mListener);
        }

        // The module is destroyed only when it implements ModuleDestroyable; instanceof also rules
        // out a null detector.
        if (mWakeUpDetector instanceof ModuleDestroyable) {
            mWakeUpDetector.unregisterListener(mListener);

            ((ModuleDestroyable) mWakeUpDetector).destroyModule();

            LOGGER.i("Service module WakeUpDetector destroyed.");
        }
    }

    private class TheWakeUpListener implements WakeUpListener {

        @Override
        public void onWakingUp(WakeUp wakeUp) {
            // Each detection becomes exactly one event carrying the WakeUp wrapped as a parcelable
            // param.
            publish("event.action.speech.WAKE_UP", ParcelableParam.create(wakeUp));
        }
    }
}
