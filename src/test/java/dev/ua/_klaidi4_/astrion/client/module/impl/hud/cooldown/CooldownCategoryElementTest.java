/*
 * Checks that a profile round trip through ModuleSerializer keeps both the module-wide text
 * settings and each category element's own overrides. It sets distinct values, serializes only
 * this module, resets it, and restores it from the saved JSON.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.cooldown;

import com.google.gson.JsonObject;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.client.config.ModuleSerializer;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CooldownCategoryElementTest {

    @Test
    void eachCategoryKeepsItsOwnTextPositionAndNameThroughAProfile() throws Exception {
        TestGame.start();
        CooldownHudModule module = (CooldownHudModule) AstrionEngine.getInstance().getModuleManager().get("Cooldowns").orElseThrow();
        CooldownCategoryElement custom = module.getElementForCategory(CooldownCategory.CUSTOM);
        CooldownCategoryElement potions = module.getElementForCategory(CooldownCategory.POTIONS);
        // Module-wide and per-category values are all different, so a swapped or dropped field
        // would fail one assertion.
        module.settings.textPos.setValue("Left");
        module.settings.showName.setValue(false);
        custom.textPos.setValue("Top");
        custom.showName.setValue("No");
        potions.textPos.setValue("Inside");
        potions.showName.setValue("Yes");

        // The filter limits both save and load to this one module.
        JsonObject saved = ModuleSerializer.serialize(m -> m == module);
        // After the reset, the restored values can only come from the saved JSON.
        module.resetSettings();
        ModuleSerializer.deserialize(saved, m -> m == module);

        assertEquals("Left", module.settings.textPos.getValue());
        assertFalse(module.settings.showName.getValue());
        assertEquals("Top", custom.textPos.getValue());
        assertEquals("No", custom.showName.getValue());
        assertEquals("Inside", potions.textPos.getValue());
        assertEquals("Yes", potions.showName.getValue());
        // OTHER was never set, so after the round trip it must still hold its default Global.
        assertEquals("Global", module.getElementForCategory(CooldownCategory.OTHER).textPos.getValue());
    }
}
