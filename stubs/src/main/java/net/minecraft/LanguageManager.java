// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Language manager: the selected language code, which the host may change. */
public class LanguageManager {
    public String code = "en_us";

    public String method_4669() { return code; }
}
