package dev.ua._klaidi4_.astrion.engine.module;

import dev.ua._klaidi4_.astrion.engine.util.Translator;

/**
 * A module category; instances are compared by identity, so modules share the constants in
 * Categories.
 */
public class Category {
    private final String id;
    private final String nameKey;
    private final String icon;

    /**
     * Category has no equals override, so two instances with the same id are still different
     * categories.
     */
    public Category(String id, String nameKey, String icon) {
        this.id = id;
        this.nameKey = nameKey;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        // Translated on each call, so a language change shows without rebuilding categories.
        return Translator.get(nameKey);
    }

    /**
     * A glyph of the "icons" font.
     */
    public String getIcon() {
        return icon;
    }
}
