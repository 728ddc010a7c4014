/*
 * Tests the TntTracker module against one class_1541 entity at x 3, z 4 in a replaced world whose
 * sound method only records pitches. The first test covers the HUD countdown, the distance line,
 * tick sounds from HUD frames and from the tick listener, and the radius cut-off; the second calls
 * the mixin hook by reflection and checks the outline colours it emits. Client, world, entity and
 * module are shared, and each test starts with reset settings and an empty sound list.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.hud.tnttracker;

import dev.ua._klaidi4_.astrion.RecordingRenderer;
import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.mixin.impl.render.tnttracker.TntTrackerMixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SoundEvent;
import net.minecraft.class_1541;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.host.GameHost;

import static org.junit.jupiter.api.Assertions.*;

class TntTrackerModuleTest {
    static class_310 client;
    static TntTrackerModule module;
    /** Pitches of the tick sounds the world played. */
    static final List<Float> sounds = new ArrayList<>();
    static class_1541 tnt;

    @BeforeAll
    static void start() throws Exception {
        client = TestGame.start();
        GameHost.joinWorld(client);
        // The anonymous subclass replaces the world so every sound it would play is logged by
        // pitch alone, with position, category and volume dropped.
        client.field_1687 = new class_638(class_1937.field_25179) {
            @Override
            public void method_8486(double x, double y, double z, SoundEvent sound, class_3419 category, float volume, float pitch, boolean useDistance) {
                sounds.add(pitch);
            }
        };
        module = (TntTrackerModule) AstrionEngine.getInstance().getModuleManager().get("TntTracker").get();
        module.setEnabled(true);
        // x 3 and z 4 put the entity 5 units from the origin in a 3-4-5 triangle, which the test
        // expects to read as 5.0m.
        tnt = new class_1541(client.field_1687);
        tnt.x = 3;
        tnt.z = 4;
        client.field_1687.entities.add(tnt);
    }

    @BeforeEach
    void defaults() {
        module.resetSettings();
        sounds.clear();
    }

    @Test
    void countsDownTheNearestLitTntAndTicksFasterAsItNears() {
        tnt.fuse = 40;
        RecordingRenderer rec = RecordingRenderer.hud();
        // A fuse of 40 reads as 2.0s, so 20 fuse ticks make one second.
        assertTrue(rec.drew("drawTextAligned[2.0s, "), rec.calls.toString());
        assertTrue(rec.drew("drawTextAligned[5.0m, "), rec.calls.toString());
        // A second frame with the fuse still at 40 adds no further pitch.
        RecordingRenderer.hud();
        assertEquals(List.of(1.5f), sounds, "once per fuse value");

        // With the HUD hidden (F1) the tick listener plays the sound.
        client.field_1690.field_1842 = true;
        tnt.fuse = 25;
        // Fuse 25 lies off the 5-tick step below 20 and plays nothing; fuse 20 then plays 1.75, a
        // higher pitch than the 1.5 at 40.
        GameHost.tick(client);
        tnt.fuse = 20;
        GameHost.tick(client);
        client.field_1690.field_1842 = false;
        assertEquals(List.of(1.5f, 1.75f), sounds, "every 5 ticks from 20 down");

        module.settings.radius.setValue(10.0);
        tnt.x = 30;
        tnt.fuse = 10;
        // With radius 10 and x 30 the entity is out of range, so nothing is drawn and fuse 10,
        // though on the 5-tick step, adds no sound.
        assertTrue(RecordingRenderer.hud().calls.isEmpty(), "out of range");
        assertEquals(2, sounds.size());
        // Puts the shared entity back; the radius is restored by resetSettings() in defaults().
        tnt.x = 3;
    }

    /** What the TNT renderer's hook draws around a lit TNT: its box in the outline colour. */
    @Test
    void outlinesTntWithinTheRadius() throws Exception {
        List<Integer> colours = new ArrayList<>();
        // Only method_1336 is overridden; it packs the channels into one int with alpha in the top
        // byte, so 255, 255, 136, 0 becomes 0xFFFF8800.
        class_4588 lines = new class_4588() {
            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                colours.add(alpha << 24 | red << 16 | green << 8 | blue);
                return this;
            }
        };
        // Hands back the same recording buffer for any layer.
        class_4597 buffers = new class_4597() {
            @Override
            public class_4588 getBuffer(class_1921 layer) {
                return lines;
            }
        };
        // The hook is private to the mixin, so it is found by name and exact parameter types and
        // made accessible; a renamed or re-typed hook makes this lookup throw
        // NoSuchMethodException.
        Method hook = TntTrackerMixin.class.getDeclaredMethod("astrion$onRenderTnt", class_1541.class, float.class, float.class,
                class_4587.class, class_4597.class, int.class, CallbackInfo.class);
        hook.setAccessible(true);
        // The top byte of this colour is zero.
        module.settings.outlineColor.setValue(0x00FF8800);

        hook.invoke(new TntTrackerMixin(), tnt, 0f, 0f, new class_4587(), buffers, 0, new CallbackInfo("method_4135", false));
        // Twelve box edges of two vertices each give 24 colour calls.
        assertEquals(24, colours.size(), "twelve edges");
        assertTrue(colours.stream().allMatch(c -> c == 0xFFFF8800), "no alpha reads as opaque: " + colours);

        colours.clear();
        module.settings.radius.setValue(10.0);
        tnt.x = 30;
        // Same placement as in the countdown test: outside a radius of 10, so the hook adds no
        // vertices.
        hook.invoke(new TntTrackerMixin(), tnt, 0f, 0f, new class_4587(), buffers, 0, new CallbackInfo("method_4135", false));
        tnt.x = 3;
        assertTrue(colours.isEmpty());
    }
}
