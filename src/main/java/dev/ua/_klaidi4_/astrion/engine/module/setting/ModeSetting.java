package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * Choice between named modes. The default is not checked against the modes: a default outside
 * them (such as "Global") is kept as it is.
 */
public class ModeSetting extends Setting<String> {
    private final List<String> modes;

    public ModeSetting(String id, String descriptionKey, String defaultValue, String... modes) {
        super(id, descriptionKey, defaultValue);
        // List.of takes a copy that cannot be changed and throws on a null mode.
        this.modes = List.of(modes);
    }

    public List<String> getModes() {
        // The returned list cannot be modified.
        return modes;
    }

    @Override
    public JsonElement serialize() {
        return value != null ? new JsonPrimitive(value) : null;
    }

    @Override
    public void deserialize(JsonElement element) {
        if (element != null && element.isJsonPrimitive()) {
            // Any primitive is read as text and not checked against the modes, so a stored 3
            // becomes the mode "3".
            setValue(element.getAsString());
        }
    }
}
