package dev.ua._klaidi4_.astrion.client.module.impl.render.crosshair;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.api.Renderer;
import dev.ua._klaidi4_.astrion.engine.event.Subscribe;
import dev.ua._klaidi4_.astrion.engine.event.impl.RenderHudEvent;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import net.minecraft.class_310;

import java.awt.Color;

/**
 * Render module whose settings are read through static getters. Each getter falls back to a fixed
 * default when no instance has been built, so callers never need a null check.
 */
public class CrosshairModule extends Module {

    /**
     * Set by the constructor, so the most recently built module is the one the static getters
     * read.
     */
    public static CrosshairModule instance;

    final CrosshairSettings settings;

    public CrosshairModule() {
        super("Crosshair", "desc.crosshair", Categories.RENDER, "\uF05B");
        setDefaultEnabled(false);
        setKeyCode(-1);
        settings = new CrosshairSettings(this); // Создаем настройки
        instance = this;
    }

    /**
     * Falls back to "Cross", which is also the setting's own default.
     */
    public static String getShape() { return instance != null ? instance.settings.shape.getValue() : "Cross"; }

    /**
     * Returns a packed ARGB int. Falls back to the same opaque value as the color setting's
     * default.
     */
    public static int getColor() {
        if (instance == null) return 0xFF00FF00;
        int baseColor = instance.settings.color.getValue().intValue();

        // The hue cycles every 2000 ms, scaled by speed. For example, at 1500 ms with speed 2.0,
        // 1500 * 2.0 / 2000 = 1.5, of which only the fractional part 0.5 is kept.
        if (instance.settings.rainbow.getValue()) {
            float hue = (float) ((System.currentTimeMillis() * instance.settings.rainbowSpeed.getValue() / 2000.0) % 1.0);
            return Color.HSBtoRGB(hue, 1.0f, 1.0f) | (baseColor & 0xFF000000);
        }
        return baseColor;
    }

    public static float getSize() { return instance != null ? instance.settings.size.getValue().floatValue() : 5.0f; }
    public static float getThickness() { return instance != null ? instance.settings.thickness.getValue().floatValue() : 1.0f; }
    public static float getGap() { return instance != null ? instance.settings.gap.getValue().floatValue() : 2.0f; }
    public static boolean hasDot() { return instance != null && instance.settings.dot.getValue(); }
    public static boolean hasOutline() { return instance != null && instance.settings.outline.getValue(); }

    /**
     * Draws the crosshair at the screen centre in first person, as the game does; CrosshairHudMixin
     * leaves out the game's own while the module is on. The outline is the same shape drawn first,
     * 2 wider, in black.
     */
    @Subscribe
    public void onRenderHud(RenderHudEvent event) {
        if (!isEnabled() || !class_310.method_1551().field_1690.method_31044().method_31034()) return;
        float cx = event.screenWidth / 2f;
        float cy = event.screenHeight / 2f;
        int color = getColor();
        if (hasOutline()) drawShape(event.renderer, cx, cy, getThickness() + 2f, color & 0xFF000000);
        drawShape(event.renderer, cx, cy, getThickness(), color);
    }

    /**
     * Lines start gap away from the centre and are size long; the closed shapes have radius size.
     */
    private static void drawShape(Renderer r, float cx, float cy, float thickness, int color) {
        float size = getSize();
        float gap = getGap();
        switch (getShape()) {
            case "Circle" -> r.drawArc(cx, cy, size, 0f, 360f, thickness, color);
            case "Square" -> r.drawBorder(cx - size, cy - size, size * 2f, size * 2f, 0f, thickness, color);
            case "Arrow" -> {
                r.drawLine(cx - size, cy + gap + size, cx, cy + gap, thickness, color);
                r.drawLine(cx, cy + gap, cx + size, cy + gap + size, thickness, color);
            }
            case "Triangle" -> {
                // Corners at radius size: the top, then lower right and lower left (30° below the
                // horizontal).
                float dx = size * 0.866f, dy = size * 0.5f;
                r.drawLine(cx, cy - size, cx + dx, cy + dy, thickness, color);
                r.drawLine(cx + dx, cy + dy, cx - dx, cy + dy, thickness, color);
                r.drawLine(cx - dx, cy + dy, cx, cy - size, thickness, color);
            }
            default -> {
                // Cross; the T-Shape is the cross without its upper arm.
                r.drawLine(cx - gap - size, cy, cx - gap, cy, thickness, color);
                r.drawLine(cx + gap, cy, cx + gap + size, cy, thickness, color);
                r.drawLine(cx, cy + gap, cx, cy + gap + size, thickness, color);
                if (!"T-Shape".equals(getShape())) r.drawLine(cx, cy - gap - size, cx, cy - gap, thickness, color);
            }
        }
        if (hasDot()) r.drawCircle(cx, cy, thickness, color);
    }
}
