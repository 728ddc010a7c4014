package dev.ua._klaidi4_.astrion.client.module.impl.hud.tablist;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The tab list is drawn by the game; PlayerListHudMixin, InGameHudTabMixin, ChatHudMixin and
 * CoreHudMixin read this module through its static getters.
 */
class TabListModuleTest {

    @Test
    void theMixinsActWhileEnabledAndEachChoiceShowsItsOwnOptions() throws Exception {
        TestGame.start();
        TabListModule module = (TabListModule) AstrionEngine.getInstance().getModuleManager().get("TabList").get();
        // Only enabling is needed for the mixins to act; no world is joined.
        assertFalse(TabListModule.isActive(), "off by default");
        module.setEnabled(true);
        assertTrue(TabListModule.isActive());

        // Name colours: each mode shows only its own option.
        assertFalse(module.settings.customNameColor.isVisible());
        module.settings.nameColorMode.setValue("Custom");
        assertTrue(module.settings.customNameColor.isVisible());
        // In Custom mode the rainbow speed is hidden.
        assertFalse(module.settings.rainbowSpeed.isVisible());

        // Custom appearance opens the panel options; custom colours swap the alpha for colours.
        module.settings.customAppearance.setValue(true);
        assertTrue(module.settings.bgAlpha.isVisible() && module.settings.rounding.isVisible());
        module.settings.useCustomColors.setValue(true);
        // With custom colours on, the alpha is hidden and the background and border colours are
        // shown.
        assertFalse(module.settings.bgAlpha.isVisible());
        assertTrue(module.settings.customBgColor.isVisible() && module.settings.customBorderColor.isVisible());
    }
}
