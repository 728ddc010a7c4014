/*
 * Holds the profile and asset URLs as constants; each asset URL is ASSETS_BASE followed by a
 * relative path.
 */
package dev.ua._klaidi4_.astrion.util;

public final class Links {

    // Profile links
    public static final String DISCORD = "https://discord.com/users/000000000000000000";
    public static final String KOFI = "https://ko-fi.com/example-author";
    public static final String MODRINTH = "https://modrinth.com/mod/example-mod";

    // RAW GITHUB ASSETS; the system property astrion.assetsBase points them at another host.
    public static final String ASSETS_BASE = System.getProperty("astrion.assetsBase",
            "https://raw.githubusercontent.com/"
                    + "example-user/example-assets/main/assets/");

    /**
     * ASSETS_BASE and these constants are fixed when the class loads, so the property must be set
     * before first use. Paths are joined without a separator, so the base needs its trailing
     * slash.
     */
    public static final String DISCORD_ICON =
            ASSETS_BASE + "ui/discord.png";

    public static final String KOFI_ICON =
            ASSETS_BASE + "ui/kofi.png";

    public static final String MODRINTH_ICON =
            ASSETS_BASE + "ui/modrinth.png";

    public static final String MENU_BACKGROUND =
            ASSETS_BASE + "ui/menu.png";

    public static final String FONTS_INDEX =
            ASSETS_BASE + "fonts/fonts_index.json";

    public static final String FONTS_BASE =
            ASSETS_BASE + "fonts/";

    public static final String COSMETICS_INDEX =
            ASSETS_BASE + "cosmetics/cosmetics_index.json";

    public static final String COSMETICS_BASE =
            ASSETS_BASE + "cosmetics/";

    private Links() {}
}
