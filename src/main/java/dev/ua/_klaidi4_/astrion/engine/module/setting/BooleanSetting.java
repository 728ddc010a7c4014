package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * On/off setting.
 */
public class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(String id, String descriptionKey, boolean defaultValue) {
        super(id, descriptionKey, defaultValue);
    }

    /**
     * Goes through setValue so the change listener fires.
     */
    public void toggle() {
        // A null value counts as false, so toggling from null gives true.
        setValue(!Boolean.TRUE.equals(getValue()));
    }

    @Override
    public JsonElement serialize() {
        // A null value is written as false.
        return new JsonPrimitive(Boolean.TRUE.equals(value));
    }

    @Override
    public void deserialize(JsonElement element) {
        // Anything but a boolean primitive leaves the current value in place.
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            setValue(element.getAsBoolean());
        }
    }
}
