/*
 * Runs the overlay texture's colour setup hook by reflection on a mixin instance that holds a 16
 * by 16 texture, then reads pixels back in ABGR. With the module off, a tinted pixel reads the
 * game's red. With it on, that pixel takes the module's colour and alpha and the white part stays.
 * Turned off again, the same texture reads the game's red once more.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.hitcolor;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.mixin.impl.render.hitcolor.HitColorMixin;

import net.minecraft.class_1043;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.jupiter.api.Assertions.*;

class HitColorModuleTest {

    @Test
    void theOverlayTextureTakesTheColourWhileEnabledAndTheGamesRedOtherwise() throws Exception {
        TestGame.start();
        HitColorModule hitColor = (HitColorModule) AstrionEngine.getInstance().getModuleManager().get("HitColor").get();

        // The overlay texture's setup as the game calls it, with HitColorMixin's hook at its head.
        class_1043 texture = new class_1043(16, 16, false);
        HitColorMixin overlay = new HitColorMixin();
        // The hook reads the texture through field_21013, so it is set before any run.
        Field field = HitColorMixin.class.getDeclaredField("field_21013");
        field.setAccessible(true);
        field.set(overlay, texture);
        Method setup = HitColorMixin.class.getDeclaredMethod("astrion$onSetupOverlayColor", CallbackInfo.class);
        setup.setAccessible(true);

        setup.invoke(overlay, new CallbackInfo("method_23209", false));
        // Pixel (3, 2) lies in the tinted part of the texture.
        assertEquals(0xB20000FF, texture.method_4525().method_4315(3, 2), "the game's own hurt tint (ABGR)");

        hitColor.setEnabled(true);
        hitColor.settings.color.setValue(0xFF00FF00);
        hitColor.settings.alpha.setValue(100.0);
        setup.invoke(overlay, new CallbackInfo("method_23209", false));
        // Green 0xFF00FF00 in ARGB becomes 0x6400FF00 in ABGR: the alpha setting 100 is 0x64 and
        // takes the place of the colour's own alpha byte, and green stays in the middle byte.
        assertEquals(0x6400FF00, texture.method_4525().method_4315(3, 2));
        // (0, 8) lies in the lower half of the 16 rows.
        assertEquals(0xFFFFFFFF, texture.method_4525().method_4315(0, 8), "the white half is kept");

        hitColor.setEnabled(false);
        setup.invoke(overlay, new CallbackInfo("method_23209", false));
        // Disabled again, the same texture is rewritten with the game's tint.
        assertEquals(0xB20000FF, texture.method_4525().method_4315(3, 2));
    }
}
