package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Colour setting holding a packed ARGB int.
 */
public class ColorSetting extends Setting<Integer> {

    public ColorSetting(String id, String descriptionKey, int defaultArgb) {
        super(id, descriptionKey, defaultArgb);
    }

    @Override
    public JsonElement serialize() {
        // A null value produces no JSON element.
        return value != null ? new JsonPrimitive(value) : null;
    }

    @Override
    public void deserialize(JsonElement element) {
        // Only numbers are accepted; a hex string or any other shape keeps the current colour.
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            // Read as a long so an alpha byte of 0x80 or more written unsigned still fits.
            setValue((int) element.getAsLong());
        }
    }
}
