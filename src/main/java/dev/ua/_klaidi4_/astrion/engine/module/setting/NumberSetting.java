/*
 * Keeps a double setting inside min..max with an increment that the UI snaps to. Every assignment
 * goes through the overriding setValue, which clamps, and deserialize routes JSON numbers through
 * it, so values loaded from a config are clamped too.
 */
package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Number setting with a range and a step; the step is what the UI snaps to.
 */
public class NumberSetting extends Setting<Double> {
    private final double min;
    private final double max;
    private final double increment;

    public NumberSetting(String id, String descriptionKey, double defaultValue, double min, double max, double increment) {
        super(id, descriptionKey, defaultValue);
        this.min = min;
        this.max = max;
        this.increment = increment;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getIncrement() {
        return increment;
    }

    /**
     * Values outside min..max are clamped into it.
     */
    @Override
    public void setValue(Double value) {
        // For example, with min 0 and max 10, 12.5 is stored as 10 and -3 as 0; null is passed on
        // unchanged.
        super.setValue(value == null ? null : Math.max(min, Math.min(max, value)));
    }

    @Override
    public JsonElement serialize() {
        return value != null ? new JsonPrimitive(value) : null;
    }

    @Override
    public void deserialize(JsonElement element) {
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            // Strings, booleans and non-primitives leave the current value in place.
            setValue(element.getAsDouble());
        }
    }
}
