package com.calrorex.call;

import com.calrorex.skill.Directive;
import com.calrorex.skill.Replier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * A reflected skill method plus its argument shape, used to call it with the matching arguments.
 */
public class SkillMethod {

    public final Type customParamType;
    public final int paramType; // -1: no parameters, 0: directive, 1: directive and param
    // 2: directive and replier    3: directive, param, and replier
    public final Method method;

    public SkillMethod(Type customParamType, int paramType, Method method) {
        super();
        this.customParamType = customParamType;
        this.paramType = paramType;
        this.method = method;
    }

    /**
     * Invokes the underlying method on the specified skill object with the specified parameters,
     * as if by {@code method.invoke(skill, arguments)}.
     *
     * @param skill     the object the underlying method is invoked from.
     * @param directive the first params.
     * @param custom    the custom param.
     * @param replier   the replier param.
     * @throws IllegalAccessException    if this {@code Method} object is enforcing Java language
     *                                   access control and the underlying method is in accessible.
     * @throws InvocationTargetException if the underlying method throws an exception.
     * @throws NullPointerException      if the specified object is {@code null} and the method is an
     *                                   instance method.
     * @throws ExceptionInInitializerError if the initialization provoked by this method fails.
     * @throws IllegalArgumentException  if the number of actual and formal parameters differ; if
     *                                   an unwrapping conversion for primitive arguments fails; or
     *                                   if, after possible unwrapping, a parameter value cannot be
     *                                   converted to the corresponding formal parameter type by a
     *                                   method invocation conversion.
     * @see Method#invoke(Object, Object...)
     */
    public final void invokeMethod(
            Object skill,
            Directive directive,
            Object custom,
            Replier replier
    ) throws IllegalAccessException, InvocationTargetException {

        // For shapes -1, 0 and 1 success is replied before invoking, so later exceptions cannot
        // change that reply. Shapes 2 and 3 get the replier and must reply themselves. Any other
        // value does nothing.
        switch (paramType) {
            case -1: {
                replier.replySuccess();
                method.invoke(skill);
            }
            break;
            case 0: {
                replier.replySuccess();
                method.invoke(skill, directive);
            }
            break;
            case 1: {
                replier.replySuccess();
                method.invoke(skill, directive, custom);
            }
            break;
            case 2: {
                method.invoke(skill, directive, replier);
            }
            break;
            case 3: {
                method.invoke(skill, directive, custom, replier);
            }
            break;
        }

    }
}
