package dev.ua._klaidi4_.astrion.client.module.impl.render.healthindicator;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudItemsEvent;

import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_742;

import org.junit.jupiter.api.Test;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class HealthIndicatorModuleTest {

    static RecordingRenderer drawHud() {
        RecordingRenderer rec = new RecordingRenderer();
        AstrionEngine.getInstance().getEventBus().post(new RenderHudEvent(rec.renderer, 0f, 640, 360));
        return rec;
    }

    @Test
    void hudStyle() throws Exception {
        class_310 client = TestGame.start();
        GameHost.joinWorld(client);
        HealthIndicatorModule module = (HealthIndicatorModule) AstrionEngine.getInstance().getModuleManager().get("Health Indicator").get();
        module.setEnabled(true);
        module.settings.style.setValue("HUD");
        class_742 other = new class_742(client.field_1687);
        other.name = "Steve";
        other.health = 13.5f;
        client.field_1687.entities.add(other);
        client.field_1765 = new class_3966(other);

        RecordingRenderer rec = drawHud();
        System.out.println(rec.calls);
        module.settings.healthType.setValue("Numbers");
        rec = drawHud();
        System.out.println(rec.calls);
        assertDoesNotThrow(() -> module.onRenderHudItems(new RenderHudItemsEvent(0f, 640, 360)));
    }
}
