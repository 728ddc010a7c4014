/*
 * Holds free text, stored in JSON as a string primitive; a null value serialises to null.
 */
package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Free text setting.
 */
public class StringSetting extends Setting<String> {

    public StringSetting(String id, String descriptionKey, String defaultValue) {
        super(id, descriptionKey, defaultValue);
    }

    @Override
    public JsonElement serialize() {
        return value != null ? new JsonPrimitive(value) : null;
    }

    @Override
    public void deserialize(JsonElement element) {
        // Any primitive is taken as its text, so a number 5 is stored as "5".
        if (element != null && element.isJsonPrimitive()) {
            setValue(element.getAsString());
        }
    }
}
