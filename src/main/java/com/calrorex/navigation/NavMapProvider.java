/*
 * Asynchronous map management contract: listing maps, and fetching, adding, modifying and removing
 * a map by id. It also covers setting, reading and clearing the current map, and each operation
 * fails with NavMapException.
 */
package com.calrorex.navigation;

import com.calrorex.async.Promise;

import java.util.List;

/**
 * 地图提供者接口，提供地图管理的基本服务。
 *
 * @see NavigationManager
 */
public interface NavMapProvider {

    Promise<List<NavMap>, NavMapException> getNavMapList();

    Promise<NavMap, NavMapException> getNavMap(String navMapId);

    Promise<NavMap, NavMapException> addNavMap(NavMap navMap);

    Promise<NavMap, NavMapException> modifyNavMap(NavMap navMap);

    Promise<NavMap, NavMapException> removeNavMap(String navMapId);

    Promise<NavMap, NavMapException> setCurrentNavMap(String navMapId);

    Promise<NavMap, NavMapException> getCurrentNavMap();

    Promise<NavMap, NavMapException> unsetCurrentNavMap();
}
