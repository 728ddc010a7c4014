/*
 * Marks a one-parameter listener method for EventBus; it is kept at runtime for reflection, and
 * higher priority runs first.
 */
package dev.ua._klaidi4_.astrion.engine.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int priority() default 0;
}
