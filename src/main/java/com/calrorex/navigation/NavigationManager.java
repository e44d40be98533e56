/*
 * Single entry point for locating, navigation and map management. It implements both Navigator and
 * NavMapProvider and forwards each call to a NavigatorProxy or a NavMapProviderProxy, both built
 * from the same RobotContext in the constructor. Map operations go to the map proxy, while
 * locating, navigation and location listeners go to the navigator proxy. Its only logic of its own
 * is in two convenience overloads that build default options before delegating.
 */
package com.calrorex.navigation;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.context.RobotContext;

import java.util.List;

/**
 * 定位和导航管理器。
 *
 * @see NavigationOption
 */
public class NavigationManager implements Navigator, NavMapProvider {

    public static final String SERVICE = "navigation";

    /**
     * Holds the navigator side; each Navigator method here is a direct pass-through.
     */
    private final NavigatorProxy mNavigator;
    private final NavMapProviderProxy mNavMapProvider;

    private NavigationManager(RobotContext robotContext) {
        mNavigator = new NavigatorProxy(robotContext);
        mNavMapProvider = new NavMapProviderProxy(robotContext);
    }

    @Override
    public Promise<List<NavMap>, NavMapException> getNavMapList() {
        return mNavMapProvider.getNavMapList();
    }

    @Override
    public Promise<NavMap, NavMapException> getNavMap(String navMapId) {
        return mNavMapProvider.getNavMap(navMapId);
    }

    @Override
    public Promise<NavMap, NavMapException> addNavMap(NavMap navMap) {
        return mNavMapProvider.addNavMap(navMap);
    }

    @Override
    public Promise<NavMap, NavMapException> modifyNavMap(NavMap navMap) {
        return mNavMapProvider.modifyNavMap(navMap);
    }

    @Override
    public Promise<NavMap, NavMapException> removeNavMap(String navMapId) {
        return mNavMapProvider.removeNavMap(navMapId);
    }

    @Override
    public Promise<NavMap, NavMapException> setCurrentNavMap(String navMapId) {
        return mNavMapProvider.setCurrentNavMap(navMapId);
    }

    @Override
    public Promise<NavMap, NavMapException> getCurrentNavMap() {
        return mNavMapProvider.getCurrentNavMap();
    }

    @Override
    public Promise<NavMap, NavMapException> unsetCurrentNavMap() {
        return mNavMapProvider.unsetCurrentNavMap();
    }

    @Override
    public Location getCurrentLocation() throws LocationException {
        return mNavigator.getCurrentLocation();
    }

    /**
     * Locates with whatever LocatingOption.Builder produces when none of its setters are called.
     */
    public ProgressivePromise<Location, LocatingException, LocatingProgress> locateSelf() {
        return locateSelf(new LocatingOption.Builder().build());
    }

    @Override
    public ProgressivePromise<Location, LocatingException, LocatingProgress> locateSelf(LocatingOption option) {
        return mNavigator.locateSelf(option);
    }

    @Override
    public boolean isLocatingSelf() {
        return mNavigator.isLocatingSelf();
    }

    @Override
    public boolean isSelfLocated() {
        return mNavigator.isSelfLocated();
    }

    /**
     * Navigates with the defaults set by NavigationOption.Builder: maxSpeed 0, no retries, retry
     * interval 0 and track mode off. A null destination makes the builder throw
     * IllegalArgumentException before anything is sent.
     */
    public ProgressivePromise<Void, NavigationException, NavigationProgress> navigate(Location destination) {
        return mNavigator.navigate(new NavigationOption.Builder(destination).build());
    }

    @Override
    public ProgressivePromise<Void, NavigationException, NavigationProgress> navigate(NavigationOption option) {
        return mNavigator.navigate(option);
    }

    @Override
    public boolean isNavigating() {
        return mNavigator.isNavigating();
    }

    /**
     * Listeners are handed to the navigator proxy; this class keeps no list of its own.
     */
    @Override
    public void registerListener(LocationListener listener) {
        mNavigator.registerListener(listener);
    }

    @Override
    public void unregisterListener(LocationListener listener) {
        mNavigator.unregisterListener(listener);
    }
}
