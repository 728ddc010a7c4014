/*
 * Holds the strings drawn as icons. Each escaped constant is a single character in the Unicode
 * private-use area, so it only shows as a picture when drawn with a font that maps that code
 * point. BULLET is an ordinary character, and the last three constants are image addresses rather
 * than glyphs.
 */
package dev.ua._klaidi4_.astrion.client.gui.theme;

public final class Icons {

    /**
     * There are no instances, since every member is a static constant.
     */
    private Icons() {}

    public static final String PALETTE      = "\uf53f";
    public static final String LAYOUT       = "\uf0db";
    public static final String GEAR         = "\uf013";
    public static final String HOME         = "\uf015";
    /**
     * ModMenuScanner writes this same code point as a literal for replay buttons instead of
     * referring to this constant.
     */
    public static final String VIDEO        = "\uf03d";
    public static final String IMAGE        = "\uf03e";
    public static final String MOUSE        = "\uf8cc";

    public static final String FOOD         = "\uf2e7";
    public static final String SWORD        = "\uf66d";
    public static final String SHIELD       = "\uf3ed";
    public static final String CROSSHAIR    = "\uf05b";
    public static final String SKULL        = "\uf54c";
    public static final String BOMB         = "\uf1e2";
    public static final String METEOR       = "\uf753";
    public static final String FIST         = "\uf6de";

    public static final String RUNNING      = "\uf70c";
    public static final String SHOE_PRINTS  = "\uf54b";
    public static final String FEATHER      = "\uf52d";
    public static final String TACHOMETER   = "\uf3fd";
    public static final String PAPER_PLANE  = "\uf1d8";

    public static final String EYE          = "\uf06e";
    public static final String EYE_SLASH    = "\uf070";
    public static final String CAMERA       = "\uf030";
    public static final String CUBE         = "\uf1b2";
    /**
     * ModMenuScanner uses this same code point as a literal default icon for scanned buttons.
     * Changing the value here does not change that default.
     */
    public static final String CUBES        = "\uf1b3";
    public static final String BRUSH        = "\uf1fc";
    public static final String PAINT_ROLLER = "\uf5aa";
    public static final String SUN          = "\uf185";
    public static final String MOON         = "\uf186";
    public static final String CLOUD        = "\uf0c2";
    public static final String CLOUD_RAIN   = "\uf73d";
    public static final String CLOCK        = "\uf017";

    public static final String HEART        = "\uf004";
    public static final String APPLE        = "\uf5d1";
    public static final String STAR         = "\uf005";
    public static final String FIRE         = "\uf06d";
    public static final String USER         = "\uf007";
    public static final String CHART_BAR    = "\uf080";
    public static final String MAP          = "\uf279";
    public static final String SERVER       = "\uf233";
    public static final String SLIDERS      = "\uf1de";
    public static final String GLOBE        = "\uf0ac";

    public static final String GAMEPAD      = "\uf11e";
    public static final String KEYBOARD     = "\uf11c";
    public static final String WRENCH       = "\uf0ad";
    public static final String TIMES        = "\uf00d";
    public static final String POWER_OFF    = "\uf011";
    public static final String ARROW_LEFT   = "\uf060";
    public static final String CHEVRON_RIGHT= "\uf054";
    public static final String CHEVRON_LEFT = "\uf053";
    public static final String EDIT_HUD     = "\uf31e";
    public static final String ASTERISK     = "\uf069";

    public static final String EDIT         = "\uf044";
    public static final String TRASH        = "\uf1f8";
    public static final String PLUS         = "\uf067";


    public static final String PLAY         = "\uf04b";
    public static final String COFFEE       = "\uf0f4";
    public static final String FLAG         = "\uf024";
    public static final String HOURGLASS    = "\uf254";
    public static final String MEDKIT       = "\uf0fa";
    public static final String BOX_OPEN     = "\uf49e";

    public static final String KEY          = "\uf084";
    public static final String SYNC         = "\uf021";
    public static final String COMPRESS     = "\uf066";
    public static final String CHECK        = "\uf00c";
    public static final String FILTER       = "\uf0b0";
    public static final String ELLIPSIS_H   = "\uf141";
    public static final String MAP_MARKER_ALT = "\uf3c5";
    public static final String WIFI         = "\uf1eb";
    public static final String LIGHTNING    = "\uf0e7";
    public static final String DOWNLOAD     = "\uf019";
    public static final String SPARKLES     = "\uf890";
    public static final String POINTER      = "\uf245";
    public static final String SEARCH       = "\uf002";
    /**
     * This is an ordinary character outside the private-use area, so it renders in a regular text
     * font and needs no icon font.
     */
    public static final String BULLET       = "•";


    /**
     * These three are HTTPS addresses of PNG images, not characters, and drawing them as text
     * would just print the address. They match what WebImageLoader.getOrDownload takes: a URL
     * string, from which it returns an image handle.
     */
    public static final String DISCORD      = "https://raw.githubusercontent.com/example-dev/Astrion-Assets/main/assets/ui/discord.png";
    public static final String KOFI         = "https://raw.githubusercontent.com/example-dev/Astrion-Assets/main/assets/ui/kofi.png";
    public static final String MODRINTH     = "https://raw.githubusercontent.com/example-dev/Astrion-Assets/main/assets/ui/modrinth.png";
}
