package dev.ua._klaidi4_.astrion.client.module.impl.render.bettershadows;

import dev.ua._klaidi4_.astrion.client.Categories;
import dev.ua._klaidi4_.astrion.engine.module.Module;

/**
 * BetterShadows — exposes the shadow colour, opacity, size and player-only filter
 * as static accessors for the shadow renderer.
 */
public class BetterShadowsModule extends Module {

    // ── Singleton reference ─────────────────────────────────────────────────
    private static BetterShadowsModule instance;

    // ── Settings ────────────────────────────────────────────────────────────
    final BetterShadowsSettings settings = new BetterShadowsSettings(this);

    public BetterShadowsModule() {
        super("BetterShadows", "desc.bettershadows", Categories.RENDER, "\uf0c2");
        setDefaultEnabled(false);
        setKeyCode(-1);
        // The static accessors read whichever instance was constructed last, so building a second
        // module silently redirects them.
        instance = this;
    }

    /** True when the BetterShadows module is enabled and shadow replacement is active. */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /** Shadow colour as chosen in the settings. */
    public static int getColor() {
        // Before construction this falls back to opaque black, which differs from the setting's
        // own default colour.
        return instance != null ? instance.settings.color.getValue().intValue() : 0xFF000000;
    }

    /** Shadow opacity (0-255). */
    public static int getAlpha() {
        return instance != null ? instance.settings.alpha.getValue().intValue() : 180;
    }

    /** Shadow size multiplier (0.5 - 10.0). */
    public static float getSizeMultiplier() {
        // The fallback of 1.0 differs from the setting default of 2.0, so results before
        // construction and after differ.
        return instance != null ? instance.settings.size.getValue().floatValue() : 1.0f;
    }

    /** Whether the replacement shadow is drawn only for players. */
    public static boolean isOnlyPlayers() {
        return instance != null && instance.settings.onlyPlayers.getValue();
    }
}
