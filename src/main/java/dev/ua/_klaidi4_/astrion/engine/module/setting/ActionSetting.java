package dev.ua._klaidi4_.astrion.engine.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Setting for action/button.
 */
public class ActionSetting extends Setting<Runnable> {

    public ActionSetting(String nameKey, String descKey, Runnable action) {
        super(nameKey, descKey, action);
    }

    /**
     * The action is stored as the setting's value, so a null action makes this a no-op instead of
     * throwing.
     */
    public void execute() {
        if (getValue() != null) {
            getValue().run();
        }
    }

    @Override
    public JsonElement serialize() {
        // Returns an empty object rather than null so the config writer always has an element to
        // store.
        return new JsonObject(); // Actions aren't saved in config
    }

    @Override
    public void deserialize(JsonElement element) {
        // Actions aren't loaded from config
    }
}
