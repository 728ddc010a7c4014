package dev.ua._klaidi4_.astrion.client.module.impl.render.blockoutline;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

import java.awt.Color;

/**
 * BlockOutline — configurable outline and/or solid fill for the targeted block.
 *
 * <p>The public static accessors expose the outline and fill colours, alphas,
 * line width and style to the renderer. In Glow mode the alphas are raised to a
 * minimum value; in Pulsating mode they oscillate around the configured value.</p>
 */
public class BlockOutlineModule extends Module {

    // ── Singleton reference set in constructor ──────────────────────────────
    private static BlockOutlineModule instance;

    // ── Frame flag ──────────────────────────────────────────────────────────
    /** Set while the outline is being rendered; cleared when the module is disabled. */
    public static volatile boolean rendering = false;

    // ── Settings ────────────────────────────────────────────────────────────
    final BlockOutlineSettings settings;

    public BlockOutlineModule() {
        super("BlockOutline", "desc.blockoutline",
                Categories.RENDER, "\uf1b2");
        setDefaultEnabled(false);
        setKeyCode(-1);
        // The settings must exist before the listeners below are attached and before instance is
        // published to the static accessors.
        settings = new BlockOutlineSettings(this);
        instance = this;

        // ── Visibility ───────────────────────────────────────────────────────
        // Rainbow is visible only while at least one layer is on.
        // Rainbow Speed is visible only while Rainbow itself is on as well.

        settings.outlineEnabled.onValueChange(val -> {
            // Rainbow only matters when some layer draws a colour, so it is hidden when both
            // outline and fill are off.
            settings.rainbow      .setVisible(val || settings.fillEnabled.getValue());
            // Speed needs both a visible layer and Rainbow on; the same rule is repeated in all
            // three listeners and must stay in step.
            settings.rainbowSpeed .setVisible((val || settings.fillEnabled.getValue())
                                              && settings.rainbow.getValue());
        });

        // This mirrors the outline listener with the roles swapped, because either flag can be the
        // one that changed.
        settings.fillEnabled.onValueChange(val -> {
            settings.rainbow      .setVisible(val || settings.outlineEnabled.getValue());
            settings.rainbowSpeed .setVisible((val || settings.outlineEnabled.getValue())
                                              && settings.rainbow.getValue());
        });

        settings.rainbow.onValueChange(val ->
                settings.rainbowSpeed.setVisible(val
                    && (settings.outlineEnabled.getValue() || settings.fillEnabled.getValue())));

        // Apply initial visibility state.
        boolean usesColor = settings.outlineEnabled.getValue() || settings.fillEnabled.getValue();
        // The listeners fire only on change, so the loaded or default values have to be applied
        // once here.
        settings.rainbow      .setVisible(usesColor);
        settings.rainbowSpeed .setVisible(usesColor && settings.rainbow.getValue());
    }

    /**
     * This clears the flag so that a stale true is not left behind when rendering stops mid-frame.
     */
    @Override
    public void onDisable() {
        // Clear the frame flag when the module is turned off.
        rendering = false;
    }

    // ── Public static accessors ─────────────────────────────────────────────

    /** True when the module is enabled and the outline should be rendered. */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /** True when the outline layer is active. */
    public static boolean isOutlineEnabled() {
        return instance != null && instance.settings.outlineEnabled.getValue();
    }

    /** True when the inside-fill layer is active. */
    public static boolean isFillEnabled() {
        return instance != null && instance.settings.fillEnabled.getValue();
    }

    /** Style name: "Solid", "Pulsating" or "Glow". */
    public static String getStyle() {
        return instance != null ? instance.settings.style.getValue() : "Solid";
    }

    /** Line width (0.5 - 8.0). */
    public static float getLineWidth() {
        return instance != null ? instance.settings.thickness.getValue().floatValue() : 2.5f;
    }

