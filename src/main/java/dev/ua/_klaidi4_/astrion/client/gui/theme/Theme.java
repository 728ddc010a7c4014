/*
 * Defines the client's colour constants and copies them, along with font names and border and
 * header settings, into a ThemePalette. The int colours are built once when the class initialises,
 * through Color.hex and Color.withAlpha. applyTo assigns each palette field from them, so the
 * palette holds copies of the values rather than links to these fields.
 */
package dev.ua._klaidi4_.astrion.client.gui.theme;

import dev.ua._klaidi4_.astrion.engine.graphics.Color;
import dev.ua._klaidi4_.astrion.engine.gui.theme.ThemePalette;

public final class Theme {

    private Theme() {
    }
    


    /**
     * The background and card colours get an explicit alpha through withAlpha. The accent, border,
     * text, status and brand colours use only what Color.hex returns.
     */
    public static final int BG_WINDOW       = Color.withAlpha(Color.hex("#090B14"), 130);

    public static final int BG_PANEL        = Color.withAlpha(Color.hex("#111322"), 90);

    public static final int BG_CARD         = Color.withAlpha(Color.hex("#181B2E"), 110);
    public static final int BG_CARD_HOVER   = Color.withAlpha(Color.hex("#20243D"), 140);
    public static final int BG_ICON         = Color.withAlpha(Color.hex("#181B2E"), 110);


    public static final int ACCENT          = Color.hex("#6366F1");
    public static final int ACCENT_DARK     = Color.hex("#4F46E5");
    /**
     * This is derived from ACCENT, so changing ACCENT also changes the glow, while the glow keeps
     * its own alpha of 100.
     */
    public static final int ACCENT_GLOW     = Color.withAlpha(ACCENT, 100);


    public static final int BORDER          = Color.hex("#2C3154");
    public static final int BORDER_HOVER    = Color.hex("#3B4270");


    public static final int TEXT_TITLE      = Color.hex("#F8FAFC");
    public static final int TEXT_NORMAL     = Color.hex("#CBD5E1");
    public static final int TEXT_MUTED      = Color.hex("#64748B");


    public static final int STATUS_ENABLED  = Color.hex("#10B981");
    public static final int STATUS_DISABLED = Color.hex("#334155");
    public static final int STATUS_INFO     = Color.hex("#3B82F6");
    /**
     * This has the same hex as STATUS_ENABLED, just as BG_ICON matches BG_CARD. They are still
     * separate palette fields, so changing one leaves the other as it is.
     */
    public static final int STATUS_SUCCESS  = Color.hex("#10B981");
    public static final int STATUS_WARNING  = Color.hex("#FFBB00");
    public static final int STATUS_ERROR    = Color.hex("#EF4444");


    public static final int BRAND_DISCORD   = Color.hex("#5865F2");
    public static final int BRAND_KOFI      = Color.hex("#FF5E5B");
    public static final int BRAND_MODRINTH  = Color.hex("#00AF5C");


    /**
     * Overwrites every field it assigns, so calling it on a palette that was already customised
     * discards those changes. Fields not listed here are left untouched.
     */
    public static void applyTo(ThemePalette palette) {
        palette.bgWindow        = BG_WINDOW;
        palette.bgPanel         = BG_PANEL;
        palette.bgCard          = BG_CARD;
        palette.bgCardHover     = BG_CARD_HOVER;
        palette.bgIcon          = BG_ICON;

        palette.accent          = ACCENT;
        palette.accentDark      = ACCENT_DARK;
        palette.accentGlow      = ACCENT_GLOW;

        palette.border          = BORDER;
        palette.borderHover     = BORDER_HOVER;

        palette.textTitle       = TEXT_TITLE;
        palette.textNormal      = TEXT_NORMAL;
        palette.textMuted       = TEXT_MUTED;

        palette.statusEnabled   = STATUS_ENABLED;
        palette.statusDisabled  = STATUS_DISABLED;
        palette.statusInfo      = STATUS_INFO;
        palette.statusSuccess   = STATUS_SUCCESS;
        palette.statusWarning   = STATUS_WARNING;
        palette.statusError     = STATUS_ERROR;

        palette.brandDiscord    = BRAND_DISCORD;
        palette.brandKofi       = BRAND_KOFI;
        palette.brandModrinth   = BRAND_MODRINTH;

        palette.fontRegular     = "inter";
        palette.fontMedium      = "inter-medium";
        // fontSemibold and fontBold both get inter-bold.
        palette.fontSemibold    = "inter-bold";
        palette.fontBold        = "inter-bold";
        palette.fontIcons       = "icons";

        palette.drawBorders      = true;
        palette.rainbowBorder    = false;
        palette.rainbowSpeed     = 2.0f;
        palette.headerCenter     = true;
        palette.headerFontSize   = 16f;
        palette.hudBorderAlpha   = 150;
        palette.borderThickness  = 1f;
        palette.backgroundDim    = 20;
    }
}
