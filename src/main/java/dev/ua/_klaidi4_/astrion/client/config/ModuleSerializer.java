/*
 * Converts between the modules in memory and a JSON object keyed by module name, each entry
 * holding enabled state, key code and settings keyed by setting id. Both directions take a
 * predicate choosing which modules to touch, which ConfigManager uses to keep SETTINGS modules
 * apart from the rest. deserialize changes only values present and readable in the JSON, so
 * callers reset modules first when they want absent values to fall back to defaults.
 */
package dev.ua._klaidi4_.astrion.client.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.util.AstrionLogger;

import java.util.function.Predicate;

public final class ModuleSerializer {

    private ModuleSerializer() {
        
    }

    public static JsonObject serialize(Predicate<Module> filter) {
        JsonObject modulesObj = new JsonObject();

        for (Module module : AstrionEngine.getInstance().getModuleManager().getAll()) {
            if (!filter.test(module)) 
                continue;

            JsonObject moduleData = new JsonObject();
            moduleData.addProperty("enabled", module.isEnabled());
            // The numeric key code is what deserialize prefers when reading back.
            moduleData.addProperty("key", module.getKeyCode());

            // Modules without settings get no "settings" entry.
            if (!module.getSettings().isEmpty()) {
                JsonObject settingsObj = new JsonObject();
                for (Setting<?> setting : module.getSettings()) {
                    JsonElement serialized = setting.serialize();
                    // Settings that serialize to null are left out; on load a missing id keeps its
                    // current value.
                    if (serialized != null) 
                        settingsObj.add(setting.getId(), serialized);
                }
                moduleData.add("settings", settingsObj);
            }
            modulesObj.add(module.getName(), moduleData);
        }
        return modulesObj;
    }

    public static void deserialize(JsonObject modulesObj, Predicate<Module> filter) {
        for (Module module : AstrionEngine.getInstance().getModuleManager().getAll()) {
            if (!filter.test(module)) 
                continue;

            try {
                // A module absent from the JSON is left exactly as it is.
                if (modulesObj.has(module.getName())) {
                    JsonElement moduleEl = modulesObj.get(module.getName());
                    // A non-object entry is skipped rather than treated as an error.
                    if (!moduleEl.isJsonObject()) 
                        continue;

                    JsonObject moduleData = moduleEl.getAsJsonObject();

                    // A value of the wrong type throws inside the inner try and is ignored,
                    // leaving the current state.
                    if (moduleData.has("enabled") && moduleData.get("enabled").isJsonPrimitive()) {
                        try 
                            {
                                module.setEnabled(moduleData.get("enabled").getAsBoolean()); 
                            } catch (Exception ignored) 
                                {

                                }
                    }

                    // A usable numeric "key" takes precedence over "keybind".
                    if (moduleData.has("key") && moduleData.get("key").isJsonPrimitive()) {
                        try 
                            {
                                module.setKeyCode(moduleData.get("key").getAsInt()); 
                            } catch (Exception ignored) 
                                {

                                }
                    } else if (moduleData.has("keybind") && moduleData.get("keybind").isJsonPrimitive()) {
                        // Read only when "key" is missing or not a primitive, as a string keybind.
                        try 
                            {
                                module.setKeybind(moduleData.get("keybind").getAsString()); 
                            } catch (Exception ignored) 
                                {

                                }
                    }

                    if (moduleData.has("settings") && moduleData.get("settings").isJsonObject()) {
                        // Settings in the file are ignored for a module that now has none.
                        if (!module.getSettings().isEmpty()) {
                            JsonObject settingsObj = moduleData.getAsJsonObject("settings");

                            for (Setting<?> setting : module.getSettings()) {
                                if (!settingsObj.has(setting.getId())) 
                                    continue;

                                JsonElement el = settingsObj.get(setting.getId());
                                // Each setting has its own try, so one bad value is logged and the
                                // others still load.
                                try {
                                    setting.deserialize(el);
                                } catch (Exception e) {
                                    AstrionLogger.modError("Failed to load setting [" + setting.getId() + "] for module [" + module.getName() + "].", e);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The outer catch is per module, so a failure here is logged and the loop moves on
                // to the next module.
                AstrionLogger.modError("Failed to deserialize module [" + module.getName() + "].", e);
            }
        }
    }
}
