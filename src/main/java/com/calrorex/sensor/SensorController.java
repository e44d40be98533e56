/*
 * Contract for listing sensor devices, switching and commanding them, and receiving their events;
 * SensorManager implements it. Device lookups and isEnabled answer synchronously, while enable,
 * control and disable return a Promise that fails with SensorException.
 */
package com.calrorex.sensor;

import com.calrorex.async.Promise;

import java.util.List;

public interface SensorController {

    SensorDevice getDevice(String sensorId) throws SensorNotFoundException;

    List<SensorDevice> getDeviceList();

    List<SensorDevice> getDeviceList(String type);

    Promise<Void, SensorException> enable(String sensorId);

    boolean isEnabled(String sensorId);

    void registerListener(String sensorId, SensorListener listener);

    void unregisterListener(SensorListener listener);

    Promise<Void, SensorException> control(ControlOption option);

    Promise<Void, SensorException> disable(String sensorId);
}
