package com.calrorex.annotation;

import com.calrorex.call.SkillMethod;
import com.calrorex.service.RobotService;
import com.calrorex.skill.Directive;
import com.calrorex.skill.Replier;
import com.calrorex.skill.RobotSkill;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the {@link OnCall} methods of skills and services. Skill methods are kept in one map for
 * the whole process, keyed by path, and filled while the components are validated; service
 * methods are read per class on first use.
 */
public final class CallAnnotationsLoader {

    /**
     * These three collections are guarded by the class monitor through the synchronized methods.
     */
    private static final HashMap<String, SkillMethod> sSkillMethods = new HashMap<>();
    private static final Set<Class<?>> sLoadedSkillClasses = new HashSet<>();
    private static final HashMap<Class<?>, Map<String, Method>> sServiceMethods = new HashMap<>();

    private CallAnnotationsLoader() {
        // No Instance
    }

    /**
     * Adds the OnCall methods of a skill class to the skill method map. Loading a class again does
     * nothing; a path already taken by another method throws IllegalStateException.
     */
    public static synchronized void loadSkillClass(Class<? extends RobotSkill> skillClass) {
        // A reload returns before the path check, so a class loaded twice is not taken as its own
        // duplicate.
        if (!sLoadedSkillClasses.add(skillClass)) {
            return;
        }

        // getMethods returns only public methods, inherited ones included, so a non-public @OnCall
        // method is never found.
        for (Method method : skillClass.getMethods()) {
            OnCall onCall = method.getAnnotation(OnCall.class);
            if (onCall == null) {
                continue;
            }

            SkillMethod skillMethod = newSkillMethod(method);
            // Paths are unique across all skill classes in the process. If this throws, the class
            // stays marked as loaded, and paths put before the throw stay in the map.
            if (sSkillMethods.put(onCall.path(), skillMethod) != null) {
                throw new IllegalStateException("Duplicate @OnCall path " + onCall.path()
                        + ". method=" + method);
            }
        }
    }

    /**
     * Shapes: () is -1, (Directive) is 0, (Directive, X) is 1, (Directive, Replier) is 2 and
     * (Directive, X, Replier) is 3. X is the custom param type.
     */
    private static SkillMethod newSkillMethod(Method method) {
        Class<?>[] types = method.getParameterTypes();
        // Only a third parameter is checked against Replier; a two-parameter method with any
        // second type is accepted.
        if (types.length > 0 && (types[0] != Directive.class || types.length > 3
                || (types.length == 3 && types[2] != Replier.class))) {
            throw new IllegalStateException("Illegal parameters of @OnCall method " + method
                    + ". Should be (), (Directive), (Directive, Param), (Directive, Replier) or "
                    + "(Directive, Param, Replier).");
        }

        int paramType;
        if (types.length == 0) {
            paramType = -1;
        } else if (types.length == 1) {
            paramType = 0;
        } else if (types.length == 2) {
            // A second parameter of exactly Replier makes shape 2; any other type is the param X.
            paramType = types[1] == Replier.class ? 2 : 1;
        } else {
            paramType = 3;
        }

        // This allows invoking the method even when its declaring class is not public.
        method.setAccessible(true);
        return new SkillMethod(
                (paramType == 1 || paramType == 3) ? method.getGenericParameterTypes()[1] : null,
                paramType,
                method
        );
    }

    /**
     * @return a copy of the skill methods loaded so far, keyed by path.
     */
    public static synchronized Map<String, SkillMethod> getSkillMethodMap() {
        // The map is copied, so later loads do not change a map already handed out.
        return Collections.unmodifiableMap(new HashMap<>(sSkillMethods));
    }

    /**
     * Methods of a service must be exactly public void m(Request, Responder), else this throws
     * IllegalStateException.
     *
     * @return the OnCall methods of the service class, keyed by path.
     */
    public static synchronized Map<String, Method> getServiceMethodMap(
            Class<? extends RobotService> serviceClass) {
        // The map is cached per class, and the same unmodifiable map goes to every caller.
        Map<String, Method> methodMap = sServiceMethods.get(serviceClass);
        if (methodMap != null) {
            return methodMap;
        }

        HashMap<String, Method> methods = new HashMap<>();
        for (Method method : serviceClass.getMethods()) {
            OnCall onCall = method.getAnnotation(OnCall.class);
            if (onCall == null) {
                continue;
            }

            Class<?>[] types = method.getParameterTypes();
            if (types.length != 2 || types[0] != Request.class || types[1] != Responder.class
                    || method.getReturnType() != void.class) {
                throw new IllegalStateException("Illegal @OnCall method " + method
                        + ". Should be public void m(Request, Responder).");
            }

            method.setAccessible(true);
            // Duplicates throw only within one class; different service classes may share a path.
            if (methods.put(onCall.path(), method) != null) {
                throw new IllegalStateException("Duplicate @OnCall path " + onCall.path()
                        + ". method=" + method);
            }
        }

        // Reached only when every method passed. A class that threw is not cached, so each later
        // call checks it and throws again.
        methodMap = Collections.unmodifiableMap(methods);
        sServiceMethods.put(serviceClass, methodMap);
        return methodMap;
    }
}
