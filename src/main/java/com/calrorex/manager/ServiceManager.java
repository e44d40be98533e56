/*
 * Caches one manager object per service name per robot context and creates it on first request. A
 * lookup tries under the read lock first and falls back to the write lock, checking again before
 * it builds, so concurrent callers for the same context and name get the same instance. Manager
 * classes come from Unsafe.getServiceClass and are built by reflection through either a
 * (RobotContext) or a (RobotContext, Object) constructor. removeManagerByContext drops every
 * cached manager for a context, so the next request builds fresh ones.
 */
package com.calrorex.manager;

import android.util.Pair;

import com.calrorex.context.RobotContext;
import com.calrorex.master.Unsafe;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServiceManager {
    /**
     * The outer key is the context and the inner key is the service name. Every access goes
     * through mManagersLock.
     */
    private final HashMap<RobotContext, HashMap<String, Object>> mManagers
            = new HashMap<RobotContext, HashMap<String, Object>>();
    private final ReentrantReadWriteLock mManagersLock = new ReentrantReadWriteLock();
    private final Unsafe mUnsafe;

    public ServiceManager(Unsafe unsafe) {
        mUnsafe = unsafe;
    }

    public void removeManagerByContext(RobotContext context) {
        mManagersLock.writeLock().lock();
        try {
            // Only the inner map is removed; no method is called on the manager objects
            // themselves.
            mManagers.remove(context);
        } finally {
            mManagersLock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getSystemService(RobotContext robotContext, String name) {
        HashMap<String, Object> managerMap;
        mManagersLock.readLock().lock();
        try {
            managerMap = mManagers.get(robotContext);
            if (managerMap != null && managerMap.containsKey(name)) {
                return (T) managerMap.get(name);
            }
        } finally {
            mManagersLock.readLock().unlock();
        }

        // The read lock is released before the write lock is taken, because ReentrantReadWriteLock
        // cannot upgrade a held read lock. Another thread may create the manager in that gap,
        // which is why the map is checked again.
        mManagersLock.writeLock().lock();
        try {
            managerMap = mManagers.get(robotContext);
            if (managerMap != null && managerMap.containsKey(name)) {
                return (T) managerMap.get(name);
            }

            // Creation runs under the write lock, so a slow constructor blocks every lookup in the
            // meantime. If creation throws, the maps are left unchanged.
            Object manager = createManager(robotContext, name);
            if (managerMap == null) {
                managerMap = new HashMap<String, Object>();
            }

            managerMap.put(name, manager);
            // The map is put back even when it already existed, though that step only matters for
            // a newly created map.
            mManagers.put(robotContext, managerMap);
            return (T) manager;
        } finally {
            mManagersLock.writeLock().unlock();
        }
    }

    private Object createManager(RobotContext robotContext, String name) {
        final Object obj;
        final Pair<Class<?>, Object> serviceClass = mUnsafe.getServiceClass(name);
        try {
            final Constructor<?> constructor;
            // A non-null extra object from registration selects the two-argument constructor and
            // is passed to it as the second argument.
            if (null != serviceClass.second) {
                constructor = serviceClass.first.getDeclaredConstructor(RobotContext.class, Object.class);
                // setAccessible lets a non-public constructor be used.
                constructor.setAccessible(true);
                obj = constructor.newInstance(robotContext, serviceClass.second);
            } else {
                constructor = serviceClass.first.getDeclaredConstructor(RobotContext.class);
                constructor.setAccessible(true);
                obj = constructor.newInstance(robotContext);
            }
        } catch (NoSuchMethodException e) {
            // Reflection failures are printed and rethrown unchecked: a missing constructor as
            // IllegalArgumentException, and the others as IllegalStateException wrapping the
            // cause.
            e.printStackTrace();
            throw new IllegalArgumentException("manager " + name + " has a wrong constructor!!");
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return obj;
    }
}
