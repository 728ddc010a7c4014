package dev.ua._klaidi4_.astrion.client.module.impl.hud.buffs;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class BuffsModuleTest {

    static RecordingRenderer drawHud() {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, 0f, 640, 360));
        return rec;
    }

    @Test
    void explore() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        BuffsModule module = (BuffsModule) AstrionEngine.getInstance().getModuleManager().get("Buffs").get();
        module.setEnabled(true);
        client.field_1724.effects.put(class_1294.field_5904, new class_1293(class_1294.field_5904, 1200, 1));
        for (int i = 0; i < 3; i++) {
            RecordingRenderer rec = drawHud();
            System.out.println(rec.calls);
            AstrionEngine.getInstance().getEventBus().post(new RenderHudItemsEvent(0f, 640, 360));
            System.out.println(module.lastX + " " + module.lastY + " " + module.lastW + " " + module.lastH);
        }
    }
}
