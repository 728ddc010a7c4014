/*
 * Lists the cosmetic kinds, each with the cache and index folder name, a translation-style label
 * key and an icon glyph.
 */
package dev.ua._klaidi4_.astrion.client.gui.cosmetics;

public enum CosmeticType {
    CAPE("capes", "cosmetic.cape", "\uF024"),
    EFFECT("effects", "cosmetic.effect", "\uF185");

    public final String folder;
    public final String displayName;
    public final String icon;

    CosmeticType(String folder, String displayName, String icon) {
        this.folder = folder;
        this.displayName = displayName;
        this.icon = icon;
    }
}
