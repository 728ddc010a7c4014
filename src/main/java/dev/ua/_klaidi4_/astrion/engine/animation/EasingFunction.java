/*
 * Maps normalized progress to an eased factor. Easing's static curves fit it.
 */
package dev.ua._klaidi4_.astrion.engine.animation;

@FunctionalInterface
public interface EasingFunction {
    float apply(float progress);
}
