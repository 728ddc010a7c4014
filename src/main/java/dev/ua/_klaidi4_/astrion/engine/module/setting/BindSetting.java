/*
 * Stores a key binding as an Integer code, saves it to JSON as a number, and reads a number back.
 * Null is written and reported as -1. The code is turned into a display name by KeybindUtils.
 */
package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import dev.ua._klaidi4_.astrion.engine.util.KeybindUtils;

/**
 * Setting for key binding.
 */
public class BindSetting extends Setting<Integer> {

    public BindSetting(String id, String descriptionKey, Integer defaultKey) {
        super(id, descriptionKey, defaultKey);
    }

    @Override
    public JsonElement serialize() {
        // A null key is saved as -1, so a later load gives -1 and isBound still reports false.
        return new JsonPrimitive(value != null ? value : -1);
    }

    @Override
    public void deserialize(JsonElement element) {
        // A missing or non-number element leaves the current key unchanged, and parse failures are
        // swallowed.
        if (element != null && element.isJsonPrimitive()) {
            try {
                setValue(element.getAsInt());
            } catch (NumberFormatException | UnsupportedOperationException e) {
                // ignore
            }
        }
    }

    public boolean isBound() {
        // Three values count as unbound: null, -1 and 0.
        return value != null && value != -1 && value != 0;
    }

    public void setKey(int key) {
        setValue(key);
    }

    public int getKey() {
        return value != null ? value : -1;
    }

    public String getKeyName() {
        return KeybindUtils.getKeyName(getKey());
    }
}
