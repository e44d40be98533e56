/*
 * Client side of the sensor service: every request goes through one ParcelableCallAdapter bound to
 * the "sensor" service, using the paths in SensorConstants. The device list is fetched by a
 * synchronous call inside a CachedField getter and backs both getDevice and the filter by type.
 * Enable, control and disable return Promises whose CallException failures become SensorException.
 * Listeners are grouped per sensor id, with one SensorEventReceiver subscribed for each id;
 * registration, removal and dispatch all lock on mListeners.
 */
package com.calrorex.sensor;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.calrorex.async.Promise;
import com.calrorex.cache.CachedField;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.adapter.ParcelableEventReceiver;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SensorManager implements SensorController {

    public static final String SERVICE = "sensor";

    private static final Logger LOGGER = FwLoggerFactory.getLogger("SensorManager");

    private final RobotContext mRobotContext;
    private final ParcelableCallAdapter mService;
    /**
     * Maps a sensor id to its receiver and that id's listeners. An entry exists only while its
     * list is non-empty, since registerListener adds a listener right after creating an entry and
     * unregisterListener removes entries that become empty.
     */
    private final HashMap<String, Pair<SensorEventReceiver, List<SensorListener>>> mListeners =
            new HashMap<>();
    /**
     * Posts listener callbacks to the main looper, so onSensorChanged runs on the main thread
     * whichever thread delivered the event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SensorManager(RobotContext robotContext) {
        mRobotContext = robotContext;

        mService = new ParcelableCallAdapter(mRobotContext, SERVICE);
    }

    /**
     * The getter reads mService only when it runs, not when this field is initialized, which
     * happens before the constructor body assigns mService.
     */
    private CachedField<List<SensorDevice>> mDeviceList = new CachedField<>(
            new CachedField.FieldGetter<List<SensorDevice>>() {
                @Override
                public List<SensorDevice> get() {
                    try {
                        SensorDeviceList deviceListResponse =
                                mService.syncCall(SensorConstants.CALL_PATH_GET_DEVICE_LIST, SensorDeviceList.class);
                        return deviceListResponse.getDeviceList();

                    } catch (CallException e) {
                        LOGGER.e(e, "Framework error when getting the sensor device list.");
                        // A framework failure yields null, which getDeviceList turns into an empty
                        // list.
                        return null;
                    }
                }
            });

    @Override
    public SensorDevice getDevice(String sensorId) throws SensorNotFoundException {
        // Linear scan by exact id; a null or unknown id matches nothing and ends in
        // SensorNotFoundException.
        for (SensorDevice device : getDeviceList()) {
            if (device.getId().equals(sensorId)) {
                return device;
            }
        }

        throw new SensorNotFoundException();
    }

    @Override
    public List<SensorDevice> getDeviceList() {
        List<SensorDevice> deviceList = mDeviceList.get();
        // Callers never get null here, only an empty list when the getter returned null.
        return deviceList == null ? Collections.<SensorDevice>emptyList() : deviceList;
    }

    @Override
    public List<SensorDevice> getDeviceList(String type) {
        // Filters the full list by exact type, e.g. "skin" selects every device whose type is
        // SensorTypes.SKIN; the result is a fresh unmodifiable list.
        LinkedList<SensorDevice> deviceList = new LinkedList<>();
        for (SensorDevice device : getDeviceList()) {
            if (device.getType().equals(type)) {
                deviceList.add(device);
            }
        }

        return Collections.unmodifiableList(deviceList);
    }

    @Override
    public Promise<Void, SensorException> enable(String sensorId) {
        return mService.call(SensorConstants.CALL_PATH_ENABLE_SENSOR, new StringValue(sensorId),
                new CallAdapter.FConverter<SensorException>() {
                    @Override
                    public SensorException convertFail(CallException callException) {
                        // The translated code becomes the SensorException code and the call's sub
                        // code becomes its extCode; the message is kept.
                        return new SensorException(CallExceptionTranslator.translate(callException), callException.getSubCode(), callException.getMessage());
                    }
                });
    }

    @Override
    public boolean isEnabled(String sensorId) {
        try {
            return mService.syncCall(SensorConstants.CALL_PATH_QUERY_SENSOR_ENABLED, new StringValue(sensorId),
                    BoolValue.class).get();

        } catch (CallException e) {
            // Returns false on a framework error, so false can mean either that the sensor is
            // disabled or that the query failed.
            LOGGER.e(e, "Framework error when querying sensor enabled.");
            return false;
        }
    }

    @Override
    public void registerListener(String sensorId, SensorListener listener) {
        synchronized (mListeners) {
            Pair<SensorEventReceiver, List<SensorListener>> subscription = mListeners.get(sensorId);
            // Only the first listener for an id creates a receiver and subscribes it to the prefix
            // plus the id, e.g. "event.action.sensor.SENSOR_EVENT-human_detect"; later listeners
            // just join the list.
            if (subscription == null) {
                subscription = new Pair<>(new SensorEventReceiver(), new LinkedList<SensorListener>());
                mListeners.put(sensorId, subscription);

                mRobotContext.subscribe(subscription.first, SensorConstants.ACTION_PREFIX_SENSOR_EVENT + sensorId);
            }

            // There is no duplicate check, so a listener added twice for one id is called twice
            // for each event.
            subscription.second.add(listener);
        }
    }

    @Override
    public void unregisterListener(SensorListener listener) {
        synchronized (mListeners) {
            Iterator<Map.Entry<String, Pair<SensorEventReceiver, List<SensorListener>>>> mapIterator =
                    mListeners.entrySet().iterator();
            while (mapIterator.hasNext()) {
                Map.Entry<String, Pair<SensorEventReceiver, List<SensorListener>>> mapEntry =
                        mapIterator.next();

                // Removes every occurrence by identity across all sensor ids, so one call detaches
                // a listener registered for several sensors.
                Iterator<SensorListener> listenerIterator = mapEntry.getValue().second.iterator();
                while (listenerIterator.hasNext()) {
                    SensorListener sensorListener = listenerIterator.next();
                    if (sensorListener == listener) {
                        listenerIterator.remove();
                    }
                }

                // When an id has no listeners left, its receiver is unsubscribed and the entry is
                // removed through the iterator, which avoids ConcurrentModificationException while
                // walking the map.
                if (mapEntry.getValue().second.isEmpty()) {
                    mRobotContext.unsubscribe(mapEntry.getValue().first);
                    mapIterator.remove();
                }
            }
        }
    }

    public Promise<Void, SensorException> control(String sensorId, String command) {
        // Convenience form; ControlOption.Builder turns null arguments into "".
        return control(new ControlOption.Builder(sensorId, command).build());
    }

    @Override
    public Promise<Void, SensorException> control(ControlOption controlOption) {
        return mService.call(SensorConstants.CALL_PATH_CONTROL_SENSOR, controlOption,
                new CallAdapter.FConverter<SensorException>() {
                    @Override
                    public SensorException convertFail(CallException callException) {
                        return new SensorException(CallExceptionTranslator.translate(callException), callException.getSubCode(), callException.getMessage());
                    }
                });
    }

    @Override
    public Promise<Void, SensorException> disable(String sensorId) {
        return mService.call(SensorConstants.CALL_PATH_DISABLE_SENSOR, new StringValue(sensorId),
                new CallAdapter.FConverter<SensorException>() {
                    @Override
                    public SensorException convertFail(CallException callException) {
                        return new SensorException(CallExceptionTranslator.translate(callException), callException.getSubCode(), callException.getMessage());
                    }
                });
    }

    private class SensorEventReceiver extends ParcelableEventReceiver<SensorEvent> {

        public SensorEventReceiver() {
            super(SensorEvent.class);
        }

        @Override
        public void onReceive(RobotContext robotContext, String action, final SensorEvent event) {
            synchronized (mListeners) {
                final SensorDevice device;
                try {
                    device = getDevice(event.getSensorId());
                } catch (SensorNotFoundException e) {
                    return;
                }

                Pair<SensorEventReceiver, List<SensorListener>> subscription = mListeners.get(device.getId());
                if (subscription == null) {
                    return;
                }

                for (final SensorListener listener : subscription.second) {
                    // Each callback is posted rather than called here, so listeners run on the
                    // main thread after the lock is released, and a listener removed after posting
                    // can still receive that one event.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSensorChanged(device, event);
                        }
                    });
                }
            }
        }
    }
}
