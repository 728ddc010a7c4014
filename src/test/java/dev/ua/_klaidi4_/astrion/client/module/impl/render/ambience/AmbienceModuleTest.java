/*
 * Calls the ambience module's two hooks directly by reflection, without the game calling them. The
 * time hook runs on a callback that holds the game's time. The static fog colour hook runs on
 * colour fields seeded with grey. The test switches time modes and checks the fog colour for an
 * overworld and a Nether world, at full and half brightness and with the Nether override off.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.ambience;

import dev.ua._klaidi4_.astrion.TestGame;
import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.mixin.impl.render.ambience.AmbienceFogMixin;
import dev.ua._klaidi4_.astrion.mixin.impl.render.ambience.AmbienceTimeMixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1937;
import net.minecraft.class_4184;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The time of day and the fog colour as the game's hooks set them: AmbienceTimeMixin replaces the
 * time, AmbienceFogMixin overwrites the fog colour the game has just worked out (0..1 channels).
 */
class AmbienceModuleTest {

    /**
     * Invokes the time hook with a callback whose return value starts at 1000 and returns what the
     * hook left there, so a result of 1000 means the hook did not replace the time.
     */
    static Long timeOfDay() throws Exception {
        Method hook = AmbienceTimeMixin.class.getDeclaredMethod("astrion$onGetTimeOfDay", CallbackInfoReturnable.class);
        hook.setAccessible(true);
        CallbackInfoReturnable<Long> cir = new CallbackInfoReturnable<>("method_217", true, 1000L);
        hook.invoke(new AmbienceTimeMixin(), cir);
        return cir.getReturnValue();
    }

    /**
     * Seeds all three colour fields with 0.5 so any channel the hook does not write still reads
     * 0.5. The fields are static, since they are read and written with a null target. It then runs
     * the fog colour hook for the given world and returns red, green and blue in that order.
     */
    static float[] fogColour(class_638 world) throws Exception {
        Field[] rgb = {AmbienceFogMixin.class.getDeclaredField("field_4034"), AmbienceFogMixin.class.getDeclaredField("field_4033"),
                AmbienceFogMixin.class.getDeclaredField("field_4032")};
        for (Field f : rgb) {
            f.setAccessible(true);
            f.setFloat(null, 0.5f);
        }
        Method hook = AmbienceFogMixin.class.getDeclaredMethod("astrion$onRenderFogColor", class_4184.class, float.class, class_638.class,
                int.class, float.class, CallbackInfo.class);
        hook.setAccessible(true);
        // The hook is static, so the target is null; the camera argument is also null and the
        // callback is not cancellable.
        hook.invoke(null, null, 0f, world, 12, 0f, new CallbackInfo("method_3210", false));
        return new float[] {rgb[0].getFloat(null), rgb[1].getFloat(null), rgb[2].getFloat(null)};
    }

    @Test
    void setsTheTimeOfDayAndTheFogColourPerDimension() throws Exception {
        TestGame.start();
        AmbienceModule module = (AmbienceModule) AstrionEngine.getInstance().getModuleManager().get("Ambience").orElseThrow();
        class_638 overworld = new class_638(class_1937.field_25179);
        class_638 nether = new class_638(class_1937.field_25180);
        module.settings.timeMode.setValue("Night");
        // The time mode is set while the module is still off, so the hook must leave the game's
        // time and the seeded grey alone.
        assertEquals(1000L, timeOfDay(), "off: the game's own time");
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f}, fogColour(overworld));

        module.setEnabled(true);
        // Night puts 18000 in place of the game's 1000; Normal hands back the game's own value.
        assertEquals(18000L, timeOfDay());
        module.settings.timeMode.setValue("Normal");
        assertEquals(1000L, timeOfDay());

        // The default fog is #9966FF; the Nether has its own colour, #DB5A3C.
        assertArrayEquals(new float[] {0x99 / 255f, 0x66 / 255f, 0xFF / 255f}, fogColour(overworld));
        assertArrayEquals(new float[] {0xDB / 255f, 0x5A / 255f, 0x3C / 255f}, fogColour(nether));
        module.settings.fogBrightnessPercent.setValue(50.0);
        // Half brightness halves each channel and rounds to a whole value: 0xDB is 219, half is
        // 109.5, which becomes 0x6E (110); 0x5A (90) gives 0x2D (45) and 0x3C (60) gives 0x1E
        // (30).
        assertArrayEquals(new float[] {0x6E / 255f, 0x2D / 255f, 0x1E / 255f}, fogColour(nether));
        module.settings.overrideNether.setValue(false);
        // With the Nether override off, the Nether world keeps the seeded grey even though the
        // module is still on.
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f}, fogColour(nether));
    }
}
