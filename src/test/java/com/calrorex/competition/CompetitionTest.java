/*
 * Tests the competition manager, which reports when a group of competing items is held by a
 * running call and when it is released. Each test waits for the master, adds a device whose calls
 * never end on their own, and registers a listener for a one-item group. It then opens calls
 * through sessions allocated over that device's items. Cancelling a call is what lets the group
 * go. The listener records event names into a list, which the test polls until enough have arrived
 * and then compares in order.
 */
package com.calrorex.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrorex.async.Promise;
import com.calrorex.context.GlobalContext;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.CompetitionCodes;
import com.calrorex.master.Unsafe;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Responder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.DeviceStandIn;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

    /**
     * One name serves as the device's name, the owner of every competing item and the target of
     * every call adapter, so the calls and the items both land on HoldingDevice.
     */
    private static final String HOLDER = "test.holder";

    /**
     * Passes a call failure through unchanged, so a rejected promise carries the master's own
     * code.
     */
    private static final CallAdapter.FConverter<CallException> FC = new CallAdapter.FConverter<CallException>() {
        @Override
        public CallException convertFail(CallException e) {
            return e;
        }
    };

    /**
     * Job 12: a listener sees a group acquired while a session's call holds it and released when
     * the call ends; the release check agrees.
     */
    @Test
    public void groupIsAcquiredWhileACallHoldsIt() {
        GlobalContext context = start();
        CompetitionManager manager = context.getSystemService(CompetitionManager.SERVICE);
        CompetingItemGroup group = new CompetingItemGroup(
                Collections.singletonList(new CompetingItem(HOLDER, "arm-1")));
        RecordingListener listener = new RecordingListener();
        manager.registerCompetitionListener(listener, group);
        // While no call holds its item, the group counts as released.
        assertTrue(manager.isCompetingItemGroupReleased(group));

        // With prefix "arm-" and suffix "1", the session covers the group's item "arm-1", which is
        // why the call below acquires the group.
        CompetitionSession session = new SessionAllocator(HOLDER, "arm-").allocate(Collections.singletonList("1"));
        // HoldingDevice never answers, so this promise stays pending and the group stays held
        // until the call is cancelled.
        Promise<Void, CallException> call = new ParcelableCallAdapter(context, HOLDER, session).call("/hold", FC);
        // This waits for at least one event and then requires exactly "acquired", so a stray early
        // release fails here.
        listener.awaitEvents("acquired");
        assertFalse(manager.isCompetingItemGroupReleased(group));

        // Ending the pending call is the step that releases the group.
        call.cancel();
        listener.awaitEvents("acquired", "released");
        assertTrue(manager.isCompetingItemGroupReleased(group));
        manager.unregisterCompetitionListener(listener);
    }

    /**
     * Unregistering while the master tells of the group neither hangs nor calls the listener.
     */
    @Test
    public void newerSessionInterruptsTheOlderAndTheGroupIsReleasedWhenItsCallEnds() {
        GlobalContext context = start();
        final CompetitionManager manager = context.getSystemService(CompetitionManager.SERVICE);
        final CompetingItemGroup group = new CompetingItemGroup(
                Collections.singletonList(new CompetingItem(HOLDER, "leg-12")));
        RecordingListener listener = new RecordingListener();
        manager.registerCompetitionListener(listener, group);

        SessionAllocator allocator = new SessionAllocator(HOLDER, "leg-");
        // Suffix order does not matter: {1, 12} and {12, 1} give the very same session instance.
        assertSame(allocator.allocate(Arrays.asList("1", "12")), allocator.allocate(Arrays.asList("12", "1")));
        // {1, 12} and {11, 2} both join to "112" but still give different sessions, so the
        // suffixes are kept apart rather than concatenated.
        assertNotSame(allocator.allocate(Arrays.asList("1", "12")), allocator.allocate(Arrays.asList("11", "2")));

        // The older session holds only leg-1, and the newer one holds leg-1 and leg-12, so they
        // overlap on leg-1 and the older call is failed with CODE_INTERRUPTED.
        Promise<Void, CallException> older = new ParcelableCallAdapter(context, HOLDER,
                allocator.allocate(Collections.singletonList("1"))).call("/hold", FC);
        Promise<Void, CallException> newer = new ParcelableCallAdapter(context, HOLDER,
                allocator.allocate(Arrays.asList("1", "12"))).call("/hold", FC);
        manager.unregisterCompetitionListener(listener);
        ExampleRunner.await(older);
        assertEquals(CompetitionCodes.CODE_INTERRUPTED, older.getFail().getCode());
        // The newer call keeps running and keeps leg-12, so the group is still not released.
        assertTrue(newer.isPending());
        assertFalse(manager.isCompetingItemGroupReleased(group));

        newer.cancel();
        // Release is polled on the manager, because no listener is registered any more.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return manager.isCompetingItemGroupReleased(group);
            }
        });
        // With no expected events the wait ends at once, and the assertion requires the recorded
        // list to be empty.
        listener.awaitEvents();
    }

    /**
     * Adds the holding device to the test master after the connection is up, before any call names
     * HOLDER.
     */
    private static GlobalContext start() {
        ExampleRunner.awaitConnected();
        Host.master().addDevice(new HoldingDevice());
        return Unsafe.get().getGlobalContext();
    }

    /**
     * A device service whose calls run until they are cancelled.
     */
    private static class HoldingDevice extends DeviceStandIn {

        @Override
        public String name() {
            return HOLDER;
        }

        /**
         * Leaving the responder unused keeps each call running until its caller cancels it.
         */
        @Override
        public void onCall(ParcelRequest request, Responder responder) {
        }
    }

    private static class RecordingListener implements CompetitionListener {

        /**
         * Event names in arrival order, each "acquired" or "released".
         */
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onCompetingItemGroupAcquired(CompetingItemGroup competingItemGroup) {
            mEvents.add("acquired");
        }

        @Override
        public void onCompetingItemGroupReleased(CompetingItemGroup competingItemGroup) {
            mEvents.add("released");
        }

        /**
         * Polls until at least as many events as expected are recorded, then requires the whole
         * list to equal them in order; one event too many also fails.
         */
        void awaitEvents(String... events) {
            final List<String> expected = Arrays.asList(events);
            ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
                @Override
                public boolean met() {
                    return mEvents.size() >= expected.size();
                }
            });
            assertEquals(expected, mEvents);
        }
    }
}
