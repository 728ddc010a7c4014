/*
 * Gives each cooldown category its own HUD element with a position and two per-category mode
 * settings, one for text position and one for showing the name. Both settings default to Global,
 * which appears among their choices alongside the concrete values. The element starts active.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import dev.ua._klaidi4_.astrion.engine.api.module.HudElement;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.util.Translator;

public class CooldownCategoryElement extends HudElement {
    public final CooldownCategory category;
    public final ModeSetting textPos;
    public final ModeSetting showName;

    public CooldownCategoryElement(CooldownCategory category, double x, double y) {
        super(category.name(), category.translationKey, x, y);
        this.category = category;

        // Each category's copy has its own id (the module-level settings keep the bare keys), so
        // profiles keep a value per category. getName puts the category name in front.
        this.textPos = new ModeSetting("name.cooldown.text_pos." + category.name().toLowerCase(), "desc.cooldown.text_pos", "Global", "Global", "Right", "Left", "Top", "Bottom", "Inside") {
            @Override
            public String getName() {
                return Translator.get(category.translationKey) + " - " + Translator.get("name.cooldown.text_pos");
            }
        };

        this.showName = new ModeSetting("name.cooldown.show_name." + category.name().toLowerCase(), "desc.cooldown.show_name", "Global", "Global", "Yes", "No") {
            @Override
            public String getName() {
                return Translator.get(category.translationKey) + " - " + Translator.get("name.cooldown.show_name");
            }
        };

        // CooldownHudModule overrides this on every frame and deactivates the element while the
        // merged setting is on.
        this.setActive(true);
    }
}
