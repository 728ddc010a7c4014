/*
 * Checks the health indicator's HUD panel for the entity in the crosshair, and its rule for which
 * entities get health on their nametag. A player named Steve is added once to the joined world and
 * shared by both tests, which change its health and sneaking. Before each test the settings are
 * reset, the module enabled and field_1765, the crosshair target, cleared.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_5498;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class HealthIndicatorModuleTest {
    static class_310 client;
    static HealthIndicatorModule module;
    static class_742 steve;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        module = (HealthIndicatorModule) AstrionEngine.getInstance().getModuleManager().get("Health Indicator").get();
        steve = new class_742(client.field_1687);
        steve.name = "Steve";
        client.field_1687.entities.add(steve);
    }

    @BeforeEach
    void defaults() {
        module.resetSettings();
        module.setEnabled(true);
        client.field_1765 = null;
    }

    @Test
    void theHudStyleShowsThePlayerInTheCrosshair() {
        steve.health = 13.5f;
        steve.absorption = 4f;
        client.field_1765 = new class_3966(steve);
        // Steve is in the crosshair, but the default style draws over the entity, so the HUD
        // recording is empty.
        assertTrue(RecordingRenderer.hud().calls.isEmpty(), "the default style draws over the entity, not on the HUD");

        module.settings.style.setValue("HUD");
        module.settings.healthType.setValue("Numbers");
        RecordingRenderer rec = RecordingRenderer.hud();
        assertTrue(rec.drew("drawText[Steve, "), rec.calls.toString());
        // The panel shows the name, a 0 ms line, and the health as a number.
        assertTrue(rec.drew("drawText[0 ms, "), rec.calls.toString());
        // 14 health and 4 absorption, in orange while absorbing.
        assertTrue(rec.drew("drawText[18 HP, "), rec.calls.toString());
        assertTrue(rec.drew(", 12.0, " + 0xFFFFAA00 + ", "), rec.calls.toString());
        // Drawing stores the panel's last width and height, both positive after a draw.
        assertTrue(module.lastW > 0 && module.lastH > 0);
        // Calling the HUD items handler directly, with a 640 by 360 frame, must not throw.
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)), "the head and hearts pass");

        client.field_1765 = null;
        // With no target nothing is drawn.
        assertFalse(RecordingRenderer.hud().drew("drawText["), "nothing in the crosshair");
    }

    /** What LivingEntityRendererHealthMixin asks before it draws a nametag's health. */
    @Test
    void whichEntitiesGetTheNametagHealth() {
        class_1309 zombie = new class_1309(client.field_1687);
        class_1531 stand = new class_1531(client.field_1687);
        assertTrue(HealthIndicatorModule.shouldDrawFor(steve));
        // The plain living entity is skipped until showOnMobs is set; the armour stand stays
        // skipped even then.
        assertFalse(HealthIndicatorModule.shouldDrawFor(zombie), "mobs only when asked for");
        module.settings.showOnMobs.setValue(true);
        assertTrue(HealthIndicatorModule.shouldDrawFor(zombie));
        assertFalse(HealthIndicatorModule.shouldDrawFor(stand), "never armour stands");

        // The own player: only seen from behind, with no screen open.
        assertFalse(HealthIndicatorModule.shouldDrawFor(client.field_1724));
        client.field_1690.method_31043(class_5498.field_26665);
        assertTrue(HealthIndicatorModule.shouldDrawFor(client.field_1724));
        client.field_1690.method_31043(class_5498.field_26664);

        // Hover: only what the crosshair is on; a sneaking player is always hover.
        steve.sneaking = true;
        // A sneaking Steve is drawn only once the crosshair is on him, even in the default show
        // mode.
        assertFalse(HealthIndicatorModule.shouldDrawFor(steve));
        client.field_1765 = new class_3966(steve);
        assertTrue(HealthIndicatorModule.shouldDrawFor(steve));
        steve.sneaking = false;
        module.settings.showMode.setValue("Hover");
        // In Hover mode the zombie, which the crosshair is not on, is skipped.
        assertFalse(HealthIndicatorModule.shouldDrawFor(zombie));

        steve.health = 0f;
        assertFalse(HealthIndicatorModule.shouldDrawFor(steve), "not the dead");
        steve.health = 20f;
        module.setEnabled(false);
        // Health 0 is skipped; with health back at 20, only the disabled module stops the draw.
        assertFalse(HealthIndicatorModule.shouldDrawFor(steve));
    }
}
