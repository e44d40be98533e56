/*
 * Maps service names to a manager class and an optional extra object, which other code reads in
 * order to build managers. The constructor registers the skill, policy and competition managers,
 * and more names can be added later. All three methods are synchronized on the registry, and each
 * name can be registered only once.
 */
package com.calrorex.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.calrorex.competition.CompetitionManager;
import com.calrorex.policy.PolicyManager;
import com.calrorex.skill.SkillManager;

import java.util.HashMap;

/**
 * 注册中心基础设施类
 */
public class SystemServiceRegistry {
    /**
     * In each pair, first is the loaded class and second is the extra object, which is null when
     * the two-argument registerService is used.
     */
    private final HashMap<String, Pair<Class<?>, Object>> SYSTEM_SERVICE_NAMES
            = new HashMap<String, Pair<Class<?>, Object>>();

    public SystemServiceRegistry() {
        registerService(SkillManager.SERVICE, SkillManager.class.getName());
        registerService(PolicyManager.SERVICE, PolicyManager.class.getName());
        registerService(CompetitionManager.SERVICE, CompetitionManager.class.getName());
    }

    /**
     * 注册一个 Manager
     *
     * @param serviceName  Manager Name
     * @param serviceClass Manager Class
     */
    public synchronized <T> void registerService(String serviceName, String serviceClass) {
        registerService(serviceName, serviceClass, null);
    }

    public synchronized <T> void registerService(String serviceName, String serviceClass, Object obj) {
        // A null or empty name or class name is rejected, since TextUtils.isEmpty treats both as
        // empty.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(serviceClass)) {
            throw new IllegalArgumentException("registerService : serviceName or serviceClass is null!");
        }

        // A duplicate name throws instead of replacing the existing mapping, so a registered
        // service cannot be overwritten.
        if (SYSTEM_SERVICE_NAMES.containsKey(serviceName)) {
            throw new IllegalArgumentException("registerService : serviceName has already registered!");
        } else {
            try {
                // Class.forName loads and initializes the class at this point, so a bad class name
                // fails at registration rather than at lookup.
                Class<?> cls = Class.forName(serviceClass);
                Pair<Class<?>, Object> pair = new Pair<Class<?>, Object>(cls, obj);
                SYSTEM_SERVICE_NAMES.put(serviceName, pair);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("serviceClass: " + serviceClass + " not found!!");
            }
        }
    }

    /**
     * 获取一个 Manager 类的 Class
     *
     * @param serviceName Manager Name
     * @return 返回 Manager 的 Class
     */
    public synchronized Pair<Class<?>, Object> getServiceClass(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("getServiceClass : serviceName is null!");
        } else {
            // An unknown name throws rather than returning null, so a caller never receives a null
            // pair.
            if (!SYSTEM_SERVICE_NAMES.containsKey(serviceName)) {
                throw new IllegalArgumentException("getServiceClass : serviceName:" + serviceName + " not exist!");
            } else {
                return SYSTEM_SERVICE_NAMES.get(serviceName);
            }
        }
    }
}
