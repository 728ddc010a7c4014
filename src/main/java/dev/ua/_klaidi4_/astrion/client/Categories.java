/*
 * Declares the shared Category instances used to group modules; ConfigManager compares module
 * categories against SETTINGS by reference, so code must use these exact objects rather than equal
 * copies.
 */
package dev.ua._klaidi4_.astrion.client;

import dev.ua._klaidi4_.astrion.engine.module.Category;

public class Categories {
    public static final Category ALL       = new Category("all", "cat.all", "\uf1b3");
    public static final Category RENDER    = new Category("render", "cat.render", "\uf06e");
    public static final Category MOVEMENT  = new Category("movement", "cat.movement", "\uf70c");
    public static final Category HUD       = new Category("hud", "cat.hud", "\uf005");
    public static final Category SETTINGS  = new Category("settings", "cat.settings", "\uf013");
    public static final Category UTILITIES = new Category("utilities", "cat.utilities", "\uf0ad");
}
