/*
 * Offers a global check, isCustomMenu, that is true once the module exists and is enabled, plus a
 * particles toggle that defaults to true.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.settings.menu;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;

public class CustomMenuModule extends Module {
    public static CustomMenuModule instance;

    public final BooleanSetting showParticles;

    public CustomMenuModule() {
        super("CustomMenu", "desc.custommenu", Categories.SETTINGS, "\uf015");
        instance = this;

        showParticles = new BooleanSetting("name.custommenu.particles", "desc.custommenu.particles", true);
        addSetting(showParticles);
        // Enables the module directly here, where the other modules only call setDefaultEnabled.
        setEnabled(true);
    }

    public static boolean isCustomMenu() {
        return instance != null && instance.isEnabled();
    }
}
