// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** Scoreboard objective. */
public class class_266 {
    private final class_269 scoreboard;
    public class_2561 displayName;

    public class_266(class_269 scoreboard, class_2561 displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    public class_2561 method_1114() { return displayName; }

    public class_269 method_1117() { return scoreboard; }
}
