/*
 * Drives the navigation manager through one scenario. It keeps a map, modifies it and makes it
 * current, then locates itself and navigates. Finally it removes the map. Each progress is
 * recorded as its name and x, so both the order and the position along the way are checked. A
 * listener collects locations separately.
 */
package com.calrorex.navigation;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.master.Unsafe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 22: maps kept by the map service; locating self and navigating, with the location heard on
 * the way.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void mapsAreKeptAndTheRobotNavigatesToItsDestination() throws Exception {
        ExampleRunner.awaitConnected();
        NavigationManager navigation =
                Unsafe.get().getGlobalContext().getSystemService(NavigationManager.SERVICE);

        // Adding with an id and then modifying with the same id replaces the name.
        await(navigation.addNavMap(new NavMap.Builder("hall").setName("Hall").build())).get();
        await(navigation.modifyNavMap(new NavMap.Builder("hall").setName("Big hall").build())).get();
        assertEquals("hall", await(navigation.setCurrentNavMap("hall")).get().getId());
        assertEquals("Big hall", await(navigation.getCurrentNavMap()).get().getName());
        List<NavMap> maps = await(navigation.getNavMapList()).get();
        // The last entry in the list is the map just added, carrying its modified name.
        assertEquals("Big hall", maps.get(maps.size() - 1).getName());

        await(navigation.locateSelf()).get();
        assertTrue(navigation.isSelfLocated());
        // The start location read after locating itself is the reference for the destination and
        // for every expected progress.
        final Location start = navigation.getCurrentLocation();

        final List<Location> heard = Collections.synchronizedList(new ArrayList<Location>());
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add(location);
            }
        };
        navigation.registerListener(listener);
        final List<String> progresses = Collections.synchronizedList(new ArrayList<String>());
        // The destination lies 2 along x and -1 along y from the start, facing 90.
        Location destination = new Location.Builder()
                .setX(start.getX() + 2f).setY(start.getY() - 1f).setOrientation(90f).build();
        ProgressivePromise<Void, NavigationException, NavigationProgress> navigate =
                navigation.navigate(destination);
        navigate.progress(new ProgressCallback<NavigationProgress>() {
            @Override
            public void onProgress(NavigationProgress progress) {
                // Recorded as "<progress> <x>", so one string checks both the stage and the
                // position.
                progresses.add(progress.getProgress() + " " + progress.getLocation().getX());
            }
        });
        await(navigate).get();
        navigation.unregisterListener(listener);

        // Traced from start x = 1.0: the first entry is began at 1.0, the next is location-changed
        // at 1.5, and the last is ended at 3.0.
        assertEquals(NavigationProgress.PROGRESS_BEGAN + " " + start.getX(), progresses.get(0));
        assertEquals(NavigationProgress.PROGRESS_LOCATION_CHANGED + " " + (start.getX() + 0.5f),
                progresses.get(1));
        assertEquals(NavigationProgress.PROGRESS_ENDED + " " + (start.getX() + 2f),
                progresses.get(progresses.size() - 1));
        assertFalse(navigation.isNavigating());
        Location now = navigation.getCurrentLocation();
        // y is compared with a 1e-4 tolerance because it is float arithmetic; the orientation must
        // match exactly.
        assertEquals(start.getY() - 1f, now.getY(), 1e-4f);
        assertEquals(90f, now.getOrientation(), 0f);
        // Heard locations are polled until one faces the destination's 90, rather than asserted at
        // once.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !heard.isEmpty() && heard.get(heard.size() - 1).getOrientation() == 90f;
            }
        });

        // Removal returns the removed map; afterwards both the lookup and the current map fail
        // with not found, so removing the current map clears it too.
        assertEquals("hall", await(navigation.removeNavMap("hall")).get().getId());
        assertEquals(ResourceCodes.CODE_RESOURCE_NOT_FOUND,
                await(navigation.getNavMap("hall")).getFail().getCode());
        assertEquals(ResourceCodes.CODE_RESOURCE_NOT_FOUND,
                await(navigation.getCurrentNavMap()).getFail().getCode());
    }
}
