/*
 * Tints the screen on each HUD render while the local player's hurt timer is running, fading the
 * tint out as the timer counts down. Static getters read DamageTintSettings through the last
 * constructed instance and fall back to the settings' starting values when there is none. The
 * style setting picks either one full-screen rectangle or four gradients at the screen edges.
 */
package dev.ua._klaidi4_.astrion.client.module.impl.render.damagetint;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;
import net.minecraft.class_746;

public class DamageTintModule extends Module {

    public static DamageTintModule instance;

    final DamageTintSettings settings;

    public DamageTintModule() {
        super("DamageTint", "desc.damagetint", Categories.RENDER, "\uF004");
        setDefaultEnabled(false);
        setKeyCode(-1);
        settings = new DamageTintSettings(this);
        instance = this;
    }

    /**
     * These getters are static so that code without a module reference can read the settings. Each
     * fallback matches the first value of the corresponding setting.
     */
    public static boolean isActive() { return instance != null && instance.isEnabled(); }
    public static int getColor() { return instance != null ? instance.settings.color.getValue().intValue() : 0xFFFF0000; }
    public static float getIntensity() { return instance != null ? instance.settings.intensity.getValue().floatValue() : 0.6f; }
    public static String getStyle() { return instance != null ? instance.settings.style.getValue() : "Vignette"; }

    /**
     * Tints the screen while the player is hurt. The hurt time field_6235 counts down from
     * field_6254 after a hit, so the tint fades out with it; intensity scales the colour's alpha.
     */
    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled()) return;
        class_746 player = class_310.method_1551().field_1724;
        // Also returns when field_6254 is zero or below, because it is the divisor in the next
        // line.
        if (player == null || player.field_6235 <= 0 || player.field_6254 <= 0) return;

        // Example: field_6235 = 5, event.delta = 0.5 and field_6254 = 10 give (5 - 0.5) / 10 =
        // 0.45. Subtracting delta lets the fade move smoothly between ticks, and the cap keeps
        // hurt at 1 or below.
        float hurt = Math.min(1f, ((float) player.field_6235 - event.delta) / (float) player.field_6254);
        // This happens when delta is at least the remaining timer, for example 1 - 1.0 = 0.
        if (hurt <= 0f) return;
        int color = getColor();
        // With red at alpha 255, intensity 0.6 and hurt 0.45, the alpha is 255 * 0.6 * 0.45 =
        // 68.85, which truncates to 68. An intensity of 0.0 gives alpha 0.
        int edge = Color.withAlpha(color, (int) (Color.alpha(color) * getIntensity() * hurt));
        Renderer r = event.renderer;
        float w = event.screenWidth, h = event.screenHeight;

        if ("Full".equals(getStyle())) {
            r.drawRect(0, 0, w, h, edge);
            return;
        }
        // Vignette: each edge fades to clear over a quarter of the screen.
        int clear = Color.transparent(color);
        // The last argument is true for the left and right strips and false for the top and bottom
        // strips. Each gradient goes from the edge colour at the border to clear toward the
        // centre. The corners lie under two strips, so they blend twice.
        r.drawLinearGradient(0, 0, w / 4f, h, edge, clear, true);
        r.drawLinearGradient(w * 0.75f, 0, w / 4f, h, clear, edge, true);
        r.drawLinearGradient(0, 0, w, h / 4f, edge, clear, false);
        r.drawLinearGradient(0, h * 0.75f, w, h / 4f, clear, edge, false);
    }
}
