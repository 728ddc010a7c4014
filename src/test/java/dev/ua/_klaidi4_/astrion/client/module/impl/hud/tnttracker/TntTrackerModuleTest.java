package dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.client.module.impl.hud.inventory.InventoryHudModule;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_1541;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class TntTrackerModuleTest {

    static RecordingRenderer drawHud() {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, 0.5f, 950, 650));
        return rec;
    }

    @Test
    void explore() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        TntTrackerModule module = (TntTrackerModule) AstrionEngine.getInstance().getModuleManager().get("TntTracker").get();
        module.setEnabled(true);
        class_1541 tnt = new class_1541(client.field_1687);
        tnt.x = 3; tnt.z = 4; tnt.fuse = 40;
        client.field_1687.entities.add(tnt);
        System.out.println(drawHud().calls);
        AstrionEngine.getInstance().getModuleManager().get("InventoryHUD").get().setEnabled(true);
        module.setEnabled(false);
        System.out.println(drawHud().calls);
        AstrionEngine.getInstance().getEventBus().post(new RenderHudItemsEvent(0f, 950, 650));
    }
}
