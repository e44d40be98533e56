/*
 * Contract for reading the robot's location, locating itself, navigating to a destination with
 * progress updates, checking whether locating or navigation is running, and registering listeners
 * for location changes.
 */
package com.calrorex.navigation;

import com.calrorex.async.ProgressivePromise;

/**
 * 定位和导航器接口，提供定位和导航的基本功能。
 *
 * @see NavigationManager
 * @see NavigationOption
 * @see NavigationProgress
 * @see Location
 * @see LocatingOption
 * @see LocatingProgress
 */
public interface Navigator {

    /**
     * 获取当前机器人的位置。
     */
    Location getCurrentLocation() throws LocationException;

    /**
     * 机器人原地自我定位。
     */
    ProgressivePromise<Location, LocatingException, LocatingProgress> locateSelf(LocatingOption locatingOption);

    boolean isLocatingSelf();

    boolean isSelfLocated();


    ProgressivePromise<Void, NavigationException, NavigationProgress> navigate(NavigationOption option);

    boolean isNavigating();

    /**
     * Registered listeners receive onLocationChanged calls with the new Location.
     */
    void registerListener(LocationListener locationListener);

    void unregisterListener(LocationListener locationListener);

}
