package com.calrorex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a skill or service as the handler of a call path. Kept at runtime,
 * because the methods are found by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCall {

    /**
     * The call path, e.g. a directive action of a skill or "/speech/recognize" of a service.
     */
    String path();
}
