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
    void theMixinsReadTheChosenLookThroughTheGetters() throws Exception {
        TestGame.start();
        TabListModule module = (TabListModule) AstrionEngine.getInstance().getModuleManager().get("TabList").get();
        assertFalse(TabListModule.isActive(), "off by default");
        module.setEnabled(true);
        assertTrue(TabListModule.isActive());
        assertTrue(TabListModule.isHideHud(), "hides the HUD while Tab is held by default");

        module.settings.mode.setValue("Classic");
        module.settings.pingMode.setValue("Vanilla");
        module.settings.showHeads.setValue(false);
        module.settings.hideFooter.setValue(true);
        module.settings.separateLines.setValue(4.0);
        assertEquals("Classic", TabListModule.getRenderMode());
        assertEquals("Vanilla", TabListModule.getPingMode());
        assertFalse(TabListModule.isShowHeads());
        assertTrue(TabListModule.isHideFooter());
        assertFalse(TabListModule.isHideHeader());
        assertEquals(4, TabListModule.getSeparateLines());

        // Name colours: each mode shows only its own option.
        assertFalse(module.settings.customNameColor.isVisible());
        module.settings.nameColorMode.setValue("Custom");
        assertTrue(module.settings.customNameColor.isVisible());
        assertFalse(module.settings.rainbowSpeed.isVisible());
        module.settings.customNameColor.setValue(0xFF33CC66);
        assertEquals(0xFF33CC66, TabListModule.getCustomNameColor());
        assertEquals("Custom", TabListModule.getNameColorMode());

        // Custom appearance opens the panel options; custom colours swap the alpha for colours.
        module.settings.customAppearance.setValue(true);
        assertTrue(module.settings.bgAlpha.isVisible() && module.settings.rounding.isVisible());
        module.settings.useCustomColors.setValue(true);
        assertFalse(module.settings.bgAlpha.isVisible());
        assertTrue(module.settings.customBgColor.isVisible() && module.settings.customBorderColor.isVisible());
        assertTrue(TabListModule.isCustomAppearance() && TabListModule.useCustomColors());
    }
}
