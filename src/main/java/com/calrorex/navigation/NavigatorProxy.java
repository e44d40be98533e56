/*
 * Forwards navigation queries and commands to the "navigation" service and turns its failures into
 * navigation-specific exceptions. Short state queries go through a plain call adapter. Locating
 * and navigating go through a second adapter that carries a competition session over navigation,
 * locomotion and recharging. A failed location read throws a LocationException built from the
 * translated code, sub-code and message, while the boolean queries log the failure and return
 * false. Location listeners share one event receiver that stays subscribed while at least one
 * listener is registered, and registration, unregistration and dispatch all synchronize on the
 * listener list.
 */
package com.calrorex.navigation;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.Consumer;
import com.calrorex.async.ListenerList;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.adapter.ParcelableEventReceiver;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.ArrayList;

public class NavigatorProxy implements Navigator {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("NavigatorProxy");

    /**
     * Used to build both adapters and to subscribe and unsubscribe the location receiver.
     */
    private final RobotContext mRobotContext;

    /**
     * Adapter without a session, used for the synchronous location and state queries.
     */
    private final ParcelableCallAdapter mService;
    /**
     * Adapter bound to the competition session built in the constructor; only locateSelf and
     * navigate use it.
     */
    private final ParcelableCallAdapter mServiceForSession;

    /**
     * Its lock also guards mListenerCount and is held while events are delivered.
     */
    private final ListenerList<LocationListener> mListeners =
            new ListenerList<>(new Handler(Looper.getMainLooper()));
    /**
     * Counts the registered listeners; a listener registered again or unregistered while not
     * registered leaves it as it is. Only touched under the mListeners lock.
     */
    private int mListenerCount;

    /**
     * One receiver instance serves all listeners, so the object passed to unsubscribe is the same
     * one that was subscribed.
     */
    private final LocationEventReceiver mReceiver = new LocationEventReceiver();

    public NavigatorProxy(RobotContext robotContext) {
        this.mRobotContext = robotContext;

        mService = new ParcelableCallAdapter(mRobotContext, "navigation");
        // The session competes for three items; the locomotion and recharging items are given an
        // extra true flag that the navigation item leaves out.
        ArrayList<CompetingItem> competingItems = new ArrayList<>();
        competingItems.add(new CompetingItem("navigation",
                "navigator"));
        competingItems.add(new CompetingItem("locomotion",
                "locomotor", true));
        competingItems.add(new CompetingItem("recharging",
                "charging-station-connection", true));

        mServiceForSession = new ParcelableCallAdapter(
                mRobotContext, "navigation", new CompetitionSession(competingItems));
    }

    @Override
    public Location getCurrentLocation() throws LocationException {
        try {
            return mService.syncCall("/navigation/location/current", Location.class);
        } catch (CallException e) {
            throw new LocationException(CallExceptionTranslator.translate(e),
                    e.getSubCode(), e.getMessage());
        }
    }

    @Override
    public ProgressivePromise<Location, LocatingException, LocatingProgress> locateSelf(
            LocatingOption option) {
        // Runs as a sticky call on the session adapter, resolving with a Location and reporting
        // LocatingProgress; a failure is converted to a LocatingException with the translated
        // code, sub-code and message.
        return mServiceForSession.callStickily("/navigation/locate/self", option, Location.class,
                LocatingProgress.class, new CallAdapter.FConverter<LocatingException>() {
                    @Override
                    public LocatingException convertFail(CallException e) {
                        return new LocatingException(CallExceptionTranslator.translate(e),
                                e.getSubCode(), e.getMessage());
                    }
                });
    }

    @Override
    public boolean isLocatingSelf() {
        try {
            return mService.syncCall("/navigation/locating",
                    BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether locating self.");
            // A false result can mean either that locating is not running or that the query
            // failed; only the log tells them apart.
            return false;
        }
    }

    @Override
    public boolean isSelfLocated() {
        try {
            return mService.syncCall("/navigation/located",
                    BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether self located.");
            return false;
        }
    }

    @Override
    public ProgressivePromise<Void, NavigationException, NavigationProgress> navigate(
            NavigationOption option) {
        // No result class is passed, so the promise resolves with Void and only progress carries
        // data.
        return mServiceForSession.callStickily("/navigation/navigate", option,
                NavigationProgress.class, new CallAdapter.FConverter<NavigationException>() {
                    @Override
                    public NavigationException convertFail(CallException e) {
                        return new NavigationException(CallExceptionTranslator.translate(e),
                                e.getSubCode(), e.getMessage());
                    }
                });
    }

    @Override
    public boolean isNavigating() {
        try {
            return mService.syncCall("/navigation/navigating",
                    BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying whether navigating.");
            return false;
        }
    }

    @Override
    public void registerListener(LocationListener listener) {
        synchronized (mListeners) {
            // The count grows only when register accepts the listener, and the post-increment
            // subscribes only on the step from 0 to 1: the first listener sees 0 and subscribes, a
            // second sees 1 and returns.
            if (!mListeners.register(listener) || mListenerCount++ > 0) {
                return;
            }

            mRobotContext.subscribe(mReceiver, "event.action.navigation.NAVIGATION");
        }
    }

    @Override
    public void unregisterListener(LocationListener listener) {
        synchronized (mListeners) {
            // Pre-decrement: only the call that removes the last registered listener brings the
            // count to 0 and unsubscribes the receiver.
            if (!mListeners.unregister(listener) || --mListenerCount > 0) {
                return;
            }

            mRobotContext.unsubscribe(mReceiver);
        }
    }

    private class LocationEventReceiver extends ParcelableEventReceiver<Location> {

        public LocationEventReceiver() {
            super(Location.class);
        }

        @Override
        public void onReceive(RobotContext robotContext, String action,
                              final Location location) {
            // Holding the list lock while iterating keeps register and unregister from changing
            // the list in the middle of a delivery.
            synchronized (mListeners) {
                mListeners.forEach(new Consumer<LocationListener>() {
                    @Override
                    public void accept(LocationListener listener) {
                        listener.onLocationChanged(location);
                    }
                });
            }
        }
    }
}
