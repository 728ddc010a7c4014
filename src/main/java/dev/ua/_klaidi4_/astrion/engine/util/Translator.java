/*
 * Looks up localized text by key, trying in turn the active language map, the English map and then
 * the platform's vanilla translation, and falling back to the key itself. init loads English from
 * the bundled JSON files. Every get or has call first checks the platform's language code and,
 * when it has changed, reloads the active map. Any other code leaves the active map empty so
 * lookups fall through to English. Both maps are static and shared.
 */
package dev.ua._klaidi4_.astrion.engine.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Translation system for Astrion.
 * Supports fallback and runtime language switching.
 */
public final class Translator {
    /**
     * Holds the active non-English language. It is cleared and refilled by checkReload.
     */
    private static final Map<String, String> currentLang = new HashMap<>();
    /**
     * Filled only by init. If init has not run, it is empty and misses go on to the vanilla
     * lookup.
     */
    private static final Map<String, String> fallbackLang = new HashMap<>();
    private static String lastLangCode = "";

    public static void init() {
        // Always load English as fallback
        loadLanguage("en_us", fallbackLang);
    }

    /**
     * Runs on every lookup. It does nothing until the engine is initialized, and any exception
     * from the platform is swallowed so a lookup never fails because of it.
     */
    private static void checkReload() {
        try {
            if (AstrionEngine.getInstance().isInitialized()) {
                String currentCode = AstrionEngine.getInstance().getPlatform().getLanguageCode().toLowerCase();
                if (!currentCode.equals(lastLangCode)) {
                    lastLangCode = currentCode;
                    currentLang.clear();
                    // English is not loaded into the active map. Its keys are served from
                    // fallbackLang in step 2 instead.
                    if (!currentCode.equals("en_us")) {
                        loadLanguage(currentCode, currentLang);
                    }
                }
            }
        } catch (Throwable t) {
            // Ignore
        }
    }

    /**
     * A missing resource only logs a warning. A value that is not a string makes getAsString
     * throw, and that is logged as a parse error, with entries read before it left in the map.
     */
    private static void loadLanguage(String code, Map<String, String> map) {
        String path = "/assets/astrion/lang/" + code + ".json";
        try {
            InputStream is = Translator.class.getResourceAsStream(path);
            if (is == null) {
                AstrionLogger.engineWarn("Language file not found: " + path + ". Using fallback.");
                return;
            }

            JsonObject json = new Gson().fromJson(new InputStreamReader(is, StandardCharsets.UTF_8),
                    JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            AstrionLogger.engineInfo("Successfully loaded language: " + code);
        } catch (Exception e) {
            AstrionLogger.engineError("Failed to parse language file: " + path, e);
        }
    }

    /**
     * Get translated string for key.
     * 
     * @param key  Translation key
     * @param args Optional formatting arguments
     * @return Formatted string, or the unformatted text if formatting fails
     */
    public static String get(String key, Object... args) {
        // A null key yields an empty string rather than being looked up.
        if (key == null)
            return "";
        checkReload();

        // 1. Try Astrion current language
        if (currentLang.containsKey(key)) {
            String str = currentLang.get(key);
            // Formatting happens only when arguments are given. A bad format string returns the
            // raw text instead of throwing.
            if (args.length > 0) {
                try {
                    return String.format(str, args);
                } catch (Exception e) {
                    return str;
                }
            }
            return str;
        }

        // 2. Try Astrion fallback (en_us)
        if (fallbackLang.containsKey(key)) {
            String str = fallbackLang.get(key);
            if (args.length > 0) {
                try {
                    return String.format(str, args);
                } catch (Exception e) {
                    return str;
                }
            }
            return str;
        }

        // 3. Try Minecraft vanilla language (auto-fallback)
        try {
            if (AstrionEngine.getInstance().isInitialized()) {
                String vanilla = AstrionEngine.getInstance().getPlatform().translateVanilla(key);
                // The platform returning the key unchanged is treated as "no translation", so the
                // lookup falls through to returning the key.
                if (vanilla != null && !vanilla.equals(key)) {
                    if (args.length > 0) {
                        try {
                            return String.format(vanilla, args);
                        } catch (Exception e) {
                            return vanilla;
                        }
                    }
                    return vanilla;
                }
            }
        } catch (Throwable ignored) {}

        return key;
    }

    /**
     * Only the two bundled maps are checked, so a key that only the vanilla lookup knows reports
     * false here even though get would translate it.
     */
    public static boolean has(String key) {
        if (key == null) return false;
        checkReload();
        return currentLang.containsKey(key) || fallbackLang.containsKey(key);
    }

    public static void reload() {
        // Clearing the remembered code makes the next get or has call treat the platform language
        // as changed and reload the active map.
        lastLangCode = "";
    }
}
