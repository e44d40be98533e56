/*
 * Drives the sensor and part managers from the global context and checks what reaches receivers
 * and listeners. Each test first awaits the master connection through context(), then issues
 * commands and awaits their promises. It waits with awaitSize for callbacks, which are gathered in
 * synchronized lists because they can arrive on other threads. SensorStandIn commands set a
 * reading, which the assertions expect to be 1 after TRIGGER and 0 after RESET, and PartStandIn
 * switches a part's connection, so every expected value is known in advance.
 */
package com.calrorex.sensor;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorex.context.GlobalContext;
import com.calrorex.context.RobotContext;
import com.calrorex.example.ExampleRunner;
import com.calrorex.master.Unsafe;
import com.calrorex.master.adapter.ParcelableEventReceiver;
import com.calrorex.part.Part;
import com.calrorex.part.PartListener;
import com.calrorex.part.PartManager;
import com.calrorex.part.PartTypes;
import com.calrorex.servo.ServoDevice;
import com.calrorex.servo.ServoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.device.PartStandIn;
import host.device.SensorStandIn;

/**
 * Jobs 11, 19 and 20: robot events, sensors and parts through their managers and the device
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    /**
     * Awaits the master connection before handing out the global context, so every service looked
     * up from it is used only once connected.
     */
    private static GlobalContext context() {
        ExampleRunner.awaitConnected();
        return Unsafe.get().getGlobalContext();
    }

    /**
     * Waits until the list holds at least size items but does not reject extras, so callers assert
     * exact sizes themselves where that matters.
     */
    private static void awaitSize(final List<?> list, final int size) {
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return list.size() >= size;
            }
        });
    }

    /**
     * Job 11: a receiver subscribed to a sensor's action gets its events until it unsubscribes.
     */
    @Test
    public void receiverHearsEventsUntilItUnsubscribes() throws Exception {
        GlobalContext context = context();
        SensorManager sensors = context.getSystemService(SensorManager.SERVICE);
        // heard belongs to the receiver that later unsubscribes; witness stays subscribed to the
        // same action and shows when a later event has been delivered.
        final List<SensorEvent> heard = Collections.synchronizedList(new ArrayList<SensorEvent>());
        final List<SensorEvent> witness = Collections.synchronizedList(new ArrayList<SensorEvent>());
        ParcelableEventReceiver<SensorEvent> receiver = new ParcelableEventReceiver<SensorEvent>(SensorEvent.class) {
            @Override
            public void onReceive(RobotContext robotContext, String action, SensorEvent event) {
                heard.add(event);
            }
        };
        // The action for a sensor's events is the sensor-event prefix followed by the sensor id.
        String action = SensorConstants.ACTION_PREFIX_SENSOR_EVENT + SensorIds.OBSTACLE_DETECT;
        context.subscribe(receiver, action);
        context.subscribe(new ParcelableEventReceiver<SensorEvent>(SensorEvent.class) {
            @Override
            public void onReceive(RobotContext robotContext, String action, SensorEvent event) {
                witness.add(event);
            }
        }, action);

        // Awaiting the command's promise only confirms the command; the event itself arrives
        // asynchronously, hence awaitSize.
        await(sensors.control(SensorIds.OBSTACLE_DETECT, SensorStandIn.COMMAND_TRIGGER)).get();
        awaitSize(heard, 1);
        assertEquals(SensorIds.OBSTACLE_DETECT, heard.get(0).getSensorId());
        assertEquals(1f, heard.get(0).getValues()[0], 0f);

        // After unsubscribing, the reset event must reach only witness: its second event, with
        // value 0, proves delivery took place while heard stays at one.
        context.unsubscribe(receiver);
        await(sensors.control(SensorIds.OBSTACLE_DETECT, SensorStandIn.COMMAND_RESET)).get();
        awaitSize(witness, 2);
        assertEquals(0f, witness.get(1).getValues()[0], 0f);
        assertEquals(1, heard.size());
    }

    /**
     * Job 19: the sensors are listed by type, can be disabled and enabled, and a listener hears
     * what an enabled sensor reads.
     */
    @Test
    public void sensorListsControlsAndReports() throws Exception {
        SensorManager sensors = context().getSystemService(SensorManager.SERVICE);
        // The first cliff sensor listed must be CLIFF_DETECT, and LPALM_SKIN must report the skin
        // type.
        assertEquals(SensorIds.CLIFF_DETECT, sensors.getDeviceList(SensorTypes.CLIFF).get(0).getId());
        assertEquals(SensorTypes.SKIN, sensors.getDevice(SensorIds.LPALM_SKIN).getType());

        final List<SensorEvent> events = Collections.synchronizedList(new ArrayList<SensorEvent>());
        SensorListener listener = new SensorListener() {
            @Override
            public void onSensorChanged(SensorDevice device, SensorEvent event) {
                events.add(event);
            }
        };
        sensors.registerListener(SensorIds.CLIFF_DETECT, listener);
        // The sensor is disabled before the reset, so the single event awaited after re-enabling
        // must carry the trigger's value 1, not the reset's 0.
        await(sensors.disable(SensorIds.CLIFF_DETECT)).get();
        assertFalse(sensors.isEnabled(SensorIds.CLIFF_DETECT));
        await(sensors.control(SensorIds.CLIFF_DETECT, SensorStandIn.COMMAND_RESET)).get();
        await(sensors.enable(SensorIds.CLIFF_DETECT)).get();
        assertTrue(sensors.isEnabled(SensorIds.CLIFF_DETECT));
        await(sensors.control(SensorIds.CLIFF_DETECT, SensorStandIn.COMMAND_TRIGGER)).get();
        awaitSize(events, 1);
        assertEquals(1, events.size());
        assertEquals(1f, events.get(0).getValues()[0], 0f);
        sensors.unregisterListener(listener);

        // An unknown command does not throw; its promise fails with CODE_NOT_IMPLEMENTED.
        assertEquals(SensorException.CODE_NOT_IMPLEMENTED,
                await(sensors.control(SensorIds.CLIFF_DETECT, "fly")).getFail().getCode());
    }

    /**
     * Job 20: the parts share their ids with the devices; a listener hears a part disconnected and
     * connected again.
     */
    @Test
    public void partsAreListedAndHeardWhenPluggedInOrOut() throws Exception {
        GlobalContext context = context();
        PartManager parts = context.getSystemService(PartManager.SERVICE);
        ServoManager servo = context.getSystemService(ServoManager.SERVICE);
        List<String> servoIds = new ArrayList<>();
        // Servo device ids and servo part ids are collected in list order, so the equality check
        // also requires the same ordering.
        for (ServoDevice device : servo.getDeviceList()) {
            servoIds.add(device.getId());
        }
        List<String> servoPartIds = new ArrayList<>();
        for (Part part : parts.getPartList(PartTypes.SERVO)) {
            servoPartIds.add(part.getId());
        }
        assertEquals(servoIds, servoPartIds);
        assertEquals(PartTypes.SENSOR, parts.getPart(SensorIds.HUMAN_DETECT).getType());

        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // Only connection changes are recorded; changes to a part's children are ignored.
        parts.registerListener(SensorIds.HUMAN_DETECT, new PartListener() {
            @Override
            public void onPartConnected(Part part) {
                heard.add("connected " + part.getId());
            }

            @Override
            public void onPartChildrenChanged(Part part) {
            }

            @Override
            public void onPartDisconnected(Part part) {
                heard.add("disconnected " + part.getId());
            }
        });
        // Disconnect and reconnect are each awaited before the connection state is checked, so the
        // listener must report both, in that order.
        PartStandIn.get().setConnected(SensorIds.HUMAN_DETECT, false);
        awaitSize(heard, 1);
        assertFalse(parts.isPartConnected(SensorIds.HUMAN_DETECT));
        PartStandIn.get().setConnected(SensorIds.HUMAN_DETECT, true);
        awaitSize(heard, 2);
        assertTrue(parts.isPartConnected(SensorIds.HUMAN_DETECT));
        assertEquals(Arrays.asList("disconnected " + SensorIds.HUMAN_DETECT,
                "connected " + SensorIds.HUMAN_DETECT), heard);
    }
}