    /**
     * Returns the given base colour, replaced by a cycling rainbow hue when Rainbow is on.
     * Uses {@code System.currentTimeMillis()} as a clock — no world access needed.
     * Alpha byte is preserved so callers can still modulate opacity independently.
     */
    private static int getDynamicColor(int baseColor) {
        // The callers check instance first, so this must only be called once instance is set.
        if (instance.settings.rainbow.getValue()) {
            // The base cycle is 2 s scaled by speed. At speed 5, 1000 ms gives 1000 * 5 / 2000 = 2.5,
            // and only the fractional part is kept, so the hue is 0.5.
            float hue = (float) ((System.currentTimeMillis()
                    * instance.settings.rainbowSpeed.getValue() / 2000.0) % 1.0);
            // HSBtoRGB returns an opaque alpha, and OR-ing the base alpha into it can only add
            // bits, so the alpha byte stays 0xFF.
            return Color.HSBtoRGB(hue, 1f, 1f) | (baseColor & 0xFF000000);
        }
        return baseColor;
    }

    /** Outline colour RGB float component (0-1). Applies Rainbow when enabled. */
    public static float getOutlineRed() {
        return instance != null
                ? dev.ua._klaidi4_.astrion.engine.graphics.Color.red(getDynamicColor(instance.settings.outlineColor.getValue())) / 255f : 0f;
    }

    public static float getOutlineGreen() {
        return instance != null
                ? dev.ua._klaidi4_.astrion.engine.graphics.Color.green(getDynamicColor(instance.settings.outlineColor.getValue())) / 255f : 0f;
    }

    public static float getOutlineBlue() {
        return instance != null
                ? dev.ua._klaidi4_.astrion.engine.graphics.Color.blue(getDynamicColor(instance.settings.outlineColor.getValue())) / 255f : 0f;
    }

    /**
     * Effective outline alpha (0-1).
     * In Glow mode at least 0.85f.
     */
    public static float getOutlineAlpha() {
        if (instance == null) return 1f;
        float base = instance.settings.outlineAlpha.getValue().floatValue() / 255.0f;
        String style = getStyle();
        // Glow only raises the alpha; with a base of 0.9 the result stays 0.9.
        if ("Glow".equals(style)) return Math.max(base, 0.85f);
        // Pulsating: sine modulation between 50% and 100% of base alpha.
        if ("Pulsating".equals(style)) {
            float t = (System.currentTimeMillis() % 1000) / 1000.0f;
            // The pulse runs 0 to 1 over a 1 s period, so the returned factor runs from 0.5 to
            // 1.0; at a base of 1.0 the output spans 0.5 to 1.0.
            float pulse = 0.5f + 0.5f * (float) Math.sin(t * Math.PI * 2.0);
            return base * (0.5f + 0.5f * pulse);
        }
        return base;
    }

    /** Fill colour int (alpha handled separately). Applies Rainbow when enabled. */
    public static int getFillColor() {
        // This fallback has no alpha byte, which matches the setting default, because the fill
        // alpha comes from getFillAlpha instead.
        if (instance == null) return 0xFFFFFF;
        return getDynamicColor(instance.settings.fillColor.getValue());
    }

    /**
     * Effective fill alpha (0-1).
     * In Glow mode at least 0.5f.
     */
    public static float getFillAlpha() {
        if (instance == null) return 0.25f;
        float base = instance.settings.fillAlpha.getValue().floatValue() / 255.0f;
        String style = getStyle();
        // The Glow floor for the fill is lower than the outline's 0.85, so that a solid fill does
        // not hide the block.
        if ("Glow".equals(style)) return Math.max(base, 0.5f);
        if ("Pulsating".equals(style)) {
            float t = (System.currentTimeMillis() % 1000) / 1000.0f;
            float pulse = 0.5f + 0.5f * (float) Math.sin(t * Math.PI * 2.0);
            return base * (0.5f + 0.5f * pulse);
        }
        return base;
    }
}
