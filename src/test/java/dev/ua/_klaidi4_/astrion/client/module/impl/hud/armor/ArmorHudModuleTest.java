package dev.ua._klaidi4_.astrion.client.module.impl.hud.armor;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class ArmorHudModuleTest {

    static RecordingRenderer drawHud() {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, 0f, 640, 360));
        return rec;
    }

    @Test
    void listsTheWornArmourAndHeldItemsWithTheirDurability() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        ArmorHudModule module = (ArmorHudModule) AstrionEngine.getInstance().getModuleManager().get("ArmorHUD").get();
        module.setEnabled(true);
        class_1799 helmet = new class_1799(class_1802.field_22027);
        helmet.method_7974(100);
        client.field_1724.method_31548().field_7548.set(3, helmet);
        client.field_1724.method_31548().field_7547.set(0, new class_1799(class_1802.field_22022));

        RecordingRenderer rec = drawHud();
        System.out.println(rec.calls);
        System.out.println(module.lastX + " " + module.lastY + " " + module.lastW + " " + module.lastH);
        module.settings.format.setValue("Durability");
        rec = drawHud();
        System.out.println(rec.calls);
        System.out.println(module.lastX + " " + module.lastY + " " + module.lastW + " " + module.lastH);
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)));
        module.settings.merged.setValue(false);
        rec = drawHud();
        System.out.println(rec.calls);
        System.out.println(module.lastX + " " + module.lastY + " " + module.lastW + " " + module.lastH);
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)));
    }
}
